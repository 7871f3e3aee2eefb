/*
 * A non-cancellable, untitled dialog fragment with an optional title and label, a body that is
 * either plain text or an edit box, and one or two buttons. Most setters store their value and
 * also update the view if it already exists. onViewCreated applies the stored values, so those
 * setters work before or after the dialog is shown. The right-hand button runs the middle listener
 * once setMiddleBtnTv has been called, and otherwise the right listener. In edit mode it then
 * passes the edit box's text to the EditCommitListener. None of the click handlers dismisses the
 * dialog, so the caller's listeners must do that.
 */
package com.bravimex.hub.crm.pad.pop;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.scheduler.utils.ScreenUtils;

public class CrmDialog extends DialogFragment {
   private TextView titleTv;
   private TextView contentTv;
    /**
     * Values for setContentType. In onViewCreated, any value other than CONTENT_TEXT shows the
     * edit box and hides the text body.
     */
    public static final int CONTENT_TEXT = 0;
    public static final int CONTENT_EDIT_TEXT = 1;
    private TextView leftTv;
    private TextView rightTv;
    private TextView labelTv;
    private EditText editContent;
    private String titleStr;
    private String contentStr;
    private String leftBtnStr;
    private String rightBtnStr;
    /**
     * A colour of 0 means unset and is skipped in onViewCreated, so a colour int of exactly 0 is
     * never applied.
     */
    private int rightBtnColor;
    private int leftBtnColor;
    private String middleBtnStr;
    private String labelStr;
    private int labelColor;
    private String editHintContent;
    private int contentType = CONTENT_TEXT;
    private EditCommitListener editCommitListener;
    private LeftBtnClickListener leftBtnClickListener;
    private RightBtnClickListener rightBtnClickListener;
    private MiddleBtnClickListener middleBtnClickListener;
    /**
     * Set to true by setMiddleBtnTv and never reset. It makes the right-hand view fire the middle
     * listener instead of the right listener.
     */
    private boolean isMiddleBtn  = false;
    private View viewLine;
    /**
     * Return the layout to use as dialog or popup content
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested here, before the inflated view is attached to the
        // dialog window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // View.setBackground exists only from API 16. Clearing the decor background leaves only
        // the layout's own background visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getDialog().getWindow().getDecorView().setBackground(null);
        }
        return inflater.inflate(R.layout.crm_dialog_normal_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With cancelling disabled, neither the back key nor an outside touch closes the dialog.
        this.setCancelable(false);
        getDialog().getWindow();
        int screenWidth = ScreenUtils.getScreenWidth(ShellSDK.getInstance().getCurrentContext());
        int screenHeight = ScreenUtils.getScreenHeight(ShellSDK.getInstance().getCurrentContext());
        int dialogWidth = screenWidth*5/6;
        // Worked example: on a 1230 px tall screen, dialogHeight = 12300/41 = 300, and the
        // content's minimum height below is 300*5/9 = 166 after integer division.
        int dialogHeight = screenHeight *10/41 ;
        viewLine = view.findViewById(R.id.sc_dialog_view);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        contentTv = (TextView) view.findViewById(R.id.content_tv);
        labelTv = (TextView) view.findViewById(R.id.label_tv);
        editContent = (EditText) view.findViewById(R.id.content_edit);
        leftTv = (TextView) view.findViewById(R.id.left_tv);
        rightTv = (TextView) view.findViewById(R.id.right_tv);
        contentTv.setMinHeight(dialogHeight*5/9);
        contentTv.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(titleStr)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(titleStr);
        }
        // The else branch handles every other contentType value, not only CONTENT_EDIT_TEXT.
        if (contentType == CONTENT_TEXT) {
            contentTv.setVisibility(View.VISIBLE);
            editContent.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(contentStr)) {
                contentTv.setText(contentStr);
            }
        }else {
            contentTv.setVisibility(View.GONE);
            editContent.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(leftBtnStr)) {
            leftTv.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            leftTv.setText(leftBtnStr);
        }

        if (!TextUtils.isEmpty(rightBtnStr)) {
            rightTv.setText(rightBtnStr);
        }

        // Applied after the right-hand text, so when both strings are set the middle text wins on
        // the shared view.
        if (!TextUtils.isEmpty(middleBtnStr)) {
            rightTv.setText(middleBtnStr);
        }

        // Having a hint is what triggers the soft keyboard in edit mode; without a hint no
        // keyboard toggle happens here.
        if (!TextUtils.isEmpty(editHintContent)) {
            editContent.setHint(editHintContent);
            showSoftKey();
        }

        // Left and right button colours are applied only here, so setting them after the view
        // exists has no visible effect.
        if (rightBtnColor != 0) {
            rightTv.setTextColor(rightBtnColor);
        }

        if (leftBtnColor != 0) {
            leftTv.setTextColor(leftBtnColor);
        }

        if (!TextUtils.isEmpty(labelStr)) {
            labelTv.setVisibility(View.VISIBLE);
            labelTv.setText(labelStr);
        }

        // A colour alone makes the label visible, even when no label text was given.
        if (labelColor != 0) {
            labelTv.setVisibility(View.VISIBLE);
            labelTv.setTextColor(labelColor);
        }


        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftBtnClickListener != null) {
                    leftBtnClickListener.onClickLeftBtn();
                }
            }
        });

        // The middle and right listeners are exclusive, chosen by isMiddleBtn. The edit commit
        // then fires as well, after the button listener, but only when contentType is
        // CONTENT_EDIT_TEXT.
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMiddleBtn) {
                    if (middleBtnClickListener != null) {
                        middleBtnClickListener.onClickMiddleBtn();
                    }
                }else {
                    if (rightBtnClickListener != null) {
                        rightBtnClickListener.onClickRightBtn();
                    }
                }
                if (editCommitListener != null && contentType == CONTENT_EDIT_TEXT) {
                    editCommitListener.onEditCommit(editContent.getText().toString());
                }
            }
        });
    }

    /**
     * toggleSoftInput flips the keyboard's current state, so it shows the keyboard only if it was
     * hidden.
     */
    private void showSoftKey() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * If the view exists, this also focuses the edit box and updates the hint at once. The stored
     * value makes onViewCreated set the hint and toggle the keyboard.
     */
    public void setEditHintContent(String editHintContent) {
        if (editContent !=null ) {
            editContent.requestFocus();
            editContent.setHint(editHintContent);
        }
        this.editHintContent = editHintContent;
    }

