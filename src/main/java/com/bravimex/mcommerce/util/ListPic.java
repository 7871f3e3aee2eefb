/*
 * Builds the list of pictures to show by reading rows from the shared database adapter's
 * current-picture cursor and turning each stored image blob into a drawable.
 */
package com.bravimex.mcommerce.util;

import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.config.MobileConfig;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.main.NoticeActivity;
import com.bravimex.mcommerce.model.ShowModel;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class ListPic {
	private List<ShowModel> mPicList;
	private ShowModel sm;
	private Drawable image;
	private ByteArrayInputStream in;

	/**
	 * Only triggers MobileConfig setup; no reference to the activity is kept.
	 */
	public ListPic(NoticeActivity mainActivity) {
		MobileConfig.getInstance(mainActivity);
		mainActivity.getResources().getAssets();
	}

	/**
	 * Picture show
	 * */
	public List<ShowModel> getLaterPic() {
		int i = 0;
		Cursor mCursor = DatabaseConstant.mDBAdapter.getCurrentPic();
		mPicList = new ArrayList<ShowModel>();

		if (mCursor.moveToFirst()) {
			do {
				sm = new ShowModel();
				// Order is the row position starting at 0, e.g. the third row gets 2.
				sm.setOrder(i);
				sm.setAction(mCursor.getString(mCursor
						.getColumnIndex(StringPool.CONST_PIC_LINK)));
				sm.setName(mCursor.getString(mCursor
						.getColumnIndex(StringPool.CONST_PIC_NAME)));
				in = new ByteArrayInputStream(mCursor.getBlob(mCursor
						.getColumnIndex(StringPool.CONST_PIC_DATA)));
				// createFromStream returns null when the bytes cannot be decoded, so a ShowModel
				// may carry a null image.
				image = Drawable.createFromStream(in, "image");

				sm.setImage(image);
				mPicList.add(sm);

				i++;
			} while (mCursor.moveToNext());
		}

		if (mCursor != null) {
			mCursor.close();
		}

		// The shared adapter itself is closed here, not only the cursor.
		DatabaseConstant.mDBAdapter.close();
		return mPicList;
	}

}
