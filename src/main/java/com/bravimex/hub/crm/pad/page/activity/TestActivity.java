/*
 * A bare test screen that only shows test_layout and holds no state or logic.
 */
package com.bravimex.hub.crm.pad.page.activity;

import android.app.Activity;
import android.os.Bundle;

import com.bravimex.hub.crm.pad.R;

public class TestActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.test_layout);
    }
}
