/*
 * Shows one photo full screen from the "photoUrl" intent extra. Every touch on the image goes to a
 * gesture detector: a single tap closes the activity and a long press opens SavePhotoPopup for the
 * shown image. The other gestures do nothing.
 */
package com.bravimex.hub.crm.pad.page.fragment.workrecord;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.pop.SavePhotoPopup;
import com.bravimex.hub.crm.pad.utils.ImageDisplayUtils;

public class ShowPhotoActivity extends Activity {

    private GestureDetector gestureScanner;
    private String photoUrl;
    private ImageView photoIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);

        // Only onSingleTapUp and onLongPress act; the other callbacks return false or are empty.
        gestureScanner = new GestureDetector(new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                finish();
                return false;
            }

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                SavePhotoPopup.showSavePhotoPopupWindow(ShowPhotoActivity.this, photoIv);
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }
        });

        photoUrl = getIntent().getStringExtra("photoUrl");
        photoIv = (ImageView) findViewById(R.id.photo_iv);
        // An empty or missing URL leaves the image blank, but taps and long presses still work.
        if (!TextUtils.isEmpty(photoUrl)) {
            // Passes false only for URLs beginning with "file:", as the edit fragment does.
            ImageDisplayUtils.displayImg(photoIv, photoUrl, !photoUrl.startsWith("file:"));
        }
        photoIv.getDrawingCache();
        photoIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureScanner.onTouchEvent(event);
                // Returning true consumes each event, so the detector gets the full touch sequence
                // it needs to spot taps and long presses.
                return true;
            }
        });
    }
}
