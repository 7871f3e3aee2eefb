/*
 * Runs the app's start-up path: it probes the device for a camera and SIM, checks the network and
 * SD card, opens the database and reads a stored update flag to choose what happens next. On the
 * registration path, mResultVersion compares the server's app version with the installed one and
 * either opens the update dialog or goes on through onGoingPage, which picks the login screen or
 * the main page. The dialog's widgets, the alert and the download task live in fields so other
 * methods can reach them afterwards.
 */
package com.bravimex.mcommerce.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.db.DBAdapter;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.db.XmlDB;
import com.bravimex.mcommerce.dne.config.MobileConfig;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.dne.file.FolderHelper;
import com.bravimex.mcommerce.dne.pdaservice.PdaHelper;
import com.bravimex.mcommerce.dne.pdaservice.NetworkHelper;
import com.bravimex.mcommerce.login.LoginBiz;
import com.bravimex.mcommerce.pojo.UserDTO;
import com.bravimex.mcommerce.task.UpdateAppVersionTask;
import com.bravimex.mcommerce.task.VersionSyncTask;
import com.bravimex.mcommerce.ui.AlarmHelper;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.ui.DialogManager;
import com.bravimex.mcommerce.ui.ScreenManager;

import java.io.File;

public class WelcomeActivity extends BaseActivity {
	private boolean isReg;
	private Button checkUpdate;
	private Button updateLater;
	private String mServerVersion;

	private String mLocalAppVersion;
	private TextView currentVerMsg;
	private TextView newVerMsg;
	public ProgressBar proceesBar;
	public TextView resultMsg;
	private LinearLayout buttonLayout;
	public AlertDialog alert;
	private UpdateAppVersionTask mUpdateTask;

	public UpdateAppVersionTask getUpdateVerTask() {
		// Null until the user starts a download from the update dialog.
		return mUpdateTask;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// Registers the activity with the application before any checks run.
		application.setWelcomeActivity(this);
		checkCamera();
		checkSimCard();
		initData();
	}

	private void checkSimCard() {
		TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Any SIM state other than READY, including absent or locked, counts as no SIM.
		if (mTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
			ObjectPool.mApplication.setHasSimCard(false);
		} else {
			ObjectPool.mApplication.setHasSimCard(true);
		}
	}

	private void checkCamera() {
		Camera camera = null;
		// Assumes a camera and clears the flag if open returns null or throws.
		ObjectPool.mApplication.setHasCamera(true);
		try {
			camera = Camera.open();
			if (camera == null) {
				ObjectPool.mApplication.setHasCamera(false);
			}
			Log.d("WelcomeActivity", "----It has camera");
		} catch (RuntimeException e) {
			ObjectPool.mApplication.setHasCamera(false);
			Log.d("WelcomeActivity", "no camera");
		} finally {
			if (camera != null) {
				// Releases the camera right away so the probe does not keep it from other apps.
				camera.release();
			}
		}
	}

	public void initData() {
		// Loaded first because onGoingPage reads StringPool.flag later.
		StringPool.flag = XmlDB.getInstance(this).getLoginFlag();
		if (!NetworkHelper.getInstance(this).isNetSucces()) {
			DialogManager.getInstance().showNetMsgDialog(this);
		} else {
			if (!FolderHelper.getInstance().getSdcarStatus()) {
				DialogManager.getInstance().showSdCardTipDialog(this);
			} else {
				// The folder, database adapter, animation and alarm helper are created only when
				// the network and SD card checks both pass.
				FolderHelper.getInstance().createFolder();
				DatabaseConstant.mDBAdapter = new DBAdapter(this,
						"mcommerce.db", 2);
				Constants.Anim_Alpha = AnimationUtils.loadAnimation(
						application, R.anim.alpha_action);
				ObjectPool.mAlarmHelper = new AlarmHelper(this);
				String mFlag = XmlDB.getInstance(this).getUpdateVerFlag();
				// Flags are compared ignoring case; any flag other than these two leaves the
				// screen without going further.
				if (StringPool.UPDATE_VER_NORMAL.equalsIgnoreCase(mFlag)) {
					DialogManager.getInstance().showStartAppAskDialog(this);
				} else if (StringPool.UPDATE_VER_REG
						.equalsIgnoreCase(mFlag)) {
					mResultVersion();
				}
			}
		}
	}

	public void init() {
		isReg = LoginBiz.getLoginBiz(this).isRegister();
		// An unregistered user goes to registration; otherwise a version sync task starts with an
		// empty argument array.
		if (!isReg) {
			ScreenManager.Instance().showRegister(this);
		} else {
			VersionSyncTask mSTask = new VersionSyncTask(this);
			mSTask.execute(new UserDTO[] {});
		}
	}

