/*
 * Draws a green square outline centred in the view, and converts the same square into
 * preview-frame coordinates for cropping.
 */
package com.bravimex.hub.sr.pad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框: 屏幕中央的方框, 并换算成预览帧中的裁剪区域
 */
public class FinderView extends View {
    private final Paint paint = new Paint();
    /**
     * Reused by every draw, which is why getPreviewingRect copies it before use.
     */
    private final Rect frame = new Rect();

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    private Rect frame() {
        // The side is three fifths of the shorter edge, so a 600x1000 view gives side 360, left
        // 120 and top 320.
        int side = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        frame.set(left, top, left + side, top + side);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(frame(), paint);
    }

    /** 取景框在预览帧 (横向) 中的区域 */
    public Rect getPreviewingRect(Activity activity, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // View y maps to frame x. With a 1280x720 preview and that 600x1000 view, top 320 becomes
        // x 320*1280/1000=409, and left 120 becomes y 120*720/600=144.
        Rect f = new Rect(frame());
        // Clamped to 1 so that a view not yet laid out does not divide by zero.
        int viewW = Math.max(getWidth(), 1);
        int viewH = Math.max(getHeight(), 1);
        // 预览帧旋转了 90 度: 帧宽对应视图高
        return new Rect(f.top * size.width / viewH, f.left * size.height / viewW,
                f.bottom * size.width / viewH, f.right * size.height / viewW);
    }
}
