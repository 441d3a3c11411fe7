/*
 * Looks up resource ids by name at run time in the given context's package, so the SDK's layouts
 * and colors are found under the game's package.
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * 根据资源名称获取资源id，资源在调用者（游戏）的包名下查找
 */
public class MResource {

	/**
	 * Returns 0 when no resource of that type and name exists in ctx's package.
	 */
	public static int getIdentifier(Context ctx, String type, String name) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	public static int getLayoutID(Context ctx, String name) {
		return getIdentifier(ctx, Constants.Resouce.LAYOUT, name);
	}

	/**
	 * 根据颜色名称获取颜色值
	 */
	public static int getColorInt(Context ctx, String name) {
		// A missing color name yields id 0, for which getColor throws Resources.NotFoundException.
		return ctx.getResources().getColor(getIdentifier(ctx, Constants.Resouce.COLOR, name));
	}
}
