/*
 * Caches the check box, name and number views of one row; each is found with findViewById on first
 * request and reused after that. Inside the other adapters, their inner classes of the same name
 * hide this package-private class, so each of those adapters uses its own ViewCache.
 */
package com.bravimex.mcommerce.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravimex.mcommerce.R;

class ViewCache
{

    private View baseView;
    private CheckBox mCheckBox;
    private TextView name;
    private TextView number;
    
    public ViewCache(View baseView)
    {
        this.baseView = baseView;
    }
    
    public CheckBox getCheckBoxView()
    {
        if(mCheckBox == null){
            mCheckBox = (CheckBox) baseView.findViewById(R.id.exportCheckBox);
        }
        return mCheckBox;
    }
    
    public TextView getNameView()
    {
        if (name == null){
            name = (TextView) baseView.findViewById(R.id.cusName);
        }
        return name;
        
    }

    public TextView getNumberView()
    {
        if(number == null) {
            number = (TextView) baseView.findViewById(R.id.cusNumber);
        }
        return number;
    }
    
}
