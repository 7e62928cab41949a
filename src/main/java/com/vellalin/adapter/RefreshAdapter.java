/*
 * Declares a single method, refresh(), for adapters whose data needs reloading.
 */
package com.vellalin.adapter;

/**
 *  需要刷新数据的适配器接口
 */
public interface RefreshAdapter {
	void refresh();
}
