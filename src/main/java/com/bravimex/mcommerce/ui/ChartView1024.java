/*
 * Thin ChartView subclass whose only constructor forwards all six arguments unchanged to the base
 * chart.
 */
package com.bravimex.mcommerce.ui;

import android.content.Context;

/**
 * 1024 分辨率下的销售统计图。
 */
public class ChartView1024 extends ChartView {

	public ChartView1024(Context context, int season, int[] first, int[] second, int[] other, int sizeType) {
		super(context, season, first, second, other, sizeType);
	}
}
