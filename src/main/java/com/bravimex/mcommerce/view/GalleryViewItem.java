/*
 * Builds one gallery page view for the notice screen. It inflates the image item layout and sets
 * its background from the ShowModel at the given position. When the list has no entry there, it
 * uses a bundled picture chosen by screen resolution. Callers fetch the result through getView.
 */
package com.bravimex.mcommerce.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.config.MobileConfig;
import com.bravimex.mcommerce.main.NoticeActivity;
import com.bravimex.mcommerce.model.ShowModel;

import java.util.List;

public class GalleryViewItem {
	private Context c;
	private View mView;
	private LayoutInflater mInflater;
	/**
	 * Fallback backgrounds indexed by position. The first array serves the larger listed
	 * resolutions; the 640 array serves 640x480 and 480x320.
	 */
	int[] mPictureArray = { R.drawable.pic01 };
	int[] mPictureArray640 = { R.drawable.pic1 };

	public GalleryViewItem(NoticeActivity context, int position,List<ShowModel> list) {
		c = context;
		if (mInflater == null) {
			mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		mView = mInflater.inflate(R.layout.img_item, null);
		ImageView mImg = (ImageView) mView.findViewById(R.id.mImg);
		MobileConfig mMC = MobileConfig.getInstance(context);
		
		// The list image is used only when position is a valid index into a non-empty list.
		if (list != null && list.size() > 0 && position >= 0 && position < list.size()) {
		    mImg.setBackgroundDrawable(list.get(position).getImage());
        } else {
            // Each fallback array holds one drawable, so only position 0 resolves; any other
            // position throws ArrayIndexOutOfBoundsException once a resolution matches. A
            // resolution not listed below leaves the background unset.
            if (mMC.getResolutionH() == 800 && mMC.getResolutionW() == 480) {
                mImg.setBackgroundResource(mPictureArray[position]);
            }
            if (mMC.getResolutionH() == 854 && mMC.getResolutionW() == 480) {
                mImg.setBackgroundResource(mPictureArray[position]);
            }
            if (mMC.getResolutionH() == 1024 && mMC.getResolutionW() == 600) {
                mImg.setBackgroundResource(mPictureArray[position]);
            }
            if (mMC.getResolutionH() == 1280 && mMC.getResolutionW() == 720) {
                mImg.setBackgroundResource(mPictureArray[position]);
            }
            if (mMC.getResolutionH() == 1280 && mMC.getResolutionW() == 800) {
                mImg.setBackgroundResource(mPictureArray[position]);
            }

            if (mMC.getResolutionH() == 640 && mMC.getResolutionW() == 480) {
                mImg.setBackgroundResource(mPictureArray640[position]);
            }
            if (mMC.getResolutionH() == 960 && mMC.getResolutionW() == 640) {
                mImg.setBackgroundResource(mPictureArray[position]);
            }
            if (mMC.getResolutionH() == 480 && mMC.getResolutionW() == 320) {
                mImg.setBackgroundResource(mPictureArray640[position]);
            }
        }

	}

	public View getView() {

		return mView;

	}
}
