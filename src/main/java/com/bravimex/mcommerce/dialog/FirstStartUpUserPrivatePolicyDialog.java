/*
 * Shows a first-launch dialog asking the user to accept the user service agreement and the privacy
 * policy. initView finds the views, wires the confirm button and cancel text to onClick, and fills
 * the text through setContent. There, the two titles become blue, tappable links that open
 * ProtocolActivity with different extras. Either button closes the dialog and then tells the
 * listener set by setListener which choice was made.
 */
package com.bravimex.mcommerce.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bravimex.common.lib.view.BaseFragmentDialog;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.page.protocol.ProtocolActivity;

public class FirstStartUpUserPrivatePolicyDialog extends BaseFragmentDialog implements View.OnClickListener {

    public interface StartUpUserPrivatePolicyClickListener {
        void onConfirm();

        void onCancel();
    }

    private TextView cancelTv;
    private TextView contentTv;
    private Button okBtn;

    private StartUpUserPrivatePolicyClickListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is a third of the screen wide, with its height fitting the content; for
        // example, a 1920-pixel-wide screen gives 640.
        int width = screenInfo.getWidth() * 1 / 3;
        screenInfo.getHeight();
        initDialogSize(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onAttachView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.start_up_user_private_policy_dialog_layout, container, false);
    }

    @Override
    public void initView(View view) {
        cancelTv = (TextView) view.findViewById(R.id.dialog_cancel_tv);
        cancelTv.setOnClickListener(this);
        contentTv = (TextView) view.findViewById(R.id.dialog_content_tv);
        okBtn = (Button) view.findViewById(R.id.dialog_ok_btn);
        okBtn.setOnClickListener(this);
        setContent();
    }

    @Override
    public void onClick(View v) {
        // Taps on other views are ignored. dismiss runs before the listener, so the dialog is
        // already closing when onConfirm or onCancel is called. Without a listener, a tap only
        // closes the dialog.
        int id = v.getId();
        if (id == R.id.dialog_ok_btn) {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (id == R.id.dialog_cancel_tv) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    public void setListener(StartUpUserPrivatePolicyClickListener listener) {
        this.listener = listener;
    }

    private void setContent() {
        // Spans are placed by character offsets taken from prefixes of the sentence: the agreement
        // title covers [13, 21) and the privacy title covers [22, 28). Only the first mention of
        // each title is linked; the repeats later in the sentence stay plain. Editing the sentence
        // means updating these prefixes to match.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("请您务必仔细阅读和充分理解《用户服务协议》和《隐私政策》。如您接受《用户服务协议》和《隐私政策》的全部内容，请点击“同意”。");
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(activity.getResources().getColor(R.color.sa_blue_1));
        View.OnClickListener onClickListener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProtocolActivity.class);
                // The two links differ only in their extras: service_protocol for the agreement,
                // and save_protocol plus a navTitle for the privacy policy.
                intent.putExtra("service_protocol", true);
                activity.startActivity(intent);
            }
        };
        View.OnClickListener onClickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(activity, ProtocolActivity.class);
                intent2.putExtra("save_protocol", true);
                intent2.putExtra("navTitle", "隐私政策");
                activity.startActivity(intent2);
            }
        };
        ClickSpanListener clickSpanListener1 = new ClickSpanListener(onClickListener1);
        spannableStringBuilder.setSpan(foregroundColorSpan1, "请您务必仔细阅读和充分理解".length(), "请您务必仔细阅读和充分理解《用户服务协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickSpanListener1, "请您务必仔细阅读和充分理解".length(), "请您务必仔细阅读和充分理解《用户服务协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(activity.getResources().getColor(R.color.sa_blue_1));
        ClickSpanListener clickSpanListener2 = new ClickSpanListener(onClickListener2);
        spannableStringBuilder.setSpan(foregroundColorSpan2, "请您务必仔细阅读和充分理解《用户服务协议》和".length(), "请您务必仔细阅读和充分理解《用户服务协议》和《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickSpanListener2, "请您务必仔细阅读和充分理解《用户服务协议》和".length(), "请您务必仔细阅读和充分理解《用户服务协议》和《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTv.setText(spannableStringBuilder);
        // LinkMovementMethod is needed for taps on the ClickableSpan to reach their handlers. The
        // transparent highlight hides the selection color on tap.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setHighlightColor(activity.getResources().getColor(R.color.transparent));
    }

    /**
     * An inner class so it can reach the dialog's activity. Its onClick serves as both the span
     * callback and the OnClickListener method, forwarding to the wrapped listener.
     */
    public class ClickSpanListener extends ClickableSpan implements View.OnClickListener {

        private View.OnClickListener listener;

        public ClickSpanListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Drops the default link underline and repaints the text in the same blue as the
            // foreground span.
            ds.setUnderlineText(false);
            ds.setColor(activity.getResources().getColor(R.color.sa_blue_1));
        }
    }
}
