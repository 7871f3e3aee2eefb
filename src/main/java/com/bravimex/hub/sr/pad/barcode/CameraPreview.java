/*
 * Surface view that shows a camera it does not own. When the surface appears, the camera is bound
 * to it. On each size or format change the preview is restarted with a 90-degree rotation, the
 * frame callback and one autofocus request. Opening and releasing the camera happen outside this
 * view, and nothing is done when the surface is destroyed.
 */
package com.bravimex.hub.sr.pad.barcode;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 摄像头预览: 每帧交给 previewCallback, 并持续自动对焦
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera mCamera;
    private final Camera.PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
                         Camera.AutoFocusCallback autoFocusCb) {
        super(context);
        mCamera = camera;
        previewCallback = previewCb;
        autoFocusCallback = autoFocusCb;
        // Registering makes the holder call the three callbacks below as the surface is created,
        // changed and destroyed.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With a null camera the view shows nothing, and each callback returns early.
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.d("CameraPreview", "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null || holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before it is rotated and rebound. Stopping an idle preview
            // does no harm, so this also works on the first call.
            mCamera.stopPreview();
            // This rotates only what is displayed; frames passed to previewCallback keep the
            // camera's own orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            // Autofocus is only valid while the preview runs, so it comes after startPreview.
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            // Failures are only logged, and the view then stays without a preview.
            Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
