/*
 * Checked exception carrying a message; getMErrorMessage returns the same text as getMessage.
 */
package com.vellalin.error;

public class VellalinError extends Exception {
	private static final long serialVersionUID = 1L;

	public VellalinError(String message) {
		super(message);
	}

	public String getMErrorMessage() {
		return getMessage();
	}
}
