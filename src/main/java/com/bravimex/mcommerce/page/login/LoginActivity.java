/*
 * Drives the login screen: on creation it fills in the last saved account number, then runs an
 * upgrade check that either opens the maintenance screen or goes on to load configuration.
 * Submitting by button or by the keyboard's done/enter key checks both fields, then runs login()
 * only if the widget configuration has been synchronized and loads configuration otherwise. A
 * successful LoginTask opens a notification target, the protocol page or MainActivity, saves the
 * account number and finishes. Each background task shows the shared DialogManager loading dialog
 * and dismisses it when the task ends.
 */
package com.bravimex.mcommerce.page.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.hub.shellapp.config.Environment;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellapp.model.UpgradeInfo;
import com.bravimex.hub.shellapp.task.CheckUpgradeTask;
import com.bravimex.hub.shellapp.task.LoadConfigTask;
import com.bravimex.hub.shellapp.util.TrackingHelper;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.page.login.component.LoginTask;
import com.bravimex.mcommerce.page.login.widget.ClearEditText;
import com.bravimex.mcommerce.page.main.MainActivity;
import com.bravimex.mcommerce.page.protocol.ProtocolAgreeActivity;
import com.bravimex.mcommerce.page.welcome.SystemMaintenanceActivity;
import com.bravimex.mcommerce.util.NotificationIntentUtil;
import com.bravimex.mcommerce.util.UpgradeUtils;
import com.bravimex.mcommerce.view.DialogManager;
import com.bravimex.scheduler.notification.BravimexHubReminderService;

/**
 * 登录界面
 */
public class LoginActivity extends Activity {

    private ClearEditText sa_edt_ada;
    private ClearEditText sa_edt_password;

    /**
     * Preferences file that holds the last account number; PREFERENCES_ADA_BEFORE_FIELD_KEY is its
     * only key here.
     */
    private static final String PREFERENCES_STORE_KEY = "login_ada_preferences_key";
    private static final String PREFERENCES_ADA_BEFORE_FIELD_KEY = "login_ada_key";

    /**
     * Lets the password field submit the form: IME_ACTION_DONE covers the soft keyboard's done key
     * and IME_NULL a hardware enter key. Returning true consumes the event; other actions fall
     * through to default handling.
     */
    TextView.OnEditorActionListener etvActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                onLoginButtonClick(v);

