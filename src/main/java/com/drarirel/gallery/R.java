package com.drarirel.gallery;

public final class R {
    public static final class attr {
        public static final int text=0x7f010000;
        public static final int textColor=0x7f010001;
        public static final int textSize=0x7f010002;
    };
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int img1=0x7f020001;
        public static final int img2=0x7f020002;
        public static final int img3=0x7f020003;
        public static final int img4=0x7f020004;
    };
    public static final class string {
        public static final int app_name=0x7f030001;
        public static final int hello=0x7f030000;
    };
    public static final class styleable {
        public static final int[] Gallery1={
            0x0101004c
        };
        public static final int Gallery1_android_galleryItemBackground=0;
        public static final int[] LabelView={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int LabelView_text=0;
        public static final int LabelView_textColor=1;
        public static final int LabelView_textSize=2;
        public static final int[] TogglePrefAttrs={
            0x01010094
        };
        public static final int TogglePrefAttrs_android_preferenceLayoutChild=0;
    };
};
