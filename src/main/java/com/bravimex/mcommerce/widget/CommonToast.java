/*
 * Shows a short, vertically centered custom toast with a title line and a body line as soon as it
 * is constructed. A null title or body hides that line, while an empty string leaves the line
 * visible with no text.
 */
package com.bravimex.mcommerce.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.mcommerce.R;

public class CommonToast {
	private View view;
	public CommonToast(Activity activity, String title, String body){
		view = LayoutInflater.from(activity).inflate(R.layout.sa_common_toast, null);
		TextView tvTitle = (TextView)view.findViewById(R.id.sa_toast_title);
		if(title == null){
			tvTitle.setVisibility(View.GONE);
		}else {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
		TextView tvBody = (TextView)view.findViewById(R.id.sa_toast_body);
		if(body == null){
			tvBody.setVisibility(View.GONE);
		}else{
			tvBody.setVisibility(View.VISIBLE);
			tvBody.setText(body);
		}
		
		// Constructing the object is the whole operation; the toast is shown at once, so nothing
		// needs to be called later.
		Toast toast = new Toast(activity);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}
