/*
 * Finishes every activity in the application's shared allActivity list, then empties that list.
 */
package com.bravimex.mcommerce.dne.pdaservice;

import com.bravimex.mcommerce.MCommApplication;
import com.bravimex.mcommerce.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 应用级操作。
 */
public class PdaHelper {

	/**
	 * 关闭所有已打开的页面。
	 */
	public static void closeApplication() {
		// Iterating a copy lets the shared list change during the loop without a
		// ConcurrentModificationException.
		for (BaseActivity activity : new ArrayList<BaseActivity>(MCommApplication.allActivity)) {
			activity.finish();
		}
		MCommApplication.allActivity.clear();
	}
}
