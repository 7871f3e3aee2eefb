/*
 * Runs the camera scanning screen and sends each decoded code either to a server lookup or to a
 * local product check. The camera opens only once a preview surface exists and
 * processAfterSyncProduct has run; surfaceCreated calls syncProduct(false) to start that sequence.
 * Every pause stops the CaptureActivityHandler and closes the camera, and a screen-on receiver
 * reopens it, waiting for onResume if needed. The fields handler, hasSurface, isActivityResumed
 * and reopenCameraOnResume carry this state between the lifecycle, surface and broadcast
 * callbacks. The database opened in initDatas stays open until onDestroy, and the wake lock is
 * held only from onResume to onPause.
 */
package com.bravimex.mshop.modules.barcode.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.db.DBUtil;
import com.bravimex.mshop.modules.barcode.biz.camera.CameraManager;
import com.bravimex.mshop.modules.barcode.biz.decoding.CaptureActivityHandler;
import com.bravimex.mshop.modules.barcode.biz.decoding.InactivityTimer;
import com.bravimex.mshop.modules.product.biz.ProductNetBiz;
import com.bravimex.mshop.modules.product.dao.ProductDao;
import com.bravimex.mshop.modules.product.ui.ProductCatalogActivity;
import com.bravimex.mshop.modules.product.ui.ProductDetailActivity;
import com.bravimex.mshop.netbiz.response.QRProductsListResponse;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫一扫界面
 *
 */