    public void setTitleTv(String titleTv) {
        if (this.titleTv !=null ) {
            this.titleTv.setVisibility(View.VISIBLE);
            this.titleTv.setText(titleTv);
        }
        this.titleStr = titleTv;
    }

    public void setContentTv(String contentTv) {
        if (this.contentTv !=null ) {
            this.contentTv.setVisibility(View.VISIBLE);
            this.contentTv.setText(contentTv);
        }
        this.contentStr = contentTv;
    }

    public void setLeftBtnTv(String leftBtnTv) {
        if (this.leftTv !=null ) {
            this.leftTv.setVisibility(View.VISIBLE);
            this.leftTv.setText(leftBtnTv);
        }
        if (viewLine !=null ) {
            viewLine.setVisibility(View.VISIBLE);
        }
        this.leftBtnStr = leftBtnTv;
    }
    /**
     * Switches to single-button mode by hiding the left button and the divider and routing clicks
     * on the right-hand view to the middle listener. The text is shown on that right-hand view.
     */
    public void setMiddleBtnTv(String middleBtnTv) {
        if (this.leftTv !=null ) {
            this.leftTv.setVisibility(View.GONE);
        }
        if (viewLine !=null ) {
            viewLine.setVisibility(View.GONE);
        }
        isMiddleBtn = true;
        if (this.rightTv !=null ) {
            this.rightTv.setVisibility(View.VISIBLE);
            this.rightTv.setText(middleBtnTv);
        }

        this.middleBtnStr = middleBtnTv;
    }

    /**
     * Updates the right-hand view at once if it exists. onViewCreated later overrides this text if
     * a middle text is also set.
     */
    public void setRightBtnTv(String rightBtnTv) {
        if (this.rightTv !=null ) {
            this.rightTv.setVisibility(View.VISIBLE);
            this.rightTv.setText(rightBtnTv);
        }
        this.rightBtnStr = rightBtnTv;
    }

    public void setLabelTv(String labelStr) {
        if (this.labelTv !=null ) {
            this.labelTv.setVisibility(View.VISIBLE);
            this.labelTv.setText(labelStr);
        }
        this.labelStr = labelStr;
    }
    /**
     * Applying a colour also makes the label visible, matching what onViewCreated does.
     */
    public void setLabelColor(int color) {
        if (this.labelTv !=null ) {
            this.labelTv.setVisibility(View.VISIBLE);
            this.labelTv.setTextColor(color);
        }
        this.labelColor = color;
    }

    /**
     * Only stored; the colour takes effect in onViewCreated.
     */
    public void setRightBtnColor(int rightBtnColor) {
        this.rightBtnColor = rightBtnColor;
    }

    public void setLeftBtnColor(int leftBtnColor) {
        this.leftBtnColor = leftBtnColor;
    }

    /**
     * Only stored, so it must be called before the view is created to choose between the text body
     * and the edit box.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }


    /**
     * Called only when contentType is CONTENT_EDIT_TEXT, with the edit box's current text, after
     * the right or middle button listener.
     */
    public void setEditCommitListener(EditCommitListener editCommitListener) {
        this.editCommitListener = editCommitListener;
    }

    public void setLeftBtnClickListener(LeftBtnClickListener leftBtnClickListener) {
        this.leftBtnClickListener = leftBtnClickListener;
    }

    public void setRightBtnClickListener(RightBtnClickListener rightBtnClickListener) {
        this.rightBtnClickListener = rightBtnClickListener;
    }

    public void setMiddleBtnClickListener(MiddleBtnClickListener middleBtnClickListener) {
        this.middleBtnClickListener = middleBtnClickListener;
    }

    public interface LeftBtnClickListener {
        void onClickLeftBtn();
    }
    public interface MiddleBtnClickListener {
        void onClickMiddleBtn();
    }

    public interface RightBtnClickListener {
        void onClickRightBtn();
    }
    public interface EditCommitListener {
        void onEditCommit(String content);
    }
}
