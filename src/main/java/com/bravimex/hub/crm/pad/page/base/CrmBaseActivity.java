/*
 * Gives CRM screens a shared frame. onCreate sets one base layout that holds a title bar and a
 * content area, then caches those views in protected fields. Subclasses fill the title bar through
 * the set methods and put their own layout into the content frame with setContentLayout. Every
 * setter depends on the cached fields, so it can only be called once super.onCreate has run. Each
 * setter makes its view visible, and none of them hides it again.
 */
package com.bravimex.hub.crm.pad.page.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.pad.R;

public abstract class CrmBaseActivity extends BaseActivity {

    /**
     * Holds the simple name of BaseActivity, not of this class.
     */
    private static final String TAG = BaseActivity.class.getSimpleName();

    protected ImageView titleBar_leftIcon;
    protected ImageView titleBar_rightIcon;
    protected ImageView titleBar_searchIcon;

    protected TextView titleBar_leftTv;
    protected TextView titleBar_rightTv;
    protected TextView titleBar_titleTv;

    protected FrameLayout contentFL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set before initView_ looks up its ids; an activity with no
        // content view returns null from findViewById.
        setContentView(R.layout.activity_base_layout);
        initView_();
    }

    /**
     * 初始化View 缓存View
     */
    private void initView_() {

        // The lookups are done once and cached, so subclasses never search the view tree again.
        titleBar_leftIcon = (ImageView) findViewById(R.id.left_iv);
        titleBar_rightIcon = (ImageView) findViewById(R.id.right_iv);
        titleBar_searchIcon = (ImageView) findViewById(R.id.search_iv);
        titleBar_leftTv = (TextView) findViewById(R.id.left_tv);
        titleBar_rightTv = (TextView) findViewById(R.id.right_tv);
        titleBar_titleTv = (TextView) findViewById(R.id.title_tv);
        contentFL = (FrameLayout) findViewById(R.id.content_fl);

    }

    /**
     * Each title-bar setter shows its view before filling it, so a view hidden in the layout
     * appears on the first call.
     */
    protected void setLeftIcon(int resId) {
        this.titleBar_leftIcon.setVisibility(View.VISIBLE);
        this.titleBar_leftIcon.setImageResource(resId);
    }

    protected void setRightIcon(int resId) {
        this.titleBar_rightIcon.setVisibility(View.VISIBLE);
        this.titleBar_rightIcon.setImageResource(resId);

    }

    protected void setSearchIcon(int resId) {
        this.titleBar_searchIcon.setVisibility(View.VISIBLE);
        this.titleBar_searchIcon.setImageResource(resId);
    }

    protected void setLeftTv(String content) {
        this.titleBar_leftTv.setVisibility(View.VISIBLE);
        this.titleBar_leftTv.setText(content);
    }

    protected void setRightTv(String content) {
        this.titleBar_rightTv.setVisibility(View.VISIBLE);
        this.titleBar_rightTv.setText(content);
    }

    protected void setTitleTv(String content) {
        this.titleBar_titleTv.setVisibility(View.VISIBLE);
        this.titleBar_titleTv.setText(content);
    }

    /**
     * Inflates the subclass layout with attachToRoot set to true. It is added to the content frame
     * after any views already there rather than replacing them.
     */
    protected void setContentLayout(int resId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(resId, contentFL, true);
    }
}
