/*
 * Thin ChartView subclass; its constructor passes context, season, the three data arrays and
 * sizeType straight to ChartView.
 */
package com.bravimex.mcommerce.ui;

import android.content.Context;

/**
 * 480 分辨率下的销售统计图。
 */
public class ChartView480 extends ChartView {

	public ChartView480(Context context, int season, int[] first, int[] second, int[] other, int sizeType) {
		super(context, season, first, second, other, sizeType);
	}
}
