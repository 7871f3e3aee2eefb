// Stand-in for PictureSelector: hands the choice to the system camera or picker (no own UI) and reads the
// chosen pictures back from the result intent.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * mimeType is ignored: the system photo capture always opens, where the library uses the type
     * to choose photo or video.
     */
    public Model openCamera(int mimeType) {
        return new Model(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    public Model openGallery(int mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
        return new Model(activity, intent);
    }

    /**
     * Reads the system picker's ClipData or data Uri, not the list the library stores under
     * EXTRA_RESULT_SELECTION.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<LocalMedia>();
        if (data == null) {
            return list;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                list.add(new LocalMedia(path(clip.getItemAt(i).getUri())));
            }
        } else if (data.getData() != null) {
            list.add(new LocalMedia(path(data.getData())));
        }
        return list;
    }

    private static String path(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    public static class Model {
        private final Activity activity;
        private final Intent intent;

        Model(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        /**
         * Only whether n > 1 reaches the picker; no count is enforced, unlike the library.
         */
        public Model maxSelectNum(int n) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, n > 1);
            return this;
        }

        /**
         * This and the later setters change nothing here; the library applies them in its own
         * picker.
         */
        public Model minSelectNum(int n) {
            return this;
        }

        public Model imageSpanCount(int n) {
            return this;
        }

        public Model selectionMode(int mode) {
            return this;
        }

        public Model previewImage(boolean b) {
            return this;
        }

        public Model isCamera(boolean b) {
            return this;
        }

        public Model imageFormat(String s) {
            return this;
        }

        public Model isZoomAnim(boolean b) {
            return this;
        }

        public Model sizeMultiplier(float f) {
            return this;
        }

        public Model setOutputCameraPath(String s) {
            return this;
        }

        public Model enableCrop(boolean b) {
            return this;
        }

        public Model compress(boolean b) {
            return this;
        }

        public Model isGif(boolean b) {
            return this;
        }

        public Model cropCompressQuality(int q) {
            return this;
        }

        public Model minimumCompressSize(int kb) {
            return this;
        }

        public Model synOrAsy(boolean b) {
            return this;
        }

        public void forResult(int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
