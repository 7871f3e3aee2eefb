/*
 * Caches the child views of one group row so each lookup by id happens once per row. Each getter
 * finds its view in the base view on first use and returns the stored reference afterward. The
 * base view is fixed at construction, so one cache belongs to one inflated row.
 */
package com.bravimex.mcommerce.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;

public class GroupViewCache {
    private View mBaseView;
    private TextView numberTextView;
    private TextView nameTextView;
    private ImageView dialImg;
    private TextView cusTypeTextView;
    private CheckBox mCheckBox;

    /**
     * When the id is absent, findViewById returns null. That null is not cached, so the lookup
     * repeats on every call.
     */
    public CheckBox getCheckBoxView() {
        if (mCheckBox == null) {
            mCheckBox = (CheckBox)mBaseView.findViewById(R.id.exportCheckBox);
        }
        return mCheckBox;
    }

    /**
     * mBaseView must be the inflated row that contains all five ids.
     */
    public GroupViewCache(View mBaseView) {
        super();
        this.mBaseView = mBaseView;
    }
    
    public TextView getNameView() {
        if (nameTextView == null) {
            nameTextView = (TextView) mBaseView.findViewById(R.id.cusName);
        }
        return nameTextView;
    }

    public TextView getNumberView() {
        if (numberTextView == null) {
            numberTextView = (TextView) mBaseView.findViewById(R.id.cusNumber);
        }
        return numberTextView;
    }

    public TextView getCusTypeView() {
        if (cusTypeTextView == null) {
            cusTypeTextView = (TextView) mBaseView.findViewById(R.id.cusType);
        }

        return cusTypeTextView;
    }

    public ImageView getDialView() {
        if (dialImg == null) {
            dialImg = (ImageView) mBaseView.findViewById(R.id.DialImage);
        }
        return dialImg;
    }

}
