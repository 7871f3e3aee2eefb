/*
 * Eager singleton that picks a row builder by node type. Parent nodes get a CustomParentView;
 * child nodes and any other type get a CustomChildView. A fresh builder is created for each call.
 */
package com.bravimex.mcommerce.view;

import android.app.Activity;
import android.view.View;

import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.pojo.CustomNode;

public class CustomViewFactory {

	private static CustomViewFactory mCVFInstance = new CustomViewFactory();
	private CustomViewFactory() {
		
	}
	public static CustomViewFactory getCVFInstance() {
		return mCVFInstance;
	}
	public View createView( Activity activity,CustomNode one) {
		int orderType = one.getNodeType();
		// The CHILD_NODE branch and the fallback yield the same child view, so unknown node types
		// render as children.
		return StringPool.PARENT_NODE == orderType ? new CustomParentView()
				.createView(activity,one) : StringPool.CHILD_NODE == orderType ? new CustomChildView()
				.createView(activity,one) : new CustomChildView().createView(activity,one);
				
	}

}
