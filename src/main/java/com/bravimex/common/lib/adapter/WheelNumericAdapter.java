package com.bravimex.common.lib.adapter;

/**
 * WheelView的数字适配器：minValue到maxValue（含），可用IFormatValue定制显示文字
 */
public class WheelNumericAdapter {

    public interface IFormatValue {
        String formatValue(int value);
    }

    private final int minValue;
    private final int maxValue;
    private IFormatValue formatValue;

    public WheelNumericAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setIFormatValue(IFormatValue formatValue) {
        this.formatValue = formatValue;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return formatValue != null ? formatValue.formatValue(value) : String.valueOf(value);
    }
}
