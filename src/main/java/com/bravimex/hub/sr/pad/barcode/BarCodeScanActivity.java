/*
 * Scans QR codes with the ZBar library, either from live camera preview or from a gallery image,
 * and returns the decoded text to the caller as the "barcodeResult" extra with RESULT_OK. When
 * preview is not running, onResume opens the camera through CameraManager and builds the scanner
 * and preview view once; a second later it starts preview frames and the autofocus loop. Each
 * frame is cropped to the FinderView rectangle and scanned. The previewing flag links the pieces:
 * it gates the repeating autofocus, it is cleared wherever preview stops, and onResume uses it to
 * decide whether to restart.
 */
package com.bravimex.hub.sr.pad.barcode;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.hub.sr.pad.R;
import com.bravimex.hub.sr.pad.barcode.camera.CameraManager;
import com.bravimex.hub.sr.pad.utils.SAUtils;
import com.bravimex.hub.sr.pad.view.DialogManager;
import com.bravimex.hub.sr.pad.view.FinderView;

import java.io.IOException;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * 扫描主页面
 */
public class BarCodeScanActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "BarCodeScanActivity";
    private MediaPlayer mediaPlayer;
    private boolean vibrate;
    /**
     * Passed to MediaPlayer.setVolume for both channels, on its 0 to 1 scale.
     */
    private static final float BEEP_VOLUME = 0.1f;
    private static final long VIBRATE_DURATION = 200L;
    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;

    private ImageScanner scanner;

    /**
     * True only between the delayed startPreview and the next stop; onResume, onPause and
     * doAutoFocus all read it.
     */
    private boolean previewing = false;

    static {
        // Loads the native iconv library once, when the class is first initialised, before any
        // scanner is built.
        try {
            System.loadLibrary("iconv");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FrameLayout preview_area;
    /**
     * Guards the one-time setup in init, so later resumes do not add a second preview view or
     * rebuild the scanner.
     */
    private boolean isInit = false;
    private ImageView scanBack;
    private FinderView finder_view;
    private CameraManager cameraManager;
    private TextView galleryTV;

    private boolean playBeep;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hkp_scan_view);
        initView();
    }

    private void initView() {
        preview_area = (FrameLayout) findViewById(R.id.preview_area);
        finder_view = (FinderView) findViewById(R.id.hk_finder_view);
        galleryTV = (TextView) findViewById(R.id.scan_galary_tv);
        galleryTV.setOnClickListener(this);
        scanBack = (ImageView) findViewById(R.id.scan_back_iv);
        scanBack.setOnClickListener(this);

        Intent intent = getIntent();
        // The gallery button follows the "albumScan" extra: Y shows it, any other value hides it,
        // and without the extra the layout's own visibility stays.
        if (intent.hasExtra("albumScan")){
            if("Y".equals(intent.getStringExtra("albumScan"))){
                galleryTV.setVisibility(View.VISIBLE);
            }else {
                galleryTV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only when preview is not running, that is on first start or after onPause
        // stopped it.
        if (!previewing) {
            startReCapture();
        }

    }


    private void startReCapture() {
        // 初始化camera
        init();
        // Preview and focus start one second after init. If init could not open the camera,
        // mCamera is still null and the runnable returns without scanning.
        Handler ha = new Handler();// 设置1秒后扫描
        ha.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCamera == null) {
                    return;
                }
                mCamera.setPreviewCallback(previewCb);
                mCamera.startPreview();
                previewing = true;
                // This first autofocus starts the loop that autoFocusCB and doAutoFocus keep
                // going.
                mCamera.autoFocus(autoFocusCB);

            }
        }, 1000);
    }

    private void init() {
        autoFocusHandler = new Handler();
        // The driver is opened only while no camera is held. A failure in get or openDriver is
        // only logged and leaves mCamera null.
        CameraManager.init(this);
        try {
            cameraManager = CameraManager.get();
            if (mCamera == null) {
                mCamera = cameraManager.openDriver();
                isInitCamera = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs once per activity and only with an open camera, because CameraPreview is built
        // around mCamera. The scanner's density is set to 3 on both axes.
        if (!isInit && mCamera != null) {
            // Instance barcode scanner
            scanner = new ImageScanner();
            scanner.setConfig(0, Config.X_DENSITY, 3);
            scanner.setConfig(0, Config.Y_DENSITY, 3);

            // Create the preview view and add it to the preview area.
            mPreview = new CameraPreview(this, mCamera, previewCb,
                    autoFocusCB);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mPreview.setLayoutParams(params);
            preview_area.addView(mPreview);
            playBeep = true;
            AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The beep is disabled when the ringer is silent or vibrate-only, as read once at
            // setup.
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                playBeep = false;
            }
            initBeepSound();
            vibrate = false;
            isInit = true;
        }

    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            // attempt to get a Camera instance
            c = Camera.open();

        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    private void initBeepSound() {
        // Prepares the player only once; an IOException leaves mediaPlayer null, which
        // playBeepSoundAndVibrate treats as no beep.
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding after each play lets the prepared player start again on the next scan.
            mediaPlayer.seekTo(0);
        }
    };

    private void dealWithScanResult(String string) {
        // Null or empty text is ignored and the screen stays open; otherwise the result is set and
        // the activity finishes.
        if (!TextUtils.isEmpty(string)) {
            Intent intent = new Intent();
            intent.putExtra("barcodeResult", string);
            Log.i(TAG + " ======== ", string);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    private void releaseCamera() {
        // The callback is cleared before release so previewCb stops getting frames; the null check
        // makes repeated calls harmless.
        if (mCamera != null) {
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.release();
            cameraManager.closeDriver();
            mCamera = null;
        }
    }

    /**
     * Unlike releaseCamera, this keeps the camera open so onResume can restart preview on it. It
     * needs a non-null mCamera, which onPause ensures by calling it only while previewing is true.
     */
    public void scanStop() {
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        previewing = false;
    }

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            int width = size.width;
            int height = size.height;

            // Wraps the raw preview bytes at the preview size in ZBar's Y800 format.
            Image barcode = new Image(width, height, "Y800");

            // Scanning is limited to the rectangle that the finder view returns for this camera.
            Rect rect = finder_view.getPreviewingRect(BarCodeScanActivity.this,
                    camera);
            int cropWidth = rect.width();
            int cropHeight = rect.height();

            barcode.setCrop(rect.left, rect.top, cropWidth, cropHeight);

            barcode.setData(data);

            // A nonzero result means symbols were found; zero leaves preview running for the next
            // frame.
            int result = scanner.scanImage(barcode);

            if (result != 0) {

                SymbolSet syms = scanner.getResults();
                Log.d(TAG,
                        "--------------------------syms.size="
                                + String.valueOf(syms.size()));
                for (Symbol sym : syms) {
                    Log.d(TAG,
                            "--------------------------sym.data="
                                    + sym.getData() + "sym.type ="
                                    + sym.getType());
                    // Only QR codes are accepted, while other symbol types are only logged.
                    // Preview stops before the result is returned, so later frames are not
                    // decoded.
                    if (sym.getType() == Symbol.QRCODE) {
                        previewing = false;
                        mCamera.setPreviewCallback(null);
                        mCamera.stopPreview();
                        String tempData = sym.getData();
                        playBeepSoundAndVibrate();
                        dealWithScanResult(tempData);
                    }
                }
            }
        }
    };

    private boolean isInitCamera = false;

    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Each focus attempt, whether it succeeds or not, schedules another one a second
            // later, which keeps focus going while previewing stays true.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // The check ends the loop once preview stops, so autofocus is not called on a stopped
            // or released camera.
            if (previewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    @Override
    protected void onDestroy() {
        // The camera is released only here; onPause just stops preview, so resuming reuses the
        // open camera.
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (previewing) {
            scanStop();
        }
    }

    private void playBeepSoundAndVibrate() {
        // The beep needs both the ringer check from init and a prepared player.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_back_iv) {
            finish();
        } else if (v.getId() == R.id.scan_galary_tv) {
            getPhotoFromGallery();
        }
    }
    /**
     * Marks the gallery pick when its result comes back in onActivityResult.
     */
    private static int VIEW_GALLERY_CODE = 1085;
    private void getPhotoFromGallery() {
        Intent gallery = new Intent();
        gallery.setAction(Intent.ACTION_PICK);
        gallery.setType("image/*");
        gallery.putExtra("return-data", true);
        startActivityForResult(gallery, VIEW_GALLERY_CODE);
    }


    /**
     * 从相册获取图片后扫描二维码
     * @param bitmap
     */
    private void scanImage(Bitmap bitmap){
        // The loading dialog covers decoding and is dismissed afterwards, because exceptions are
        // caught inside.
        DialogManager.showLoadingDialog(this);
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Example: a 300x400 bitmap gives 120,000 packed ints, which are wrapped as RGB4 and
            // converted to Y800 before scanning.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Image barcode = new Image(width, height, "RGB4");
            barcode.setData(pixels);
            int result = scanner.scanImage(barcode.convert("Y800"));

            if (result != 0){
                SymbolSet syms = scanner.getResults();
                Log.d(TAG,
                        "--------------------------syms.size="
                                + String.valueOf(syms.size()));
                for (Symbol sym : syms) {
                    Log.d(TAG,
                            "--------------------------sym.data="
                                    + sym.getData());
                    if (sym.getType() == Symbol.QRCODE) {
                        // Preview is stopped as in the live path, and the result is returned a
                        // second later together with the beep.
                        previewing = false;
                        mCamera.setPreviewCallback(null);
                        mCamera.stopPreview();
                        final String tempData = sym.getData();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playBeepSoundAndVibrate();
                                dealWithScanResult(tempData);
                            }
                        },1000);

                    }
                }

            }else {
                // The toast appears only when nothing decodes at all; symbols that decode but are
                // not QR codes give no message.
                Toast.makeText(this,"未发现二维码",Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        DialogManager.dismissLoadingDialog();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick returns without any action.
        if (resultCode != RESULT_OK){
            return ;
        }
        if (requestCode == VIEW_GALLERY_CODE) {

            Uri uri = data.getData();
            String imagePath = null;
            String string = uri.toString();
            String url = string.substring(0, 21);
            if (url.equals("content://com.android")) {
                int start = string.indexOf("content://");
                int end = string.indexOf("%3A");
                if (start != -1 && end != -1) {
                    String imageId = string.split("%3A")[1];
                    uri = Uri.parse("content://media/external/images/media/" + imageId);
                    imagePath = SAUtils.getPath(uri, this);
                }
            }else {
                imagePath = SAUtils.getPath(uri, this);
            }
            if (!TextUtils.isEmpty(imagePath)){
                BitmapFactory.Options opts =new BitmapFactory.Options();
                // The first decode reads only the bounds, so the height is known before any pixels
                // are loaded.
                opts.inJustDecodeBounds=true;
                BitmapFactory.decodeFile(imagePath, opts);

                opts.inJustDecodeBounds=false;
                // The sample size scales the height toward about 400 pixels. Example: a height of
                // 2000 gives n=5 and decodes 400 high; a height under 400 gives n=0, which
                // BitmapFactory treats as 1.
                int n=(int)(opts.outHeight/(float)400);

                if(n <0){
                    n = 1;
                }
                opts.inSampleSize=n;
                Bitmap bmp = BitmapFactory.decodeFile(imagePath, opts);
                scanImage(bmp);

            }

        }
    }


}
