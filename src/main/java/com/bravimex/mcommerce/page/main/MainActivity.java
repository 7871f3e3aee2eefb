package com.bravimex.mcommerce.page.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.permission.PermissionReq;
import com.bravimex.common.lib.utils.PreferenceUtils;
import com.bravimex.hub.crm.iteration.business.SyncCustomerServiceBusiness;
import com.bravimex.hub.shellapp.db.SharePrefUtil;
import com.bravimex.hub.shellapp.db.ThemeDBUtil;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetInfoManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetInfo;
import com.bravimex.hub.shellapp.task.AECWifiEnableTask;
import com.bravimex.hub.shellapp.task.CheckWidgetStatusTask;
import com.bravimex.hub.shellapp.util.TrackingHelper;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.hub.sr.pad.helper.NavUserNameBolderHelper;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.intf.UnReadMsgListener;
import com.bravimex.mcommerce.manager.DialogReminderManager;
import com.bravimex.mcommerce.manager.MessageCenterManager;
import com.bravimex.mcommerce.manager.NotificationIntentManager;
import com.bravimex.mcommerce.page.setting.SettingFragmentActivity;
import com.bravimex.mcommerce.page.welcome.SystemMaintenanceActivity;
import com.bravimex.mcommerce.util.ImageLoadUtil;
import com.bravimex.mcommerce.util.NetworkUtils;
import com.bravimex.mcommerce.util.NotificationIntentUtil;
import com.bravimex.mcommerce.util.ZGTrackUtil;
import com.bravimex.mcommerce.view.FirstEnterCrmDialog;
import com.bravimex.message.center.entity.UserInfo;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.scheduler.notification.NotificationEventManager;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<WidgetItem>>, DesktopFragment.Callback {

    private static final String TAG = "MainActivity";

    private MenuDrawer mMenuDrawer;
    private View mRootView;
    private TextView mUserName;
    private TextView mNum;

    private ListView mWidgetList;
    private WidgetListAdapter mAdapter;
    private DesktopFragment mDesktopFragment;
    private TextView mBtnFinish;

    private AnimationDrawable animationDrawable;
    private TextView badgeView;
    protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
    protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

    //阿联酋wifi的相关变量
    private boolean isEdit = false;
    private MessageService service;
    private UnReadMsgListener unReadMsgListener;
    private NetworkUtils networkUtils;
    private boolean isAEC = false;
    private ImageView aecWifiIcon;
    private LinearLayout aecContainerLl;
    private WebView aecAccessWeb;
    private String connectId;
    private boolean isRedirect = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

        PermissionReq.doRequest(this, 0, true, new PermissionReq.PermissionReqCallback() {
            @Override
            public void onGranted() {
                mAdapter.notifyDataSetChanged();
                mDesktopFragment.initData();
            }

            @Override
            public void onDenied() {

            }
        });
        registerReceiver();

        try {
            NotificationEventManager.getInstance().doJob();
            if (!MessageCenterManager.getInstance().isStartedFromNotifiction()) {
                DialogReminderManager.getInstance().getReminderInfo(this);
            }
            ZGTrackUtil.trackPage("首页" , "首页" , "首页");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        ImageLoadUtil util = ImageLoadUtil.getInstance();
        if(util.isInit() == false){
            util.initImageLoader(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAEC = NetworkUtils.isAECWifi(this);
        fetchMessageCount(unReadMsgListener.onQueryUnreadCount());
        //上报弹窗图片链接目标页面的停留时长
        String isStoped = PreferenceUtils.getPrefString(this, "MS_Pic_Dialog_TRACK_LINK_TIME", "");
        if(!TextUtils.isEmpty(isStoped)){
            try {
                JSONObject json = new JSONObject();
                json.put("事件类型" , "停留时长事件");
                json.put("事件详情" , isStoped);
                json.put("行为类型" , "停留时长");
                json.put("行为对象" , "页面");
                json.put("页面名称" , "首页");
                ZhugeSDK.getInstance().endTrack("首页_弹窗图片链接目标页面停留时长" , json);
                PreferenceUtils.setPrefString(this, "MS_Pic_Dialog_TRACK_LINK_TIME", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 提取消息数
     *
     * @param count
     */
    public void fetchMessageCount(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    badgeView.setVisibility(View.VISIBLE);
                    String messageCountStr;
                    if (count > 99) {
                        messageCountStr = "99+";
                    } else {
                        messageCountStr = String.valueOf(count);
                    }
                    badgeView.setText(messageCountStr);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }
        });

    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast.onResume.layout");
        filter.addAction("broadcast.exit.login");
        filter.addAction("broadcast.set.background");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("UPDATE_MSG_COUNT_ACTION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionString = intent.getAction();
            if (actionString.equals("broadcast.onResume.layout")) {
                resetLayout();
            }

            if(actionString.equals("broadcast.exit.login")){
                //退出登录时要停止应用自带的同步操作
                SyncCustomerServiceBusiness.stop(MainActivity.this);
                ComponentEngine.getInstance().getComponent(UserManager.class).logout();
                MessageService.getInstance().loginOut();
                Intent intentLogin = new Intent("com.bravimex.hub.pad.login");
                NotificationIntentUtil.addLoginCenterExtraData(intentLogin);
                startActivity(intentLogin);
                finish();
            }
            if (actionString.equals("broadcast.set.background")) {
                if (intent.hasExtra("set_background")) {
                    setBackground(intent.getIntExtra("set_background", R.drawable.sa_logo_type_1));
                } else if (intent.hasExtra("set_background1")) {
                    Bitmap bitmap = BitmapFactory.decodeFile(intent.getStringExtra("set_background1"));
                    BitmapDrawable mBitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                    setBackground(mBitmapDrawable);
                }
            }

            //网络变化时判断是否为阿联酋Wifi
            if (actionString.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                isAEC = NetworkUtils.isAECWifi(MainActivity.this);
                if (!isAEC) {
                    aecContainerLl.setVisibility(View.GONE);
                } else {
                    aecContainerLl.setVisibility(View.VISIBLE);
                    initWebView(aecAccessWeb);
                    //连接成功跳转到网站去判断connectId参数是否存在如果存在connectId就说明Wifi需要验证,否则提示已连接
                    checkAecWifiStatus();
                }

            } else if (actionString.equals("UPDATE_MSG_COUNT_ACTION")) {

                int msgCount = intent.getIntExtra("msgCount", 0);
                fetchMessageCount(msgCount);
            }

        }
    };

    @Override
    public void onBackPressed() {
        final int drawerState = mMenuDrawer.getDrawerState();
        if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
            mMenuDrawer.closeMenu();
            mDesktopFragment.requestLayout();
            return;
        }

        super.onBackPressed();
    }

    //点击键盘back键时处理事件
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mMenuDrawer.isMenuVisible()) {
                mMenuDrawer.closeMenu();
            } else {
                final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int buttonType) {
                        if (buttonType == AlertDialog.BUTTON_POSITIVE) {
                            SyncCustomerServiceBusiness.stop(MainActivity.this);
                            ComponentEngine.getInstance().getComponent(UserManager.class)
                                    .logout();
                            MessageService.getInstance().loginOut();
                            Intent intent = new Intent("com.bravimex.hub.pad.login");
                            NotificationIntentUtil.addLoginCenterExtraData(intent);
                            startActivity(intent);
                            finish();
                        }
                    }
                };
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("系统提示");
                alertDialog.setMessage("确定要退出吗");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", dialogClickListener);
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", dialogClickListener);
                alertDialog.show();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PAUSE_ON_SCROLL, mPauseOnScroll);
        outState.putBoolean(STATE_PAUSE_ON_FLING, mPauseOnFling);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        mPauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
        mPauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.sa_setting) {
            clickSetting();
        } else if (v.getId() == R.id.sa_switcher) {
            if (mBtnFinish.getVisibility() == View.VISIBLE) {
                return;
            }
            final int drawerState = mMenuDrawer.getDrawerState();
            if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
                mMenuDrawer.closeMenu();
            } else {
                mMenuDrawer.openMenu(true);
            }
        }
    }

    @Override
    public Loader<List<WidgetItem>> onCreateLoader(final int id, final Bundle args) {
        return new WidgetListLoader(this);
    }

    @Override
    public void onLoadFinished(final Loader<List<WidgetItem>> loader, final List<WidgetItem> data) {
        synchronized (mAdapter) {
            mAdapter.clear();
            mAdapter.addAll(data);
            mAdapter.notifyDataSetChanged();

            mDesktopFragment.initData();
        }
    }

    @Override
    public void onLoaderReset(final Loader<List<WidgetItem>> loader) {

    }

    private void init() {
        service = MessageService.getInstance();
        UserInfo msgUser = new UserInfo();
        msgUser.ada = ShellSDK.getInstance().getCurrentAda();
        msgUser.bravimexId = ShellSDK.getInstance().getCurrentLoginUser().getMasterBravimexId();
        service.addUserInfo(msgUser);
        mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_CONTENT);
        mMenuDrawer.setContentView(R.layout.sa_activity_main);
        mMenuDrawer.setDropShadowSize(0);
        mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        mMenuDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerStateChange(final int oldState, final int newState) {
                if (newState == MenuDrawer.STATE_CLOSING) {
                    mDesktopFragment.requestLayout();
                }
            }

            @Override
            public void onDrawerSlide(final float openRatio, final int offsetPixels) {

            }
        });

        final View menuView = View.inflate(this, R.layout.sa_activity_main_widget_list, null);
        mMenuDrawer.setMenuView(menuView);
        mMenuDrawer.setMenuSize(dip2px(this, 300));

        final User user = ShellSDK.getInstance().getCurrentLoginUser();
        mRootView = mMenuDrawer.findViewById(R.id.sa_root);
        mUserName = (TextView) mMenuDrawer.findViewById(R.id.sa_username);
        if(null != user && !TextUtils.isEmpty(user.getFullName())){
            NavUserNameBolderHelper.showUserName(mUserName , true);
        }
        mNum = (TextView) mMenuDrawer.findViewById(R.id.sa_num);
        if(null != user && null != user.getAda()){
            mNum.setText(String.valueOf(user.getAda()));
        }
        mMenuDrawer.findViewById(R.id.sa_setting).setOnClickListener(this);

        mMenuDrawer.findViewById(R.id.sa_switcher).setOnClickListener(this);

        mWidgetList = (ListView) mMenuDrawer.findViewById(R.id.sa_widget_list);
        mWidgetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final WidgetItem item = mAdapter.getItem(position);
                if (item != null && !item.isCategroy()) {
                    onClickWidget(item.getWidget());
                }
            }
        });
        mAdapter = new WidgetListAdapter(this, mListener);
        mWidgetList.setAdapter(mAdapter);

        mDesktopFragment = (DesktopFragment) getSupportFragmentManager().findFragmentById(R.id.desktop_widgets_fragment);

        mBtnFinish = (TextView) findViewById(R.id.sa_finish);
        mBtnFinish.setOnClickListener(mDesktopFragment);

        mDesktopFragment.setCallback(this);
        getSupportLoaderManager().initLoader(0, null, this);

        if (ThemeDBUtil.queryAll().size() > 0) {
            if(ThemeDBUtil.queryDufault().get(0).getThemeId()<5){
                setBackground(Integer.valueOf(ThemeDBUtil.queryDufault().get(0).getThemePath()));
            }else if(ThemeDBUtil.queryDufault().get(0).getThemeId()>=5){

                Bitmap bitmap = BitmapFactory.decodeFile(ThemeDBUtil.queryDufault().get(0).getThemePath());
                BitmapDrawable mBitmapDrawable = new BitmapDrawable(getResources(),bitmap);

                setBackground(mBitmapDrawable);
            }
        }

        final View msgCenterView = findViewById(R.id.sa_msg_center);
        badgeView = (TextView) findViewById(R.id.badgeView);
        msgCenterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (isEdit) {
                    return;
                }
                badgeView.setVisibility(View.GONE);
                service.loadMainPage();
                ZGTrackUtil.trackClick("点击导航_首页", "消息中心","导航","首页");
            }
        });

        unReadMsgListener = new UnReadMsgListener(MainActivity.this);
        service.addUnreadMessageCountUpdateListener(unReadMsgListener);

        //连接阿联酋wifi相关
        //初始化NetworkUtils
        networkUtils = new NetworkUtils();

        //判断当前Activity创建时是否连接在阿联酋Wifi上了
        boolean isAECWifi = NetworkUtils.isAECWifi(this);
        //如果是阿联酋Wifi就将变量isAEC设置为true表示已经连接在阿联酋Wifi上了
        isAEC = isAECWifi;
        aecWifiIcon = (ImageView) findViewById(R.id.aec_wifi_connected_icon);
        aecContainerLl = (LinearLayout) findViewById(R.id.aec_wifi_ll);
        aecAccessWeb = (WebView) findViewById(R.id.aec_wifi_access_web);

        if (isAEC) {
            aecContainerLl.setVisibility(View.VISIBLE);
            initWebView(aecAccessWeb);
            checkAecWifiStatus();
        } else {
            aecContainerLl.setVisibility(View.GONE);
        }

        //连接阿联酋Wifi的点击事件
        aecWifiIcon.setOnClickListener(aecWifiClick);

        //Notification消息跳转
        if (NotificationIntentManager.getInstance().isNotificationIntent()) {
            NotificationIntentManager.getInstance().redirect(this);
        }

    }

    // 0: 已连接, 1: 未连接（需验证）
    private Handler aecHander = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    aecWifiIcon.setImageResource(R.drawable.aec_wifi_status_on);
                    aecWifiIcon.setClickable(false);
                    break;
                }
                case 1: {
                    aecWifiIcon.setImageResource(R.drawable.aec_wifi_status_off);
                    aecWifiIcon.setClickable(true);
                    break;
                }
            }
        }

    };

    private void initWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                connectId = NetworkUtils.getUrlPramNameAndValue(url).get("connectId");
                if (!TextUtils.isEmpty(connectId)) {
                    aecHander.sendEmptyMessage(1);
                } else {
                    aecHander.sendEmptyMessage(0);
                }
                //标记已发生重定向
                isRedirect = true;

                return true;
            }
        });
    }

    private int dip2px(final Context context, final float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void clickSetting() {
        TrackingHelper.trackCustomEvents("bravimexHub.setting");
        ZGTrackUtil.trackClick("点击导航_首页", "设置","导航","首页");
        final Intent intent = new Intent(this, SettingFragmentActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.sa_fragment_slide_from_top, R.anim.sa_fragment_anim_slide_to_top);
    }

    @Override
    public void onEnterEditMode() {
        mBtnFinish.setVisibility(View.VISIBLE);
        isEdit = true;
    }

    @Override
    public void onExitEditMode(final List<WidgetInfo> widgets) {
        mBtnFinish.setVisibility(View.GONE);

        dumpWidgetInfos(widgets);
        ComponentEngine.getInstance().getComponent(WidgetInfoManager.class).save(widgets);
        isEdit = false;
    }

    private void dumpWidgetInfos(final List<WidgetInfo> widgets) {
        if (widgets == null) {
            return;
        }

        for (final WidgetInfo info : widgets) {
            LogUtil.d(TAG, "onExitEditMode: " + info);
        }
    }

    protected boolean mPauseOnScroll = false;
    protected boolean mPauseOnFling = true;

    @Override
    public void onWidgetItemsBinded(final List<WidgetInfo> widgets) {
        synchronized (mAdapter) {
            for (final WidgetInfo info : widgets) {
                final WidgetItem item = mAdapter.findItemByWidget(info.getWidget());
                if (item == null) {
                    continue;
                }

                if (info.getPageIndex() >= 0 && info.getColumnIndex() >= 0 && info.getRowIndex() >= 0) {
                    item.setInstalled(true);
                } else {
                    item.setInstalled(false);
                }
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    private final WidgetListAdapter.WidgetListener mListener = new WidgetListAdapter.WidgetListener() {
        @Override
        public void installWidget(final Widget widget) {
            LogUtil.d(TAG, "installWidget");

            mDesktopFragment.installWidget(widget);
        }

        @Override
        public void removeWidget(final Widget widget) {
            LogUtil.d(TAG, "removeWidget");
            mDesktopFragment.removeWidget(widget);
        }
    };

    @Override
    public void onInstalledWidget(final List<WidgetInfo> widgets, final Widget widget) {
        final WidgetItem item = mAdapter.findItemByWidget(widget);
        item.setInstalled(true);
        mAdapter.notifyDataSetChanged();

        dumpWidgetInfos(widgets);
        ComponentEngine.getInstance().getComponent(WidgetInfoManager.class).save(widgets);
    }

    @Override
    public void onRemoveWidget(final List<WidgetInfo> widgets, final Widget widget) {
        final WidgetItem item = mAdapter.findItemByWidget(widget);
        item.setInstalled(false);
        mAdapter.notifyDataSetChanged();

        dumpWidgetInfos(widgets);
        ComponentEngine.getInstance().getComponent(WidgetInfoManager.class).save(widgets);

    }

    @Override
    public void onClickWidget(final Widget widget) {
        if (checkWidgetStatus(widget.getIdentifier())) {
            Intent intent = new Intent(this, SystemMaintenanceActivity.class);
            intent.putExtra("isClosed", false);
            startActivity(intent);
        } else {
            // 页面链接打开
            final WidgetManager manager = ComponentEngine.getInstance().getComponent(WidgetManager.class);
            if (widget.getIdentifier().equals("CustomerManage")) {
                if (PreferenceUtils.getPrefBoolean(this, "showCrmSecurityAnnounce" + ShellSDK.getInstance().getCurrentAda(), true)) {
                    FirstEnterCrmDialog.Builder builder = new FirstEnterCrmDialog.Builder();
                    FirstEnterCrmDialog.Builder firstEnterCrmDialog = builder.setBtnClickListener(new FirstEnterCrmDialog.BtnClickListener() {
                        @Override
                        public void onClickConfirmBtn() {
                            PreferenceUtils.setPrefBoolean(MainActivity.this, "showCrmSecurityAnnounce" + ShellSDK.getInstance().getCurrentAda(), false);
                            manager.open(MainActivity.this, widget);
                        }

                        @Override
                        public void onClickCancelBtn() {

                        }
                    }).setTitle(getString(R.string.crm_person_info_security_announce_dialog_title))
                            .setContent(getString(R.string.crm_person_info_security_announce))
                            .setRightTvStr(getString(R.string.sa_agree))
                            .create();
                    firstEnterCrmDialog.showDialog(getFragmentManager(), "");
                    return;
                } else {
                    manager.open(this, widget);
                }
            } else {
                manager.open(this, widget);
            }

            ZGTrackUtil.trackClick("点击banner_首页", widget.getIdentifier(),"链接","首页");
        }

        LogUtil.i(TAG, "onClickWidget: widget=" + widget + " url=" + widget.getUrl());
    }

    private boolean checkWidgetStatus(String identifier) {
        boolean b = false;
        SharePrefUtil sharePrefUtil = ComponentEngine.getInstance().getComponent(SharePrefUtil.class);
        String result = sharePrefUtil.getStringValue("widget_status");
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() == 0) {
                return b;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                if (identifier.equals(jsonArray.getString(i))) {
                    b = true;
                    return b;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void checkWidgetStatus(final Widget widget) {
        new CheckWidgetStatusTask() {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if ("Y".equals(result)) {
                    Intent intent = new Intent(MainActivity.this, SystemMaintenanceActivity.class);
                    intent.putExtra("isClosed", false);
                    startActivity(intent);
                } else {
                    try {
                        ComponentEngine.getInstance().getComponent(WidgetManager.class)
                                .open(MainActivity.this, widget);
                    } catch (Exception e) {
                        LogUtil.i(TAG, e.getMessage());
                    }
                }
            }

        }.execute(widget.getIdentifier());
    }


    public void resetLayout() {
        ComponentEngine.getInstance().getComponent(WidgetInfoManager.class).clean();
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    public void setBackground(int value) {
        if (null != mRootView) {
            try {
                mRootView.setBackgroundResource(value);
            } catch (Exception e) {
                mRootView.setBackgroundResource(R.drawable.sa_shell_bg_big);
            }
        } else {
            return;
        }
    }

    public void setBackground(Drawable mBitmapDrawable) {
        if (null != mRootView && null != mBitmapDrawable) {
            mRootView.setBackgroundDrawable(mBitmapDrawable);
        } else {
            return;
        }
    }

    private void checkAecWifiStatus() {
        aecAccessWeb.loadUrl("http://www.baidu.com");
        if (!isRedirect && TextUtils.isEmpty(connectId)) {
            aecHander.sendEmptyMessage(0);
        }

    }

    private void checkAECWifi(final String connectId) {
        AECWifiEnableTask task = new AECWifiEnableTask() {
            @Override
            protected void onPostExecute(final Result result) {
                super.onPostExecute(result);
                //停止动画
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                if (result.getApiError() != null) {
                    aecWifiIcon.setImageResource(R.drawable.aec_connect_failed);
                    aecWifiIcon.setClickable(true);
                    Toast.makeText(MainActivity.this, getString(R.string.aec_connect_failed_remind), Toast.LENGTH_LONG)
                            .show();
                } else {
                    if (!result.getResult().equals("true")) {
                        aecWifiIcon.setImageResource(R.drawable.aec_connect_failed);
                        Toast.makeText(MainActivity.this, getString(R.string.aec_connect_failed_remind), Toast.LENGTH_LONG)
                                .show();
                        aecWifiIcon.setClickable(true);
                    } else {
                        MainActivity.this.connectId = null;
                        isRedirect = false;
                        checkAecWifiStatus();
                    }
                }
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ada", ShellSDK.getInstance().getCurrentAda());
        params.put("connectId", connectId);
        task.execute(params);

    }

    private View.OnClickListener aecWifiClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            aecWifiIcon.setClickable(false);
            //wifi图标设置为连接中
            aecWifiIcon.setImageResource(R.drawable.aec_wifi_conntectting);
            //得到wifi图标的连接中动画
            animationDrawable = (AnimationDrawable) aecWifiIcon.getDrawable();
            //判断是否在运行
            if (!animationDrawable.isRunning()) {//启动动画
                animationDrawable.start();
            }

            //判断connectId参数值不为空的话说明阿联酋Wifi没有验证连接过，需验证连接
            if (!TextUtils.isEmpty(connectId)) {
                checkAECWifi(connectId);
            } else {//直接修改图标，提示已连接
                aecWifiIcon.setImageResource(R.drawable.aec_wifi_status_on);
            }
        }
    };
}