                return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sa_activity_login);
        initView();
        initBeforeLoginAda();
        // Runs after initBeforeLoginAda, so the account field is already filled while the upgrade
        // check's loading dialog is up.
        checkUpgrade();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onStart and the login result, which both read
        // getIntent(), see the newest launch intent, such as one from a notification.
        setIntent(intent);
    }

    private void startSchedulerService() {

        Intent intent = new Intent(this, BravimexHubReminderService.class);

        this.startService(intent);

    }

    @Override
    protected void onStart() {
        super.onStart();
        final Intent intent = this.getIntent();

        final String action = intent.getAction();

        // A null action means an ordinary launch; with a restored account number, focus moves to
        // the password so the user types only that.
        if (action == null) {
            if(!TextUtils.isEmpty(sa_edt_ada.getText().toString())) {
                sa_edt_password.requestFocus();
            }
        }
    }

    public void initView() {

        sa_edt_ada = (ClearEditText) findViewById(R.id.sa_login_ada);
        sa_edt_password = (ClearEditText) findViewById(R.id.sa_login_password);

        sa_edt_password.setOnEditorActionListener(etvActionListener);
    }

    private boolean isPad(){
        return (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void initBeforeLoginAda() {
        // "0" is the default from geBeforeloginAda and marks "nothing saved"; e.g. a stored
        // "12345" is put in the account field, a missing entry leaves it empty.
        if (!geBeforeloginAda().equals("0")) {
            sa_edt_ada.setText(String.valueOf(geBeforeloginAda()));
        }
    }

    public void login() {
        // Parses the account text as a long; checkInputInfo only rejects blank text before this
        // point.
        long ada = Long.valueOf(sa_edt_ada.getText().toString());
        String password = sa_edt_password.getText().toString();

        DialogManager.getInstance().showLoadingDialog(this);

        LoginTask loginTask = new LoginTask(ada, password) {
            @Override
            protected void onPostExecute(LoginTaskResult result) {
                super.onPostExecute(result);

                DialogManager.getInstance().dismissLoadingDialog();

                // A result has either an error or a user; an error with an empty message falls
                // back to the generic network-failure toast.
                if (result.getError() != null) {
                    if (TextUtils.isEmpty(result.getError().getMessage())) {
                        Toast.makeText(LoginActivity.this, "网络连接失败，请重试！", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(LoginActivity.this, result.getError().getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    TrackingHelper.trackCustomEvents("bravimexHub.user.login");
                    Intent intent = LoginActivity.this.getIntent();
                    // A notification launch goes to the intent built by NotificationIntentUtil for
                    // MainActivity, skipping the protocol check below.
                    if (NotificationIntentUtil.isNotificationIntent(intent)) {//PUSH提示框的消息跳转
                        Intent webIntent = NotificationIntentUtil.doNotificationIntent(
                                LoginActivity.this, MainActivity.class, intent);

                        startActivity(webIntent);

                    }else{
                        UserManager userManager = ComponentEngine.getInstance()
                                .getComponent(UserManager.class);
                        if (userManager.hadLoginedBefore()) {
                            Intent intent2 = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent2);
                        } else {
                            // The flag is set before ProtocolAgreeActivity opens, so on later
                            // logins where hadLoginedBefore() returns true the app goes straight
                            // to MainActivity.
                            userManager.setHadLoginedBefore();
                            Intent intent2 = new Intent(LoginActivity.this,
                                    ProtocolAgreeActivity.class);
                            startActivity(intent2);
                        }
                    }
                    // Saves the number only after a successful login and before finish(), so the
                    // next launch prefills an account that worked.
                    setCurrentLoginAda();
                    finish();
                }
            }
        };

        loginTask.execute();
    }

    public void onLoginButtonClick(View view) {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard first so that toasts and the loading dialog are not covered.
        if (m.isActive()) {
            m.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (checkInputInfo()) {
            WidgetManager widgetManager = ComponentEngine.getInstance().getComponent(
                    WidgetManager.class);
            // 如果未同步配置，则先同步配置
            if (!widgetManager.hasSynchronized()) {
                // This tap only loads configuration; login() runs on a later tap in which
                // hasSynchronized() returns true.
                loadConfig();
            } else {
                login();
            }

        }
    }

    /**
     * Also called from checkUpgrade at startup. Failures only show a toast; success changes
     * nothing on screen.
     */
    public void loadConfig() {
        DialogManager.getInstance().showLoadingDialog(this);

        LoadConfigTask loadConfigTask = new LoadConfigTask() {
            @Override
            protected void onPostExecute(LoadConfigTask.Result result) {
                super.onPostExecute(result);

                DialogManager.getInstance().dismissLoadingDialog();

                if (result.getError() != null) {
                    Toast.makeText(LoginActivity.this, "加载配置信息失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };

        loadConfigTask.execute();
    }

    public boolean checkInputInfo() {
        String ada = sa_edt_ada.getText().toString();
        String password = sa_edt_password.getText().toString();

        // Text is trimmed, so whitespace-only input counts as empty. The account is checked first,
        // so when both fields are blank only the account message appears.
        if (ada == null || ada.trim().equals("")) {
            Toast.makeText(this, "请输入您的账号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (password == null || password.trim().equals("")) {
            Toast.makeText(this, "请输入您的密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public String geBeforeloginAda() {
        // Mode 0 is Context.MODE_PRIVATE. Returns the stored string, or "0" when no number has
        // been saved.
        SharedPreferences settings = getSharedPreferences(PREFERENCES_STORE_KEY, 0);
        return settings.getString(PREFERENCES_ADA_BEFORE_FIELD_KEY, "0");
    }

    public void setCurrentLoginAda() {

        SharedPreferences settings = getSharedPreferences(PREFERENCES_STORE_KEY, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(PREFERENCES_ADA_BEFORE_FIELD_KEY, sa_edt_ada.getText().toString());
        // commit() writes synchronously, so the value is on disk before the activity finishes.
        editor.commit();
    }

    /**
     * Clears both fields and moves focus back to the account field.
     */
    public void clearLoginInfo() {
        sa_edt_ada.setText("");
        sa_edt_password.setText("");
        sa_edt_ada.requestFocus();
    }

    public void forgetPassword(View view) {
        Intent intent = new Intent();
        // Opens the forgot-password address with ACTION_VIEW, so any app that handles that URI may
        // show it.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(android.net.Uri.parse(Environment.URL_FORGET_PASWORD));
        startActivity(intent);
    }
    
    public void forgetAda(View view) {
        Intent intent = new Intent();
        // Launches whatever activity answers this custom action, passing the page address, the
        // hasNav and firstIn flags and a title from string resources.
        intent.setAction("bravimex.hub.cordova.web");
        intent.putExtra("url", com.bravimex.hub.shellsdk.Environment.FORGET_ADA_URL);
        intent.putExtra("hasNav", true);
        intent.putExtra("firstIn", false);
        intent.putExtra("name", getString(R.string.sa_tv_forget_ada));
        startActivity(intent);
	}
    

    public void loginInstruction(View view) {
        Intent intent = new Intent();
        // Opens a fixed instructions page with ACTION_VIEW.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(android.net.Uri.parse("https://info.example/content/china/accl/commerce/info/salescom/zh_cn/others/open-interface/14032601.html"));
        startActivity(intent);
    }
	
	public void checkUpgrade() {
        DialogManager.getInstance().showLoadingDialog(this);
        CheckUpgradeTask checkUpgradeTask = new CheckUpgradeTask() {
            @Override
            protected void onPostExecute(CheckUpgradeTask.Result result) {
                super.onPostExecute(result);

                DialogManager.getInstance().dismissLoadingDialog();
                
                // A failed check is only logged and startup goes on to load configuration, so the
                // screen stays usable.
                if (result.getError() != null) {
                    Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("Check upgrade failured: %s",
                            result.getError().getMessage()));
                    loadConfig();
                } else {
                    UpgradeInfo upgradeInfo = result.getUpgradeInfo();
                    // An offline flag of exactly "1" sends the user to SystemMaintenanceActivity
                    // and finishes, and configuration is not loaded. Any other value continues
                    // normally.
                    if(!TextUtils.isEmpty(upgradeInfo.getOffline())&&upgradeInfo.getOffline().equals("1")) {
						Intent intent = new Intent(LoginActivity.this,SystemMaintenanceActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // The upgrade reminder is shown, but configuration still loads behind it.
                        if (upgradeInfo.isNeedUpgrade()) {
                            UpgradeUtils.getInstance().upgradeRemindDialog(LoginActivity.this,
                                    upgradeInfo);
                        }
                        loadConfig();
                    }   
                }

            }
        };
        checkUpgradeTask.execute();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any upgrade reminder so that it is not left attached to this destroyed
		// activity.
		UpgradeUtils.getInstance().dismissDialog();
	}
	
}
