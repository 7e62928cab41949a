/*
 * Looks up resource ids by name and type in the running app's own package, so code can reach
 * layouts, views, drawables, strings, styles and colours without compiled R constants.
 */
package com.vellalin.utils;

import android.content.Context;

/**
 * 按名称取应用包内的资源id
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getColorId(Context context, String name) {
		return getIdentifier(context, name, "color");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// Resources.getIdentifier returns 0 when no resource has that name and type, and callers
		// get that 0 unchanged.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
