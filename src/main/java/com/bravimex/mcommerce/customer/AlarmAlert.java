/*
 * Alarm screen: it reads the title and content extras, shows a dialog and plays the default alarm
 * ringtone in a loop. The dialog's key listener consumes every key, so the close button is the way
 * out. That button stops and releases the player, ends the whole process if the application global
 * is null, and finishes the activity. `onDestroy` dismisses the dialog and releases any player
 * still held.
 */
package com.bravimex.mcommerce.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.constants.ObjectPool;

public class AlarmAlert extends Activity {
	private MediaPlayer player;
	private String mTipTitle;
	private String mTipDes;
	private AlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTipTitle = getIntent().getCharSequenceExtra("title").toString();
		mTipDes = getIntent().getCharSequenceExtra("content").toString();
		player = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		
		mDialog = new AlertDialog.Builder(this).setIcon(R.drawable.clock).setTitle(mTipTitle).setMessage(mTipDes)
			.setPositiveButton(R.string.mCloseClock, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The checks make sure the player is active before it is stopped; nulling it
					// afterwards makes `onDestroy` skip a second release.
					if ((player.isLooping()) || (player.isPlaying())) {
						player.stop();
						player.release();
						player = null;
					}
					// With no application global, the process is ended outright instead of only
					// finishing this screen.
					if (ObjectPool.mApplication == null) {
						System.exit(0);
						android.os.Process.killProcess(android.os.Process.myPid());
					}
					AlarmAlert.this.finish();
				}
			}).
			setOnKeyListener(new DialogInterface.OnKeyListener() {
				// 屏蔽按键，只能通过按钮关闭
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					event.getKeyCode();
					return true;
				}
			}).show();
		// Playback starts after the dialog is shown and keeps repeating until the close button is
		// pressed or the screen is destroyed.
		player.setLooping(true);
		player.start();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		event.getKeyCode();
		return super.onKeyUp(keyCode, event);
	}
	
}
