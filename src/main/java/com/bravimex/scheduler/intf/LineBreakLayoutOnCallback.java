package com.bravimex.scheduler.intf;

/**
 * Callback reporting a measured text layout: total line count, shown line count and height.
 */
public interface LineBreakLayoutOnCallback {
    /**
     * 实现多少行
     *
     * @param TextLineCount 总文字行数
     * @param showHightLine 显示高度行数
     * @param height        获取的高度
     */
    void getHeight(int TextLineCount, int showHightLine, int height);

}
