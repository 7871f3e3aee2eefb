/*
 * Draws one quarter of sales as three groups of three bars, one per series, each scaled against
 * the largest value in that quarter. Every value is written above its bar, and month labels sit
 * below.
 */
package com.bravimex.mcommerce.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 客户销售统计图：一个季度页显示三个月，每月三根柱（两个产品系列与其他）。
 * 季度页 season 读取各数组下标 season*3 到 season*3+2 的数据；sizeType 对应不同分辨率的字号与柱宽。
 */
public class ChartView extends View {

	/**
	 * The colours follow series order: first, second, other.
	 */
	private static final int[] COLORS = {Color.rgb(46, 125, 50), Color.rgb(21, 101, 192), Color.rgb(239, 108, 0)};
	/** 按 sizeType（0:1024x600, 1:480x320, 2:800x480, 3:其他, 4:640x480）的缩放 */
	private static final float[] SCALES = {1.5f, 0.75f, 1.0f, 1.0f, 0.9f};

	private final int season;
	private final int[][] series;
	private final float scale;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartView(Context context, int season, int[] first, int[] second, int[] other, int sizeType) {
		super(context);
		this.season = season;
		this.series = new int[][] {first, second, other};
		// sizeType is clamped into the table, so -1 uses 1.5 and 7 uses 0.9.
		this.scale = SCALES[Math.max(0, Math.min(sizeType, SCALES.length - 1))];
	}

	private int value(int serie, int month) {
		int[] data = series[serie];
		int index = season * 3 + month;
		// A missing array or an index past its end draws as 0. For example, season 1 month 2 reads
		// index 5.
		return data == null || index >= data.length ? 0 : data[index];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Starting at 1 keeps the division in the bar height from dividing by zero when all values
		// are 0.
		int max = 1;
		for (int s = 0; s < 3; s++) {
			for (int m = 0; m < 3; m++) {
				max = Math.max(max, value(s, m));
			}
		}
		// Leaves 20 scaled pixels below the bars for the month labels.
		float bottom = getHeight() - 20 * scale;
		float barWidth = 16 * scale;
		float groupWidth = getWidth() / 3f;
		paint.setTextSize(12 * scale);
		for (int m = 0; m < 3; m++) {
			// Centres the three bars in each third of the width; for example, a width of 300 at
			// scale 1 puts month 0's bars at 26, 42 and 58.
			float left = m * groupWidth + (groupWidth - barWidth * 3) / 2;
			for (int s = 0; s < 3; s++) {
				int v = value(s, m);
				// The largest value reaches 20 scaled pixels from the top and 0 sits on the
				// baseline; for example, with a height of 200 at scale 1, half of max tops out at
				// 100.
				float top = bottom - (bottom - 20 * scale) * v / max;
				paint.setColor(COLORS[s]);
				// Taking 2 pixels off the right edge leaves a gap between adjacent bars.
				canvas.drawRect(left + s * barWidth, top, left + (s + 1) * barWidth - 2, bottom, paint);
				paint.setColor(Color.BLACK);
				canvas.drawText(String.valueOf(v), left + s * barWidth, top - 2, paint);
			}
			// Month numbers run from 1, so season 0 is labelled 1月 to 3月 and season 1 is labelled
			// 4月 to 6月.
			canvas.drawText((season * 3 + m + 1) + "月", left, bottom + 14 * scale, paint);
		}
	}
}
