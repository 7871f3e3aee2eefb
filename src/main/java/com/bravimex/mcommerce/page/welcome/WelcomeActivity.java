/*
 * Shows the animated welcome screen, logs out any user on each resume, and decides by develop mode
 * whether to check for an upgrade. In Publish mode the upgrade result picks one of three ends: the
 * maintenance screen, a forced upgrade dialog that opens the download link, or loading the config;
 * QA modes load the config directly. A leftward swipe on the welcome image opens the login screen
 * without waiting for those tasks.
 */
package com.bravimex.mcommerce.page.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellapp.model.UpgradeInfo;
import com.bravimex.hub.shellapp.task.CheckUpgradeTask;
import com.bravimex.hub.shellapp.task.LoadConfigTask;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.page.login.LoginActivity;
import com.bravimex.mcommerce.util.CrashHandler;
import com.bravimex.mcommerce.view.DialogManager;

/**
 * Welcome to Bravimex Business
 *
 */
public class WelcomeActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {

	private ImageView iv_moving;
	private ImageView iv_welcome;

	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sa_activity_welcome);
		// Installed before the views and tasks start so their crashes reach this handler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext()));
		initView();
		setAnimation();
		checkUpgrade();
	}

	/**
	 * viewInitial
	 */
	public void initView() {
		iv_moving = (ImageView) findViewById(R.id.sa_moving_img);
		iv_moving.setImageResource(R.drawable.sa_loading_animation);
		iv_welcome = (ImageView) findViewById(R.id.sa_welcome_img);
		iv_welcome.setOnTouchListener(this);
		// onDown returns false, so the detector does not claim the down event; being
		// long-clickable makes the view consume it, and without that the move and up events of a
		// swipe would not reach onTouch and onFling could not fire.
		iv_welcome.setLongClickable(true);
		detector = new GestureDetector(this);
		detector.setIsLongpressEnabled(true);
	}

	/**
	 * setting animation
	 */
	public void setAnimation() {
		TranslateAnimation animation = new TranslateAnimation(-300, 0, 0, 0);// 容器移动
		animation.setDuration(10000);
		animation.setRepeatCount(Integer.MAX_VALUE);
		animation.setRepeatMode(TranslateAnimation.REVERSE);

		// The cast holds only because initView has just set the animation-list drawable, so
		// initView must run first.
		AnimationDrawable loadingAnim = (AnimationDrawable) iv_moving.getDrawable();
		loadingAnim.start();
	}

	private void loadConfig() {

		// Dismissed when the config task finishes, whatever its result.
		DialogManager.getInstance().showLoadingDialog(this);
		new LoadConfigTask() {
			@Override
			protected void onPostExecute(LoadConfigTask.Result result) {
				super.onPostExecute(result);
				DialogManager.getInstance().dismissLoadingDialog();
			}
		}.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
		// Runs on every resume, not only the first, so returning to this screen always clears the
		// session.
		userManager.logout();
	}

	public void checkUpgrade() {

		// Only Publish mode shows a dialog and runs the upgrade task; QA modes skip the check and
		// load the config; any other mode does neither.
		if (ShellSDK.getInstance().getCurrentDevelopMode() == DevelopMode.Publish) {
			DialogManager.getInstance().showLoadingDialog(this);
		}

		if (ShellSDK.getInstance().getCurrentDevelopMode() == DevelopMode.QaOut || ShellSDK.getInstance().getCurrentDevelopMode() == DevelopMode.QaIn) {
			loadConfig();
		}

		CheckUpgradeTask checkUpgradeTask = new CheckUpgradeTask() {

			@Override
			protected void onPostExecute(CheckUpgradeTask.Result result) {
				super.onPostExecute(result);
				DialogManager.getInstance().dismissLoadingDialog();
				// A failed check is not fatal: the config is loaded as if no upgrade were needed.
				if (result.getError() != null) {
					Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("Check upgrade failured: %s", result.getError().getMessage()));
					loadConfig();
					return;
				}

				final UpgradeInfo upgradeInfo = result.getUpgradeInfo();
				// Only the exact string "1" counts as offline; null or empty values fall through
				// to the upgrade branch.
				if(!TextUtils.isEmpty(upgradeInfo.getOffline()) && upgradeInfo.getOffline().equals("1")) {
					Intent i = new Intent(WelcomeActivity.this, SystemMaintenanceActivity.class);
					startActivity(i);
					finish();
				} else {
					if (upgradeInfo.isNeedUpgrade()) {
						AlertDialog dialog = new AlertDialog.Builder(WelcomeActivity.this)
								.setTitle("提示")
								.setMessage(upgradeInfo.getDescription())
								.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Uri uri = Uri.parse(upgradeInfo.getUrl());
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
										WelcomeActivity.this.finish();
									}
								})
								.setCancelable(false).create();
						// Not cancelable and with one button, so the only way out is opening the
						// link, which also finishes this activity.
						dialog.show();

						// Runs as soon as the dialog is shown, not when the button is tapped.
						ComponentEngine.getInstance().getComponent(WidgetManager.class).setSynchronized(false);
					} else {
						Log.i("AMWAYHUB_DEBUG.SHELLAPP", "Check upgrade result: don't need upgrade");
						loadConfig();
					}
				}
			}
		};
		if (ShellSDK.getInstance().getCurrentDevelopMode() == DevelopMode.Publish) {
			checkUpgradeTask.execute();
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Fires only for a leftward swipe longer than 120 pixels: from x=500 to x=350 gives 150
		// and opens login, while 500 to 400 gives 100 and does nothing.
		if(e1.getX()-e2.getX()>120){
			Intent intent =new Intent(this,LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.sa_welcome_in_from_rights, R.anim.sa_welcome_out_to_left);
			WelcomeActivity.this.finish();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);		// touch screen to call onTouchEvent
	}

	/**
	 * The remaining gesture callbacks do nothing and claim no events.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}


	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		return false;
	}


	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
