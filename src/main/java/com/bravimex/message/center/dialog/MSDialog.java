/*
 * Shows a DialogFragment with an optional title, a message, and one or two text buttons, all
 * configured through the nested MSDialogBuilder, whose create() copies its settings into a new
 * dialog. The copied fields are read only when the view is built. onCreateView inflates the layout
 * without a window title or decor background, and onViewCreated sizes the window, fills in texts
 * and colors, and wires the buttons. Each button dismisses the dialog first and then reports a
 * code to the IMSDialog callback: 1 for positive, 2 for negative and 3 for the only button in
 * single-button mode.
 */
package com.bravimex.message.center.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravimex.message.center.R;
import com.bravimex.message.center.intf.IMSDialog;
import com.bravimex.message.center.utils.DisplayUtil;

public class MSDialog extends DialogFragment {

    private String MSTitle;
    private String MSContent;
    private String positiveLabel;
    private String negativeLabel;
    private String neutralLabel;
    /**
     * These three are color resource ids, and 0 means the button keeps the color set in the
     * layout.
     */
    private int positiveLabelColorId;
    private int negativeLabelColorId;
    private int neutralLabelColorId;
    private IMSDialog msDialogInterface;
    /**
     * When true, the negative button and the divider are hidden, and the positive button shows
     * neutralLabel.
     */
    private boolean isSingleButton;
    /**
     * Applied through setCancelable in onViewCreated.
     */
    private boolean isCancelable;

    private View viewLine;
    private TextView titleTv;
    private TextView messageTv;
    private TextView positiveTv;
    private TextView negativeTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this is done in
        // onCreateView ahead of inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // View.setBackground exists only from API 16, so older versions keep the default decor
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getDialog().getWindow().getDecorView().setBackground(null);
        }
        return inflater.inflate(R.layout.mc_dialog_layout, container,false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        int screenWidth = DisplayUtil.getScreenWidth(activity);
        int screenHeight = DisplayUtil.getScreenHeight(activity);
        // The multiplication comes before the integer division, so a 1080-pixel screen gives 360
        // on a pad and 900 on a phone.
        int layoutWidth = DisplayUtil.isPad(activity) ? screenWidth * 1/3 : screenWidth * 5/6;
        getDialog().getWindow().setLayout(layoutWidth, WindowManager.LayoutParams.WRAP_CONTENT);

        viewLine = view.findViewById(R.id.mc_dialog_view);

        titleTv = (TextView) view.findViewById(R.id.mc_dialog_title);
        messageTv = (TextView) view.findViewById(R.id.mc_dialog_message);
        positiveTv = (TextView) view.findViewById(R.id.mc_dialog_positive_button);
        negativeTv = (TextView) view.findViewById(R.id.mc_dialog_negative_button);

        messageTv.setGravity(Gravity.CENTER);
        positiveTv.setGravity(Gravity.CENTER);

        // A null or empty title removes the title view, so no blank gap is left above the message.
        if(!TextUtils.isEmpty(MSTitle)){
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(MSTitle);
        }else {
            titleTv.setVisibility(View.GONE);
        }

        // With no content, the message view keeps whatever text the layout gives it.
        if(!TextUtils.isEmpty(MSContent)){
            messageTv.setText(MSContent);
        }

        setCancelable(isCancelable);

        // The positive button uses the positive color when it is set and falls back to the neutral
        // color; for example, a positive id of 0 with a non-zero neutral id uses the neutral
        // color.
        if(positiveLabelColorId != 0 || neutralLabelColorId != 0){
            positiveTv.setTextColor(getResources().getColor(positiveLabelColorId != 0 ? positiveLabelColorId : neutralLabelColorId));
        }
        if(negativeLabelColorId != 0){
            negativeTv.setTextColor(getResources().getColor(negativeLabelColorId));
        }

        if(isSingleButton){
            negativeTv.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            // The string concatenation shows a null label as the text "null".
            positiveTv.setText(""+neutralLabel);
        }else {
            negativeTv.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            negativeTv.setText(""+negativeLabel);
            positiveTv.setText(""+positiveLabel);
        }


        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback always sees it
                // already closing.
                MSDialog.this.dismiss();
                if(msDialogInterface != null){
                    // Single-button mode reports 3 from this button, and two-button mode reports
                    // 1.
                    int index = isSingleButton ? 3 : 1;
                    msDialogInterface.onClick(index);
                }
            }
        });

        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MSDialog.this.dismiss();
                if(msDialogInterface != null){

                    // The negative button always reports 2, and it can only be clicked in
                    // two-button mode.
                    msDialogInterface.onClick(2);
                }
            }
        });


    }

    /**
     * Collects the dialog settings through chained setters that each return the builder itself.
     */
    public static class MSDialogBuilder{

        private String MSTitle;
        private String MSContent;
        private String positiveLabel;
        private String negativeLabel;
        private String neutralLabel;
        private int positiveLabelColorId;
        private int negativeLabelColorId;
        private int neutralLabelColorId;
        private IMSDialog msDialogInterface;
        private boolean isSingleButton;
        private boolean isCancelable;
        private boolean isCancelableOutsite;

        public MSDialogBuilder setMsDialogInterface(IMSDialog msDialogInterface) {
            this.msDialogInterface = msDialogInterface;
            return this;
        }
        public MSDialogBuilder setMSTitle(String MSTitle) {
            this.MSTitle = MSTitle;
            return this;
        }
        public MSDialogBuilder setMSContent(String MSContent) {
            this.MSContent = MSContent;
            return this;
        }
        public MSDialogBuilder setpositiveLabel(String positiveLabel) {
            this.positiveLabel = positiveLabel;
            return this;
        }
        public MSDialogBuilder setNegativeLabel(String negativeLabel) {
            this.negativeLabel = negativeLabel;
            return this;
        }
        public MSDialogBuilder setNeutralLabel(String neutralLabel) {
            this.neutralLabel = neutralLabel;
            return this;
        }
        public MSDialogBuilder setpositiveLabelColorId(int positiveLabelColorId) {
            this.positiveLabelColorId = positiveLabelColorId;
            return this;
        }
        public MSDialogBuilder setNegativeLabelColorId(int negativeLabelColorId) {
            this.negativeLabelColorId = negativeLabelColorId;
            return this;
        }
        public MSDialogBuilder setNeutralLabelColorId(int neutralLabelColorId) {
            this.neutralLabelColorId = neutralLabelColorId;
            return this;
        }
        public MSDialogBuilder withSingleButton(boolean isSingleButton) {
            this.isSingleButton = isSingleButton;
            return this;
        }




        /**
         * Each call makes a new dialog holding the builder's values at that moment, so later
         * setter calls do not change dialogs that were already created.
         */
        public MSDialog create(){
            MSDialog dialog = new MSDialog();
            dialog.msDialogInterface = this.msDialogInterface;
            dialog.MSTitle = this.MSTitle;
            dialog.MSContent = this.MSContent;
            dialog.positiveLabel = this.positiveLabel;
            dialog.negativeLabel = this.negativeLabel;
            dialog.neutralLabel = this.neutralLabel;
            dialog.positiveLabelColorId = this.positiveLabelColorId;
            dialog.negativeLabelColorId = this.negativeLabelColorId;
            dialog.neutralLabelColorId = this.neutralLabelColorId;
            dialog.isCancelable = this.isCancelable;
            dialog.isSingleButton = this.isSingleButton;

            return dialog;
        }
    }

}
