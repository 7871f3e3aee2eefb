/*
 * Finds resource ids by name and type in the app's own package at run time, through
 * Resources.getIdentifier. That call returns 0 when no resource has that name and type, so callers
 * should check for 0 before use.
 */
package com.bravimex.pay.center.Utils;

import android.content.Context;

public class ResourceUtil {

	public static int getLayoutId(Context context,String name){
		return context.getResources().getIdentifier(name, "layout",
				context.getPackageName());
	}
	
	public static int getRawId(Context context,String name){
		return context.getResources().getIdentifier(name, "raw",
				context.getPackageName());
	}
	
	public static int getStringId(Context context,String name){
		return context.getResources().getIdentifier(name, "string",
				context.getPackageName());
	}
	
	public static int getDrawableId(Context context,String name){
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

	public static int getStyleId(Context context,String name) {
		return context.getResources().getIdentifier(name, "style",
				context.getPackageName());
	}
	
	/**
	 * The "id" type finds view ids such as those declared with @+id in layouts.
	 */
	public static int getId(Context context,String name) {
		return context.getResources().getIdentifier(name, "id",
				context.getPackageName());
	}
	public static int getColorId(Context context,String name) {
		return context.getResources().getIdentifier(name, "color",
				context.getPackageName());
	}
}