	// compare Server version and local version
	public void mResultVersion() {
		mLocalAppVersion = MobileConfig.getInstance(this).getAppVersion();
		// A code of "N" skips the version check, as do a missing local version and an empty server
		// version.
		if ("N".equalsIgnoreCase(ObjectPool.mApplication
				.getUpdateAppObj().getCode())) {
			onGoingPage();
		} else {
			if (mLocalAppVersion == null) {
				onGoingPage();
			} else {
				mServerVersion = ObjectPool.mApplication.getUpdateAppObj().getAppVersion();
				if (mServerVersion == null || "".equalsIgnoreCase(mServerVersion)) {
					onGoingPage();
				} else {
					try {
						// Versions are compared part by part as whole numbers, so "1.10" ranks above
						// "1.9". If either value does not parse, the exception is logged and the
						// next page is shown.
						if (Register.compareVersions(mServerVersion, mLocalAppVersion) > 0) {
							showUpdateAppDialog();
						} else {
							onGoingPage();
						}
					} catch (Exception e) {
						e.printStackTrace();
						onGoingPage();
					}
				}
			}
		}
	}

	public void onGoingPage() {
		String pwdStatus = ObjectPool.mApplication.getUserDto().getPwdStatus();
		// A flag of DEFAULT_LOGIN or YES_LOGIN always leads to the login screen; any other flag
		// opens the main page only when the saved password status matches PWD_VALID_FLAG. It
		// requires a user DTO in the application object.
		if (StringPool.flag.equalsIgnoreCase(StringPool.DEFAULT_LOGIN)
				|| StringPool.flag.equalsIgnoreCase(StringPool.YES_LOGIN)) {
			ScreenManager.Instance().showLogin(this);
		} else {
			if (StringPool.PWD_VALID_FLAG.equalsIgnoreCase(pwdStatus)) {
				ScreenManager.Instance().showPageActivity(this);
			} else {
				ScreenManager.Instance().showLogin(this);
			}
		}
	}

	public void showUpdateAppDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.update_version,
				null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		checkUpdate = (Button) view.findViewById(R.id.checkUpdate);
		updateLater = (Button) view.findViewById(R.id.updateLater);
		currentVerMsg = (TextView) view.findViewById(R.id.currentVer);
		newVerMsg = (TextView) view.findViewById(R.id.newVer);
		resultMsg = (TextView) view.findViewById(R.id.result);
		proceesBar = (ProgressBar) view.findViewById(R.id.seekbar);
		buttonLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
		builder.setIcon(R.drawable.help)
				.setTitle(getString(R.string.checkUpdateMsg)).setView(view);
		alert = builder.create();
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// Back is consumed on both press and release so the dialog is never dismissed
					// by it, and the confirm dialog opens only once, on release.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						showBackDialog();
					}
					return true;
				}
				// Returns false so other keys still reach the dialog's default handling.
				return false;
			}
		});
		// Kept hidden until setVisiable is called.
		proceesBar.setVisibility(View.GONE);
		currentVerMsg.setText(mLocalAppVersion);
		newVerMsg.setText(mServerVersion);
		checkUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isExit = checkApkExist();
				// If the APK for the server version is already on disk, the installer opens
				// without downloading again.
				if (isExit) {
					ScreenManager.Instance().showSetupIntent(WelcomeActivity.this);
				} else {
					mUpdateTask = new UpdateAppVersionTask(WelcomeActivity.this);
					// The user's client id is passed to the download task; the button is then
					// disabled and the later button removed, so the user can neither start a
					// second download nor skip it.
					mUpdateTask.execute(new String[]{ObjectPool.mApplication.getUserDto().getClientId()});
					checkUpdate.setText(getString(R.string.mLoadingStr));
					checkUpdate.setEnabled(false);
					buttonLayout.removeView(updateLater);
				}
			}
		});
		boolean isUpdateLater = ObjectPool.mApplication.getUpdateAppObj()
				.getIsUpdateLater().equalsIgnoreCase("Y");
		updateLater.setEnabled(isUpdateLater);
		updateLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onGoingPage();
			}
		});
		alert.show();
	}

	public void setVisiable() {
		// Requires showUpdateAppDialog to have run, since proceesBar is null before that.
		proceesBar.setVisibility(View.VISIBLE);
	}

	public void showFailUpdateDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage(R.string.mFailUpdateExit)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog cannot be cancelled, so confirming and closing the app is the
						// only way out.
						PdaHelper.closeApplication();
					}
				}).setCancelable(false).show();
	}

	public void setAlertInVisiable() {
		// Requires showUpdateAppDialog to have created the alert first.
		alert.dismiss();
	}

	public boolean checkApkExist() {

		// The file name must match the one the update task saves, for example
		// BravimexCommerce_2.1.apk.
		String path = StringPool.filePath +"/BravimexCommerce_"
				+ ObjectPool.mApplication.getUpdateAppObj().getAppVersion()
				+ ".apk";
		File mFile = new File(path);
		// True bypasses the download in the update button's handler.
		return mFile.exists();
	}

}
