/*
 * Wraps the device camera behind one process-wide instance: init creates it once, and get returns
 * it, which is null before init. The camera is opened lazily and attached to a preview surface.
 * The previewing flag starts and stops the preview, and requestPreviewFrame hands exactly one
 * frame to a callback while the preview runs.
 */
package com.bravimex.mshop.modules.barcode.biz.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机：打开、预览与取单帧预览数据。
 */
public class CameraManager {

	private static CameraManager cameraManager;

	private Camera camera;

	/**
	 * Guards start and stop so that repeated calls do nothing, and so that frame requests are
	 * ignored while the preview is off.
	 */
	private boolean previewing;

	private CameraManager(Context context) {
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// Stopping the preview first also clears any pending frame callback before the camera
			// is released.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** 取下一帧预览数据交给 callback */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(callback);
		}
	}
}
