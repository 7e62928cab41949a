/*
 * AsyncTask base whose subclasses implement _doInBackground on a worker thread; the result goes to
 * the listener on the main thread.
 */
package com.vellalin.task;

import android.os.AsyncTask;

/**
 * 后台执行请求，结果交给监听器在主线程处理
 */
public abstract class VellalinTask extends AsyncTask<TaskParams, Object, TaskResult> {
	private TaskListener mListener;

	public void setListener(TaskListener listener) {
		mListener = listener;
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		return _doInBackground(params);
	}

	protected abstract TaskResult _doInBackground(TaskParams... params);

	@Override
	protected void onPostExecute(TaskResult result) {
		// With no listener set, the result is dropped; a cancelled task reaches onCancelled
		// instead of this method.
		if (mListener != null) {
			mListener.onPostExecute(this, result);
		}
	}
}
