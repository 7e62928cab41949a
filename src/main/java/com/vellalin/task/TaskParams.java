/*
 * Wraps a string-keyed map of task inputs; put replaces an existing key, and get returns null for
 * an absent one.
 */
package com.vellalin.task;

import java.util.HashMap;

/**
 * 传给异步任务的参数
 */
public class TaskParams {
	private HashMap<String, Object> params = new HashMap<String, Object>();

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public Object get(String key) {
		return params.get(key);
	}
}
