/*
 * Shows sales figures as a swipeable gallery of charts, one page per quarter. onCreate reads three
 * int arrays from the launching Intent and counts three-entry groups, rounding up, to get the page
 * count. It picks a label for each page and gives a label adapter to a FlingGallery, whose getView
 * builds a GalleryViewItem for each position. Each GalleryViewItem copies its three-entry slice
 * into the shared *_show fields and then calls setValue, which picks a chart class from the screen
 * resolution read from MobileConfig. Every touch event on the activity is passed to the gallery.
 */
package com.bravimex.mcommerce.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.bravimex.mcommerce.dne.config.MobileConfig;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.ui.ChartView;
import com.bravimex.mcommerce.ui.ChartView1024;
import com.bravimex.mcommerce.ui.ChartView480;
import com.bravimex.mcommerce.ui.ChartView640;
import com.bravimex.mcommerce.ui.FlingGallery;

public class SalesStatisticalGraph extends BaseActivity {

	/**
	 * Resolution from MobileConfig; setValue compares these for exact equality to pick a chart
	 * class.
	 */
	private float screenWidth;
	private float screenHeight;

	private View chartView;

	private MobileConfig mMobile;

	/**
	 * Season codes passed to the chart views; page positions 0 to 3 map to SPRING through WINTER.
	 */
	private final int SPRING = 1;
	private final int SUMMER = 2;
	private final int AUTUMN = 3;
	private final int WINTER = 4;

	/**
	 * Working copies for the page being built. Each GalleryViewItem assigns new arrays here, so
	 * charts built earlier keep the arrays they were given.
	 */
	int nucrilite_show[];
	int artistry_show[];
	int other_show[];

	/**
	 * Full series from the Intent, read as three entries per quarter in order.
	 */
	private int nucrilite[];
	private int artistry[];
	private int other[];

	/**
	 * Static, so the value outlives the activity instance and is rewritten by each onCreate that
	 * assigns it.
	 */
	private static String[] mLabelArray;

	private static int strlen;

	private FlingGallery mGallery;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return mGallery.onGalleryTouchEvent(event);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMobile = MobileConfig.getInstance(this);
		screenWidth = mMobile.getResolutionW();
		screenHeight = mMobile.getResolutionH();

		Intent intent = getIntent();
		nucrilite = intent.getIntArrayExtra("nucrilite");
		artistry = intent.getIntArrayExtra("artistry");
		other = intent.getIntArrayExtra("other");

		// Page count is the entry count divided by three, rounded up: 7 entries give 7 / 3 + 1 = 3
		// pages, and 6 entries give 2. Only the nucrilite length is used here; the copy loops
		// check each array against its own length.
		if (nucrilite.length % 3 > 0) {

			strlen = ((nucrilite.length / 3) + 1);
		} else {
			strlen = (nucrilite.length / 3);

		}
		// Only counts 1 to 4 assign labels; a count of zero or over four assigns nothing, so the
		// static field keeps its previous value.
		if (strlen == 1) {
			mLabelArray = new String[] { "第一季度" };
		}
		if (strlen == 2) {
			mLabelArray = new String[] { "第一季度", "第二季度" };
		}
		if (strlen == 3) {
			mLabelArray = new String[] { "第一季度", "第二季度", "第三季度" };
		}
		if (strlen == 4) {
			mLabelArray = new String[] { "第一季度", "第二季度", "第三季度", "第四季度" };
		}

		mGallery = new FlingGallery(application.getNoticeActivity(), 1);
		mGallery.setPaddingWidth(1);

