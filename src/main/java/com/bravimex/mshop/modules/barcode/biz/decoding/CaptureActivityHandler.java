/*
 * Runs the scan loop between the main thread and a dedicated decode thread. Each requested preview
 * frame is posted to the decode thread and decoded with zxing, and the outcome is posted back to
 * this main-thread handler. A hit goes to the activity's handleDecode; a miss requests the next
 * single frame, so at most one frame is in flight at a time. The running flag and
 * quitSynchronously stop the loop.
 */
package com.bravimex.mshop.modules.barcode.biz.decoding;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bravimex.mshop.modules.barcode.biz.camera.CameraManager;
import com.bravimex.mshop.modules.barcode.ui.ScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码页的解码循环：在后台线程用 zxing 解码预览帧，解出后交给扫码页，否则取下一帧。
 */
public class CaptureActivityHandler extends Handler {

	private final ScannerActivity activity;

	/**
	 * After the constructor sets the hints, the reader is used only on the decode thread.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	private final HandlerThread decodeThread = new HandlerThread("decode");

	private final Handler decodeHandler;

	private boolean running = true;

	public CaptureActivityHandler(ScannerActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Without POSSIBLE_FORMATS the reader tries every format it supports.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		// The preview must be running before a frame is requested, because requestPreviewFrame
		// ignores calls while it is stopped. previewCallback is already set at this point, because
		// field initializers run before the constructor body.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(final byte[] data, final Camera camera) {
			// The preview size is read on the callback thread and handed to the decoder along with
			// the frame, so it knows the frame's dimensions.
			final Camera.Size size = camera.getParameters().getPreviewSize();
			decodeHandler.post(new Runnable() {
				@Override
				public void run() {
					decode(data, size.width, size.height);
				}
			});
		}
	};

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// Uses the whole frame as the crop area, reading the first width*height bytes as the
			// luminance plane.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 本帧没有条码
		} finally {
			// Resetting clears the reader's state between frames, whether or not a code was found.
			reader.reset();
		}
		final Result decoded = result;
		post(new Runnable() {
			@Override
			public void run() {
				// Drops results that arrive after quitSynchronously has run.
				if (!running) {
					return;
				}
				if (decoded != null) {
					activity.handleDecode(decoded, null);
				} else {
					CameraManager.get().requestPreviewFrame(previewCallback);
				}
			}
		});
	}

	public void restartPreviewAndDecode() {
		CameraManager.get().requestPreviewFrame(previewCallback);
		activity.drawViewfinder();
	}

	public void quitSynchronously() {
		running = false;
		CameraManager.get().stopPreview();
		// When the looper quits, decode tasks still queued on the decode thread are dropped.
		// removeCallbacksAndMessages then clears results already posted back to this handler.
		decodeThread.quit();
		removeCallbacksAndMessages(null);
	}
}
