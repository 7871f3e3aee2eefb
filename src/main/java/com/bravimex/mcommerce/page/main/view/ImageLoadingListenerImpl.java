/*
 * Image-loading callback that hides a given title text view once its image finishes loading.
 * Start, failure and cancellation do nothing, so the title stays visible whenever no image
 * arrives.
 */
package com.bravimex.mcommerce.page.main.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.bravimex.common.lib.imgloader.core.assist.FailReason;
import com.bravimex.common.lib.imgloader.core.listener.ImageLoadingListener;

/**
 * 网络图片的内部回调实现类
 * 
 */
public class ImageLoadingListenerImpl implements ImageLoadingListener {
	private TextView mTitleView = null;

	/**
	 * @param mTitleView
	 */
	public ImageLoadingListenerImpl(TextView mTitleView) {
		this.mTitleView = mTitleView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// GONE also removes the title from layout, letting the image take its space.
		mTitleView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
