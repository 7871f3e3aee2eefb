/*
 * Holds app-wide settings as mutable static fields and forwards ada, UUID and develop-mode lookups
 * to the ShellSDK singleton.
 */
package com.bravimex.hub.crm.iteration.utils;

import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;

public class SysConstantUtil {
	public static boolean isTest = false;
	public static String app = "apad";

	public static String imgUrlBase = "http://images.example/";

	public static String languages = "CH";

	public static String temp_token = "?e=1&token=1234";

	/**
	 * Each getter asks ShellSDK at call time, so results follow the SDK's current state rather
	 * than a cached copy.
	 */
	public static String getOwnerada() {
		return ShellSDK.getInstance().getCurrentAda();
	}

	public static String getUUID() {
		return ShellSDK.getInstance().getCurrentUUID();
	}

	public static DevelopMode getDevelopMode() {
		return ShellSDK.getInstance().getCurrentDevelopMode();
	}
}
