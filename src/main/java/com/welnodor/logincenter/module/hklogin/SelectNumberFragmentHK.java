/*
 * Shows a dialog where the user picks a phone-number area and hands that choice back to the login
 * screen. newInstance stores the dialog's mode and its starting selection as arguments, and
 * onViewCreated reads them back, binds the views and draws the starting highlight. Each tap on a
 * row updates selectedItemIndex and redraws the highlight through initSelectStatus. The confirm
 * button closes the dialog and passes the mode and the chosen index to
 * LoginActivityHK.selectCodeNumber; the close icon only closes the dialog and reports nothing.
 */
package com.welnodor.logincenter.module.hklogin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnodor.logincenter.R;

/**
 * 号码选择界面
 */

public class SelectNumberFragmentHK extends DialogFragment implements View.OnClickListener {

    /**
     * These values serve two purposes: they are the modes passed as selectType and the row indices
     * stored in selectedItemIndex, so 0 means the code-area mode or the first row depending on
     * where it is used.
     */
    public static final int CODEAREA = 0, HKAREA = 1, MCAREA = 2;

    private TextView numberLoginTv, hkNumberTv, hkPhoneCode, mcNumberTv, mcPhoneCode, selectTitleTv;
    private RelativeLayout codesRl, hkAreaRl, mcAreaRl;
    private ImageView concelImg, numberImg, hkNumberImg, mcNumberImg;
    private Button sureBtn;
    /**
     * Keeps CODEAREA when the dialog is created without arguments, because onViewCreated only
     * overwrites it when arguments are present.
     */
    private int selectType = CODEAREA;
    /**
     * Holds the row currently highlighted; it changes on every row tap and is reported only when
     * confirm is pressed.
     */
    private int selectedItemIndex;
    private int defaultSelectedItemIndex;

    /**
     * Creates the dialog with both values stored in its argument Bundle, so they are read again in
     * onViewCreated rather than kept in fields set here.
     */
    public static SelectNumberFragmentHK newInstance(int selectType, int selectItemIndex) {
        SelectNumberFragmentHK selectNumberFragment = new SelectNumberFragmentHK();
        Bundle bundle = new Bundle();
        bundle.putInt("area_select_type", selectType);
        bundle.putInt("area_select_index", selectItemIndex);
        selectNumberFragment.setArguments(bundle);
        return selectNumberFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lc_hk_select_number_layout, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            selectType = getArguments().getInt("area_select_type", CODEAREA);
            // When the index argument is missing it falls back to 0, which selects the first row.
            selectedItemIndex = getArguments().getInt("area_select_index", CODEAREA);
        }
        numberLoginTv = view.findViewById(R.id.number_login);
        numberLoginTv.setOnClickListener(this);

        hkNumberTv = view.findViewById(R.id.hkphone_login);
        hkPhoneCode = view.findViewById(R.id.hkphone_code_tv);

        mcNumberTv = view.findViewById(R.id.mcphone_login);
        mcPhoneCode = view.findViewById(R.id.mcphone_code_tv);
        codesRl = view.findViewById(R.id.code_area_rl);
        hkAreaRl = view.findViewById(R.id.hk_area_rl);
        hkAreaRl.setOnClickListener(this);
        mcAreaRl = view.findViewById(R.id.mc_area_rl);
        mcAreaRl.setOnClickListener(this);
        numberImg = view.findViewById(R.id.number_Img);
        hkNumberImg = view.findViewById(R.id.hknumber_img);
        mcNumberImg = view.findViewById(R.id.mcnumber_img);
        selectTitleTv = view.findViewById(R.id.select_title_tv);
        concelImg = view.findViewById(R.id.concel_area_img);
        concelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureBtn = view.findViewById(R.id.select_area_sure);
        sureBtn.setOnClickListener(this);
        // In any mode other than CODEAREA, the code-area row is hidden and the title switches to
        // the international-code text, so only the HK and MC rows can be tapped.
        if (selectType == CODEAREA) {
            codesRl.setVisibility(View.VISIBLE);
        } else {
            codesRl.setVisibility(View.GONE);
            selectTitleTv.setText(R.string.text_hk_select_international_code);
        }

        // Draws the starting selection only after every view field has been bound, because
        // initSelectStatus uses all of them.
        initSelectStatus(selectedItemIndex);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.number_login) {
            selectedItemIndex = CODEAREA;
            initSelectStatus(selectedItemIndex);
        } else if (v.getId() == R.id.hk_area_rl) {
            selectedItemIndex = HKAREA;
            initSelectStatus(selectedItemIndex);
        } else if (v.getId() == R.id.mc_area_rl) {
            selectedItemIndex = MCAREA;
            initSelectStatus(selectedItemIndex);
        } else if (v.getId() == R.id.select_area_sure) {
            // The host activity must be a LoginActivityHK; if it is not, the cast throws a
            // ClassCastException.
            dismiss();
            ((LoginActivityHK) getActivity()).selectCodeNumber(selectType, selectedItemIndex);
        }
    }

    /**
     * Highlights one row and dims the others: the chosen row gets the blue text color and a
     * visible check image, and the other two get the unselected color with their images hidden.
     * For example, index 2 (MCAREA) turns the MC number and its code blue and hides the other two
     * check images. Any value other than 0, 1 or 2 matches no branch and leaves the views
     * unchanged. The views must already be bound, so this should not be called before
     * onViewCreated.
     */
    public void initSelectStatus(int selectedItemIndex) {
        if (selectedItemIndex == CODEAREA) {
            numberImg.setVisibility(View.VISIBLE);
            numberLoginTv.setTextColor(getResources().getColor(R.color.language_tv_blue));

            hkNumberImg.setVisibility(View.GONE);
            hkNumberTv.setTextColor(getResources().getColor(R.color.area_tv_unselect));
            hkPhoneCode.setTextColor(getResources().getColor(R.color.area_tv_unselect));

            mcNumberImg.setVisibility(View.GONE);
            mcNumberTv.setTextColor(getResources().getColor(R.color.area_tv_unselect));
            mcPhoneCode.setTextColor(getResources().getColor(R.color.area_tv_unselect));

        } else if (selectedItemIndex == HKAREA) {
            hkNumberTv.setTextColor(getResources().getColor(R.color.language_tv_blue));
            hkPhoneCode.setTextColor(getResources().getColor(R.color.language_tv_blue));
            hkNumberImg.setVisibility(View.VISIBLE);

            numberImg.setVisibility(View.GONE);
            numberLoginTv.setTextColor(getResources().getColor(R.color.area_tv_unselect));

            mcNumberImg.setVisibility(View.GONE);
            mcNumberTv.setTextColor(getResources().getColor(R.color.area_tv_unselect));
            mcPhoneCode.setTextColor(getResources().getColor(R.color.area_tv_unselect));

        } else if (selectedItemIndex == MCAREA) {
            mcNumberTv.setTextColor(getResources().getColor(R.color.language_tv_blue));
            mcPhoneCode.setTextColor(getResources().getColor(R.color.language_tv_blue));
            mcNumberImg.setVisibility(View.VISIBLE);

            hkNumberImg.setVisibility(View.GONE);
            hkNumberTv.setTextColor(getResources().getColor(R.color.area_tv_unselect));
            hkPhoneCode.setTextColor(getResources().getColor(R.color.area_tv_unselect));

            numberImg.setVisibility(View.GONE);
            numberLoginTv.setTextColor(getResources().getColor(R.color.area_tv_unselect));
        }
    }

}
