/*
 * Plays one video at a time on this SurfaceView through a MediaPlayer created on demand. The first
 * setPath call builds the player, attaches a surface callback that loads the current path and
 * starts async preparation, and forwards player events to an optional OnVideoPlayListener; later
 * calls reuse the player and only swap the data source. Every successful preparation starts
 * playback at once, and each reported video size resizes the view to cover the display while
 * keeping the aspect ratio. After release, the next setPath builds everything again.
 */
package com.bravimex.message.center.page.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.io.IOException;

class VideoPlayView extends SurfaceView {

    /**
     * Null until the first setPath and again after release; start, stop and pause check it, so
     * they do nothing before a path is set.
     */
    private MediaPlayer player;
    /**
     * Read by the surface callback when the surface appears, so if setPath runs several times
     * before that, the latest path is the one loaded.
     */
    private String currentPath;
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Set from the view size in surfaceCreated, swapped outside portrait, but changeVideoSize
     * overwrites both with the display size before reading them.
     */
    private double surfaceWidth;
    private double surfaceHeight;

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * On the first call, or after release, the player and callbacks are built, and loading waits
     * until a surface exists. On later calls the existing display and listeners are kept and only
     * the source is replaced, which restarts preparation and then playback.
     */
    public void setPath(final String path) {
        currentPath = path;
        if (player == null) {
            player = new MediaPlayer();
            //1.设置预览surface
            surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        surfaceWidth = getWidth();
                        surfaceHeight = getHeight();
                    } else {
                        surfaceWidth = getHeight();
                        surfaceHeight = getWidth();
                    }
                    try {
                        // reset returns the player to idle so setDataSource is allowed even when a
                        // source was already loaded.
                        player.reset();
                        player.setDataSource(getContext(), Uri.parse(currentPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // If setDataSource() failed above, the IOException is printed and the
                    // player is left unprepared.
                    player.setDisplay(holder);
                    player.prepareAsync();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            };
            getHolder().addCallback(surfaceCallback);
            //2.设置准备完成监听
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The listener field is read when the event fires, so a listener set after
                    // setPath still receives it.
                    if (mVideoPlayListener != null) {
                        mVideoPlayListener.onPrepared(mp);
                    }
                    // Runs on every successful preparation, so each new path plays without a
                    // separate start call.
                    player.start();
                }
            });
            //3.设置播放完成监听
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mVideoPlayListener != null) {
                        mVideoPlayListener.onCompletion(mp);
                    }
                }
            });
            //4.设置播放错误监听
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mVideoPlayListener != null) {
                        mVideoPlayListener.onError(mp, what, extra);
                    }
                    // return true 不会调用OnCompletionListener
                    return false;
                }
            });
            //5.信息监听
            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            // 6.设置seek监听
            player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                }
            });
            // 7.尺寸变化
            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // The view is resized before the listener is told, so the listener already
                    // sees the new layout params set.
                    changeVideoSize();
                    if (mVideoPlayListener != null) {
                        mVideoPlayListener.onVideoSizeChanged(mp, width, height);
                    }
                }
            });
            // If the surface already exists, surfaceCreated is invoked directly so loading does
            // not wait for another surface event.
            if (getHolder().getSurface().isValid()) {
                surfaceCallback.surfaceCreated(getHolder());
            }
        } else {
            try {
                // Reuses the display set in surfaceCreated; if setDataSource throws, no
                // preparation is started.
                player.reset();
                player.setDataSource(getContext(), Uri.parse(path));
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires an Activity context, since it is cast, and a parent that accepts
     * RelativeLayout.LayoutParams. The video is scaled by the factor that makes its tighter side
     * match the display, so the other side overflows and is centred.
     */
    public void changeVideoSize() {
        //调整尺寸保持比例
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        surfaceHeight = dm.heightPixels;
        surfaceWidth = dm.widthPixels;

        double videoWidth = player.getVideoWidth();
        double videoHeight = player.getVideoHeight();
        float max;
        // Example for a 1000x2000 display: a 1000x500 video has ratio 2 > 0.5, so max = 500 / 2000
        // = 0.25 and the view becomes 4000x2000; a 250x1000 video has ratio 0.25, so max = 250 /
        // 1000 = 0.25 and the view becomes 1000x4000.
        if (surfaceWidth / surfaceHeight < videoWidth / videoHeight) {
            max = (float) videoHeight / (float) surfaceHeight;
        } else {
            max = (float) videoWidth / (float) surfaceWidth;
        }
        videoWidth = (int) Math.ceil((float) videoWidth / max);
        videoHeight = (int) Math.ceil((float) videoHeight / max);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) videoWidth, (int) videoHeight);
        // -1 is RelativeLayout.TRUE, centring the oversized view so it overflows equally on both
        // sides.
        param.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        setLayoutParams(param);
    }

    private OnVideoPlayListener mVideoPlayListener;

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        mVideoPlayListener = listener;
    }

    public void start() {
        if (player == null) {
            return;
        }
        if (!player.isPlaying()) {
            player.start();
        }
    }

    /**
     * A stopped MediaPlayer must be prepared again before it plays; setPath does that through
     * reset and prepareAsync.
     */
    public void stop() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.stop();
        }
    }

    public void pause() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Requires a player, that is, a setPath call not followed by release; 0 mutes both channels.
     */
    public void closeVolume() {
        player.setVolume(0.0f, 0.0f);
    }

    public void openVolume() {
        player.setVolume(1.0f, 1.0f);
    }

    public void volumeToggle(boolean open) {
        if (open) {
            openVolume();
        } else {
            closeVolume();
        }
    }


    /**
     * After this the player field is cleared, so the next setPath() creates a new player.
     */
    public void release() {
        if (player == null) {
            return;
        }
        // reset below returns any state to idle before release frees the player.
        if (player.isPlaying()) {
            player.stop();
        }
        player.reset();
        player.release();
        player = null;
        // Detaching the callback keeps a later surface from loading into the released player.
        getHolder().removeCallback(surfaceCallback);
    }

    /**
     * Receives the events forwarded by setPath's listeners; because the error listener returns
     * false, onCompletion follows onError.
     */
    public interface OnVideoPlayListener {
        void onCompletion(MediaPlayer mp);

        void onError(MediaPlayer mp, int what, int extra);

        void onPrepared(MediaPlayer mp);

        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }
}
