/*
 * Process-wide holder of one Camera. init builds the single instance from the application context,
 * and get returns it, or null before init. openDriver opens the default camera on first use and
 * returns the same object until closeDriver releases it.
 */
package com.bravimex.hub.sr.pad.barcode.camera;

import android.content.Context;
import android.hardware.Camera;

import java.io.IOException;

/**
 * 扫码用的摄像头: 打开 / 关闭后置摄像头
 */
public class CameraManager {
    private static CameraManager cameraManager;
    private final Context context;
    private Camera camera;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public Camera openDriver() throws IOException {
        if (camera == null) {
            camera = Camera.open();
            // Camera.open() returns null when the device has no back-facing camera, which is
            // reported as an IOException.
            if (camera == null) {
                throw new IOException("No camera");
            }
        }
        return camera;
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
