/*
 * Full-screen launch advert. onCreate reads the media type, file path, poster url, app name and
 * duration from the intent, shows either the video (type 3) or a decoded image, and starts a
 * countdown that ticks once per second. Content taps, the skip label, back presses and the
 * countdown reaching zero all go through close. close stops the timer, releases the video, reports
 * FINISH to the AdvertsService listener and finishes. Each user action is reported to that
 * listener when one is set.
 */
package com.bravimex.message.center.page.ad;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.message.center.R;
import com.bravimex.message.center.service.AdvertsService;
import com.bravimex.message.center.service.AdvertsService.AdvertEnum;

/**
 * 启动广告：图片或视频显示 SHOW_TIME 秒，可跳过；结束时通知 AdvertsService 的监听 FINISH.
 */
public class AdvertsActivity extends Activity {
    /**
     * Intent extra keys that callers use to pass the advert settings.
     */
    public static final String MEDIA_TYPE = "mediaType";
    public static final String FLLE_PATH = "filePath";
    public static final String SHOW_TIME = "showTime";
    public static final String POSTER_URL = "posterUrl";
    public static final String POSTER_URL_TYPE = "posterUrlType";
    public static final String POSTER_APPNAME = "posterAppName";

    private final Handler handler = new Handler();
    private TextView jumpTv;
    private VideoPlayView videoView;
    /**
     * Seconds still to display; it starts at SHOW_TIME and is decremented by each tick.
     */
    private int leftTime;
    private boolean voiceOn;
    /**
     * Guards close, so FINISH is reported and finish runs once even if the timer, skip and back
     * all fire.
     */
    private boolean finished;

    /**
     * Each tick shows the remaining seconds, decrements and reschedules. E.g. showTime 3 displays
     * 3, 2 and 1 one second apart and closes on the fourth run, about three seconds after start; 0
     * or less closes at once.
     */
    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            if (leftTime <= 0) {
                close();
                return;
            }
            jumpTv.setText(getString(R.string.ms_advert_jump, leftTime));
            leftTime--;
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_activity_adverts);
        // When extras are absent, the defaults are media type 1, which takes the image branch, and
        // 3 seconds.
        int mediaType = getIntent().getIntExtra(MEDIA_TYPE, 1);
        String filePath = getIntent().getStringExtra(FLLE_PATH);
        final String posterUrl = getIntent().getStringExtra(POSTER_URL);
        final String appName = getIntent().getStringExtra(POSTER_APPNAME);
        leftTime = getIntent().getIntExtra(SHOW_TIME, 3);

        ImageView advertIv = (ImageView) findViewById(R.id.ms_advert_iv);
        videoView = (VideoPlayView) findViewById(R.id.ms_advert_video);
        TextView voiceTv = (TextView) findViewById(R.id.ms_advert_voice_tv);
        jumpTv = (TextView) findViewById(R.id.ms_advert_jump_tv);

        View content;
        // Type 3 plays the video, muted at start; any other type decodes filePath as an image.
        if (mediaType == 3) {
            advertIv.setVisibility(View.GONE);
            videoView.setPath(filePath);
            videoView.closeVolume();
            // The label shows the next action, so it switches to the voice-off text while sound is
            // on.
            voiceTv.setOnClickListener(v -> {
                voiceOn = !voiceOn;
                videoView.volumeToggle(voiceOn);
                voiceTv.setText(voiceOn ? R.string.ms_advert_voice_off : R.string.ms_advert_voice_on);
                action(voiceOn ? AdvertEnum.VOICE_ON : AdvertEnum.VOICE_OFF);
            });
            content = videoView;
        } else {
            videoView.setVisibility(View.GONE);
            voiceTv.setVisibility(View.GONE);
            // decodeFile returns null for a missing or unreadable file, which leaves the image
            // view empty.
            advertIv.setImageBitmap(BitmapFactory.decodeFile(filePath));
            content = advertIv;
        }
        // Content is clickable only when a poster url exists. A non-empty app name reports
        // OPEN_APP, otherwise OPEN_WEB, and either way the advert closes.
        if (!TextUtils.isEmpty(posterUrl)) {
            content.setOnClickListener(v -> {
                action(TextUtils.isEmpty(appName) ? AdvertEnum.OPEN_WEB : AdvertEnum.OPEN_APP);
                close();
            });
        }
        jumpTv.setOnClickListener(v -> {
            action(AdvertEnum.ADVERT_JUMP);
            close();
        });
        // The first tick runs right away, so the label shows before the first second passes.
        handler.post(countDown);
    }

    /**
     * Reads the listener at call time, so actions are silently dropped when none is registered.
     */
    private void action(AdvertEnum actionType) {
        AdvertsService.AdvertActionListener listener = AdvertsService.getInstance().advertActionListener;
        if (listener != null) {
            listener.action(actionType);
        }
    }

    private void close() {
        if (finished) {
            return;
        }
        finished = true;
        // Removing pending ticks keeps the countdown from calling close again after the advert has
        // closed.
        handler.removeCallbacks(countDown);
        videoView.release();
        action(AdvertEnum.FINISH);
        finish();
    }

    /**
     * Back goes through close, so it also reports FINISH rather than just leaving.
     */
    @Override
    public void onBackPressed() {
        close();
    }
}
