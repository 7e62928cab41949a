/*
 * Shared string constants: the SDK version, a prefix string, a service phone number, and the test
 * and production base URLs that VellalinControl chooses between.
 */
package com.vellalin.common;

public class Constants {
	public static final String VELLALIN_SDK_VERSION = "4.0";

	public final static String MG_PREFIX_STR = "mg_prefix_";

	public final static String BASE_URL_TEST = "http://test.gameplatform.example:8080";

	public final static String BASE_URL_ACTION = "http://app.gameplatform.example:8080";

	public final static String SERVER_PHONE = "0000-00000000";

}
