// Stand-in for UnionPay's payment plugin screen: no bank is reached. It answers "cancel" for the trade number
// (tn) it was given, unless a test's own call put that tn into PAID, then "success".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PayActivity extends Activity {
    public static final Set<String> PAID = Collections.synchronizedSet(new HashSet<String>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid = PAID.contains(getIntent().getStringExtra("tn"));
        setResult(paid ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("pay_result", paid ? "success" : "cancel"));
        finish();
    }
}