public class ScannerActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = "ScannerActivity";

    /**
     * Null whenever no decoding is running: onPause clears it, and initCamera creates it only
     * after the camera driver opens.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Set by the surface callbacks; both camera-opening paths check it so the camera is never
     * opened without a surface.
     */
    private boolean hasSurface;
    private boolean isActivityResumed;
    /**
     * Set when a screen-on broadcast arrives but the camera cannot be opened yet; onResume clears
     * it once.
     */
    private boolean reopenCameraOnResume;
    /**
     * Both this and characterSet stay null from initView onward and are passed unchanged to each
     * new CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    /**
     * Applied to both the left and right channels of the beep player.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private TextView txtResult;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private DBUtil dbUtil;
    private SQLiteDatabase db;
    private ProductDao dao;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Vibration length in milliseconds, as Vibrator.vibrate(long) expects.
     */
    private static final long VIBRATE_DURATION = 200L;

    /**
     * 状态栏的高度
     */
    public static int STATUE_HEIGHT;
    /**
     * 标题栏的高度
     */
    public static int TITLE_HEIGHT;

    @Override
    protected void onPause() {
        LogUtil.d(TAG, "-->onPause");
        super.onPause();
        isActivityResumed = false;
        // The decode handler is shut down before the camera driver is closed. Nulling it lets
        // initCamera build a fresh handler the next time the camera opens.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        // The camera is released on every pause. It is reopened only by the screen-on receiver
        // (deferred to onResume while in the background) or by processAfterSyncProduct.
        CameraManager.get().closeDriver();
        // Pairs with wakeLock.acquire in onResume, so the screen stays forced on only while this
        // screen is in front.
        wakeLock.release();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "-->onDestroy");
        // Releases what onCreate's stages set up: the inactivity timer, the database from
        // initDatas and the receiver registered in bindEvents.
        inactivityTimer.shutdown();
        dbUtil.closeDB(db);
        unregisterReceiver(screanReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        LogUtil.d(TAG, "-->onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtil.d(TAG, "-->onStop");
        super.onStop();
    }

    /**
     * 打开相机并创建解码处理器
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Opens the camera on the given surface and then creates the decode handler. If opening
        // fails with an I/O or runtime error, the method returns quietly: no handler is created
        // and no scanning starts until a later call succeeds.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }

        // An existing handler is kept, so calling this again while scanning does not start a
        // second decode loop.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        LogUtil.d(TAG, "-->surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.d(TAG, "-->surfaceCreated");
        // Each time the surface is created, including after it was destroyed, product sync runs
        // again and its completion opens the camera.
        if (!hasSurface) {
            hasSurface = true;
        }
        syncProduct(false);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.d(TAG, "-->surfaceDestroyed");
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * 处理扫描结果
     * @param obj
     * @param barcode
     */
    public void handleDecode(Result obj, Bitmap barcode) {
        // The timer is reset and the beep and vibration play before the text is checked, so even
        // an unusable code gives feedback.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String decodeResult = obj.getText();
        // Text that is blank after trimming only shows a toast.
        if (TextUtils.isEmpty(decodeResult.trim())) {
            ToastUtil.toastOnUiThread(ScannerActivity.this, R.string.msBarCodeError);
        } else {
            // Codes beginning with "s" and longer than two characters go to the server without
            // their first two characters. For example, "s:12345" sends "12345". Plain "s" or "sx"
            // fall through to the numeric branch, fail parsing and show the error dialog.
            if (decodeResult.trim().subSequence(0, 1).equals("s") && decodeResult.trim().length() > 2) {
                // 进入POS机扫描二维码请求界面
                showSyncLoading();
                ProductNetBiz.getInstance().getQrcodeSetProducts(curAdaCache,
                        decodeResult.trim().substring(2),
                        new BarcodeUiCallBack());
            } else {
                try {
                    // 扫描到的是普通商品条码的处理逻辑
                    int barcodeOrItemNumber = Integer.parseInt(decodeResult.trim());
                    if (dao.isProductExist(barcodeOrItemNumber, db)) {
                        // 1、如果运行到这个分支表示条形码存在
                        Intent intent = new Intent(this, ProductDetailActivity.class);
                        intent.putExtra("go_frome_barcode", true);
                        intent.putExtra("product_item_number", barcodeOrItemNumber);
                        startActivity(intent);
                        LogUtil.i(TAG, "扫描到示例产品，扫描结果：", decodeResult);
                    } else {
                        // 2、查询不到扫描到的产品则弹出提示
                        showErrorDialog();
                        LogUtil.i(TAG, "扫描到非示例产品，扫描结果：", decodeResult);
                    }
                } catch (Exception e) {
                    // 3、其他情况不做处理并记录日志
                    showErrorDialog();
                    LogUtil.i(TAG, "扫描结果非数字，扫描结果：", decodeResult);
                }
            }
        }
    }

    private void initBeepSound() {
        // Builds the player only once, and only when beeping is allowed. If loading the raw
        // resource fails, mediaPlayer goes back to null, so later scans vibrate without sound.
        if (playBeep && mediaPlayer == null) {
            // 在音乐流上播放提示音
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

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    private void playBeepSoundAndVibrate() {
        // playBeep is false when the ringer was not in normal mode at initView time; vibration is
        // not affected.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * 错误提示
     */
    private void showErrorDialog() {
        // Offers two choices: the left button closes the scanner, and the right button restarts
        // preview and decoding on the current handler.
        DialogManager dialogManager = new DialogManager(this);
        String dialogContent = getString(R.string.msBarCodeDialogNote);
        String leftBtnText = getString(R.string.msBarCodeReturnFirst);
        String rightBtnText = getString(R.string.msBarCodeReScan);

        // 设置返回
        DialogManager.DialogOnclickLinstener leftBtnClickListener = dialogManager
                .new DialogOnclickLinstener() {

            @Override
            public void clickEvent(View v) {
                finish();
            }
        };
        // 重新扫描
        DialogManager.DialogOnclickLinstener rightBtnClickListener = dialogManager
                .new DialogOnclickLinstener() {

            @Override
            public void clickEvent(View v) {
                handler.restartPreviewAndDecode();

            }
        };
        dialogManager.showCommonDialog(dialogContent, null, leftBtnClickListener,
                rightBtnClickListener, leftBtnText, rightBtnText);
    }

    @Override
    protected void initView() {
        LogUtil.i(TAG, "初始化页面组件");
        setActivityStyle(6);
        setTitleStyle(0);
        setTitleValue(R.string.msTitleBarcode);
        setContentLayout(R.layout.ms_barcode_layout);
        viewfinderView = (ViewfinderView) findViewById(R.id.ms_viewfinder_view);
        txtResult = (TextView)findViewById(R.id.txtResult);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        surfaceView = (SurfaceView)findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        // hasSurface was set to false just above, so this branch always runs and the callback is
        // always installed here.
        if (!hasSurface) {
            // Install the callback and wait for the surface before initializing
            // the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent or vibrate-only ringer modes turn off the beep; vibrate is then set to true in
        // every case.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;

        // 获取 wake lock
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A full wake lock keeps the screen and keyboard lit while it is held, which is from
        // onResume to onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                TAG);

        rightBtn.setIcon(R.drawable.ms_sl_barcode_buy_icon);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Initialized before super.onCreate, so the CameraManager singleton exists before any
        // CameraManager.get() call in this class.
        CameraManager.init(getApplication());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindEvents() {
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到产品列表页面
                Intent intent = new Intent(ScannerActivity.this,ProductCatalogActivity.class);
                startActivity(intent);
            }
        });
        /**
         *  锁屏之后再打开时重新加载相机
         */
        IntentFilter filter = new IntentFilter();
        // Only screen-on broadcasts are handled; the receiver is unregistered in onDestroy.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screanReceiver, filter);
    }

    private BroadcastReceiver screanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Opens the camera right away only if the activity is in front and the surface
                // exists; otherwise the reopen waits for onResume.
                if (isActivityResumed && hasSurface) {
                    initCamera(surfaceHolder);
                } else {
                    reopenCameraOnResume = true;
                }
            }
        }
    };

    @Override
    protected void initDatas() {
        dbUtil = new DBUtil();
        // This readable database is what dao.isProductExist queries for every numeric scan.
        db = dbUtil.getReadableDB(this);
        dao = new ProductDao();
    }

    @Override
    protected void processAfterSyncProduct(boolean isProductSyncSuccess) {
        // 同步产品数据之后初始化组件
        if (!isProductSyncSuccess) {
            ToastUtil.toastOnUiThread(this, R.string.msErrorLoadDataFail);
        }
        // Without a surface, the callback is registered again; surfaceCreated then calls
        // syncProduct, which brings control back here.
        if (hasSurface) {// surface 已创建时直接打开相机
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        txtResult.setText(R.string.msBarCodeNote);
        super.processAfterSyncProduct(isProductSyncSuccess);
    }

    @Override
    protected void onRestart() {
        LogUtil.d(TAG, "-->onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        LogUtil.d(TAG, "-->onResume");
        // The wake lock is acquired before the base class resumes, matching the release in
        // onPause.
        wakeLock.acquire();
        super.onResume();
        isActivityResumed = true;
        // The flag is cleared even when no surface exists; in that case the camera opens later
        // through surfaceCreated and sync.
        if (reopenCameraOnResume) {
            reopenCameraOnResume = false;
            if (hasSurface) {
                initCamera(surfaceHolder);
            }
        }
    }

    /**
     * Handles the server answer for an "s" code, in one of three ways: no network, failure, or
     * success. Both error paths restart scanning if a handler exists; success opens the result
     * screen and leaves scanning paused.
     */
    class BarcodeUiCallBack implements UICallBack<QRProductsListResponse> {

        @Override
        public void callInMain(ResponseResult responseResult) {
            hideSyncLoading();
            if (responseResult.isNoNet()) {
                LogUtil.e(TAG, "二维码请求服务端是网络异常");
                ToastUtil.toastOnUiThread(ScannerActivity.this, R.string.msErrorNoNetTip);
                // 网络连接异常重新启动扫描
                if (handler != null) {
                    handler.restartPreviewAndDecode();
                }
            } else if (!responseResult.isSuccess()) {
                // An empty server message falls back to a generic POS barcode error text.
                if (TextUtils.isEmpty(responseResult.message)) {
                    ToastUtil.toastOnUiThread(ScannerActivity.this, R.string.msBarcodePosError);
                } else {
                    ToastUtil.toastOnUiThread(ScannerActivity.this, responseResult.message);
                }
                // 扫描失败重新启动扫描
                if (handler != null) {
                    handler.restartPreviewAndDecode();
                }
            } else {
                // The returned product ids go to the result screen under its INTENT_DATA_PRODUCTS
                // key.
                QRProductsListResponse response = (QRProductsListResponse) responseResult;
                // 接口处理成功
                Intent intent = new Intent(ScannerActivity.this,ScannerPosResultActivity.class);
                intent.putExtra(ScannerPosResultActivity.INTENT_DATA_PRODUCTS,
                        response.productsIds);
                startActivity(intent);
            }
        }
    }
}
