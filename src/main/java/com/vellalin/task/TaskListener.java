/*
 * Receives a finished VellalinTask together with its TaskResult, and exposes a name through
 * getName.
 */
package com.vellalin.task;

/**
 * 异步任务的回调监听器
 */
public interface TaskListener {
	String getName();

	void onPostExecute(VellalinTask task, TaskResult result);
}
