/*
 * Shows a two-button prompt as a DialogFragment whose texts and listener are set through a
 * Builder. Each Builder stores itself in the static Builder.builder field when it is constructed,
 * and the fragment copies its values from that field in onViewCreated, so the most recently
 * constructed Builder supplies the content. Callers go through new Builder(), the setters,
 * create() and then showDialog(). create must come before showDialog, because showDialog shows the
 * fragment that create stores. Tapping either button dismisses the dialog and then reports cancel
 * or confirm to the listener.
 */
package com.bravimex.mcommerce.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;

/**
 * 首次进入crm提醒dialog
 */
public class FirstEnterCrmDialog extends DialogFragment implements View.OnClickListener {

    private TextView leftTv;
    private TextView rightTv;
    private LinearLayout splitView;
    private TextView titleTv;
    private TextView contentTv;

    private BtnClickListener btnClickListener;

    private String title;
    private String content;
    private String leftTvStr;
    private String rightTvStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Drops the title bar; on API 16 and later the decor background is also cleared, so only
        // the inflated layout's own background shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            getDialog().getWindow().getDecorView().setBackground(null);
        }

        View view = inflater.inflate(R.layout.first_enter_crm_dialog_layout, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside touches do not close the dialog, so only the two buttons can.
        setCancelable(false);
        //初始化控件
        leftTv = (TextView) view.findViewById(R.id.left_tv);
        titleTv = (TextView) view.findViewById(R.id.title);
        contentTv = (TextView) view.findViewById(R.id.message);
        splitView = (LinearLayout) view.findViewById(R.id.second_line);
        rightTv = (TextView) view.findViewById(R.id.right_tv);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        // Must run after the views are looked up, because initView writes to them.
        initView();
    }


    private void initView() {
        // If no Builder was ever constructed, the layout keeps its default texts as inflated.
        if (Builder.builder == null) {
            return;
        }

        this.btnClickListener = Builder.builder.btnClickListener;
        this.title = Builder.builder.title;
        this.content = Builder.builder.content;
        this.leftTvStr = Builder.builder.leftTvStr;
        this.rightTvStr = Builder.builder.rightTvStr;

        if (!TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }

        if (!TextUtils.isEmpty(leftTvStr)) {
            leftTv.setVisibility(View.VISIBLE);
            leftTv.setText(leftTvStr);
        } else {
            // With no left text, the left button and the divider beside it are hidden, leaving
            // only the right button.
            leftTv.setVisibility(View.GONE);
            splitView.setVisibility(View.GONE);
        }

        // The right button always stays visible; empty right text keeps the layout's default
        // label.
        if (!TextUtils.isEmpty(rightTvStr)) {
            rightTv.setText(rightTvStr);
        }


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == leftTv.getId()) {
            // Dismisses before calling the listener, so the callback runs while the dialog is
            // already closing.
            dismiss();
            if (btnClickListener != null) {
                btnClickListener.onClickCancelBtn();
            }
        } else if (id == rightTv.getId()) {
            dismiss();
            if (btnClickListener != null) {
                btnClickListener.onClickConfirmBtn();
            }
        }
    }

    public interface BtnClickListener {
        void onClickConfirmBtn();

        void onClickCancelBtn();
    }

    public static class Builder {

        private BtnClickListener btnClickListener;
        private String title;
        private String content;
        private String leftTvStr;

        private FirstEnterCrmDialog dialog;
        /**
         * Reassigned by every constructor call; initView reads from it rather than from the
         * Builder that created the fragment.
         */
        public static Builder builder;
        private String rightTvStr;

        public Builder() {
            builder = this;
        }

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            builder.title = title;
            return this;
        }

        public String getContent() {
            return content;
        }

        public Builder setContent(String content) {
            builder.content = content;
            return this;
        }

        public String getLeftTvStr() {
            return leftTvStr;
        }

        public Builder setLeftTvStr(String leftTvStr) {
            builder.leftTvStr = leftTvStr;
            return this;
        }

        public String getRightTvStr() {
            return rightTvStr;
        }

        public Builder setRightTvStr(String rightTvStr) {
            this.rightTvStr = rightTvStr;
            return this;
        }

        public Builder create() {
            // Each call makes a new fragment and replaces any fragment this Builder held before.
            FirstEnterCrmDialog dialog = new FirstEnterCrmDialog();
            builder.dialog = dialog;
            return this;
        }

        public Builder setBtnClickListener(BtnClickListener btnClickListener) {
            builder.btnClickListener = btnClickListener;
            return this;
        }

        public void showDialog(FragmentManager fm, String tag) {
            dialog.show(fm, tag);
        }
    }
}