		// The label array fixes how many pages the adapter reports. getView ignores convertView
		// and builds a new page on every call.
		mGallery.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
				android.R.layout.simple_list_item_1, mLabelArray) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				return new GalleryViewItem(getApplicationContext(), position);
			}
		});

		LinearLayout mainLL = new LinearLayout(getApplicationContext());
		mainLL.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpText.setMargins(10, 10, 10, 10);
		lpText.weight = 1;

		mainLL.addView(mGallery, lpText);
		setContentView(mainLL);
	}

	private class GalleryViewItem extends TableLayout {

		public GalleryViewItem(Context context, int position) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			setBackgroundColor(Color.WHITE);
			// A page copies three entries starting at position * 3 into the shared *_show arrays
			// just before building its chart. Any page other than the last needs all three
			// entries; the last page stops at the end of each array and leaves the rest as zero.
			if (position == 0) {

				nucrilite_show = new int[3];
				artistry_show = new int[3];
				other_show = new int[3];

				// Example: with 7 entries, page 2 copies only index 6, giving [value, 0, 0].
				for (int m = 0; m < 3 && m < nucrilite.length; m++) {
					nucrilite_show[m] = nucrilite[m];
				}
				for (int m = 0; m < 3 && m < artistry.length; m++) {
					artistry_show[m] = artistry[m];
				}
				for (int p = 0; p < 3 && p < other.length; p++) {
					other_show[p] = other[p];
				}

				// setValue reads the *_show fields, so it must run after the three copy loops.
				chartView = setValue(SPRING);
				addView(chartView);
			}
			if (position == 1) {

				nucrilite_show = new int[3];
				artistry_show = new int[3];
				other_show = new int[3];

				for (int m = 3; m < 6 && m < nucrilite.length; m++) {
					nucrilite_show[m - 3] = nucrilite[m];
				}

				for (int m = 3; m < 6 && m < artistry.length; m++) {
					artistry_show[m - 3] = artistry[m];
				}

				for (int p = 3; p < 6 && p < other.length; p++) {
					other_show[p - 3] = other[p];
				}
				chartView = setValue(SUMMER);
				addView(chartView);
			}
			if (position == 2) {

				nucrilite_show = new int[3];
				artistry_show = new int[3];
				other_show = new int[3];

				for (int m = 6; m < 9 && m < nucrilite.length; m++) {
					nucrilite_show[m - 6] = nucrilite[m];
				}

				for (int m = 6; m < 9 && m < artistry.length; m++) {
					artistry_show[m - 6] = artistry[m];
				}
				for (int p = 6; p < 9 && p < other.length; p++) {
					other_show[p - 6] = other[p];
				}
				chartView = setValue(AUTUMN);
				addView(chartView);
			}
			if (position == 3) {

				nucrilite_show = new int[3];
				artistry_show = new int[3];
				other_show = new int[3];

				for (int m = 9; m < 12 && m < nucrilite.length; m++) {
					nucrilite_show[m - 9] = nucrilite[m];
				}

				for (int m = 9; m < 12 && m < artistry.length; m++) {
					artistry_show[m - 9] = artistry[m];
				}
				for (int p = 9; p < 12 && p < other.length; p++) {
					other_show[p - 9] = other[p];
				}

				chartView = setValue(WINTER);
				addView(chartView);
			}

		}

	}

	/**
	 * Picks a chart class by exact height and width match. Both 800x480 and 600x480 use ChartView
	 * with 2. Any unmatched resolution falls through to ChartView with 3.
	 */
	public View setValue(int season) {
		if (screenHeight == 1024 && screenWidth == 600) {

			return new ChartView1024(this, season, nucrilite_show,
					artistry_show, other_show, 0);

		} else if (screenHeight == 480 && screenWidth == 320) {

			return new ChartView480(this, season, nucrilite_show,
					artistry_show, other_show, 1);

		} else if (screenHeight == 800 && screenWidth == 480) {

			return new ChartView(this, season, nucrilite_show, artistry_show,
					other_show, 2);

		} else if (screenHeight == 640 && screenWidth == 480) {

			return new ChartView640(this, season, nucrilite_show,
					artistry_show, other_show, 4);

		} else if (screenHeight == 600 && screenWidth == 480) {

			return new ChartView(this, season, nucrilite_show, artistry_show,
					other_show, 2);

		} else {

			return new ChartView(this, season, nucrilite_show, artistry_show,
					other_show, 3);
		}
	}

}
