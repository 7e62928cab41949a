/*
 * Reports a result as an int code plus a message.
 */
package com.vellalin.appserver;

public interface MGCallbackListener {
	public void callback(int retCode,String retMsg);
}
