/*
 * Checked exception that carries only a message; it is passed to DialogListener.onError.
 */
package com.vellalin.error;

public class DialogError extends Exception {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
