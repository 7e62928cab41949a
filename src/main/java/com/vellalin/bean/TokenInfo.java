/*
 * Holds an access token, its expiry, scope and refresh token, all set through setters; expiresIn
 * is a boxed Long and may stay null.
 */
package com.vellalin.bean;

public class TokenInfo {
	private String accessToken;
	private Long expiresIn;
	private String scope;
	private String refreshToken;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setExpiresIn(Long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}
