/*
 * Hosts the settings pages in one container, starting with the main menu and swapping in sub-pages
 * on the menu's click handler. Each sub-page goes on the fragment back stack, so popFragment walks
 * back one level and closes the activity once the menu is showing again. A page that picks an
 * image registers an ActivityForResult; the activity turns the returned Uri into a file path and
 * passes it to that listener.
 */
package com.bravimex.mcommerce.page.setting;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.page.setting.fragment.FeedBackFragment;
import com.bravimex.mcommerce.page.setting.fragment.SetAboutFragment;
import com.bravimex.mcommerce.page.setting.fragment.SetThemeFragment;
import com.bravimex.mcommerce.page.setting.fragment.SettingFragment;
import com.bravimex.mcommerce.page.setting.fragment.WebViewFragment;

/**
 * 设置：主菜单 SettingFragment，点击菜单项进入主题、关于、意见反馈、功能介绍，或退出登录
 */
public class SettingFragmentActivity extends FragmentActivity {

    /**
     * 接收从相册选取的图片路径
     */
    public interface ActivityForResult {
        /**
         * Receives a file path that has already been resolved and is never null.
         */
        void setResult(String path);
    }

    /**
     * Holds one listener at a time; a later registration replaces the earlier one, and with none
     * set, results are ignored.
     */
    private ActivityForResult activityForResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sa_activity_setting);
        // After recreation the fragment manager restores the menu itself, so adding it again would
        // stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.sa_setting_container, new SettingFragment()).commit();
        }
    }

    /**
     * 菜单项点击（在 sa_fragment_setting_main 中用 android:onClick 绑定）
     */
    public void onSettingItemClick(View v) {
        int id = v.getId();
        if (id == R.id.sa_setting_theme) {
            pushFragment(new SetThemeFragment());
        } else if (id == R.id.sa_setting_about) {
            pushFragment(new SetAboutFragment());
        } else if (id == R.id.sa_setting_feedback) {
            pushFragment(new FeedBackFragment());
        } else if (id == R.id.sa_setting_function) {
            pushFragment(new WebViewFragment());
        } else if (id == R.id.sa_setting_logout) {
            // Logging out sends the "broadcast.exit.login" action to whatever receivers listen for
            // it, then closes settings without touching the fragment stack.
            sendBroadcast(new Intent("broadcast.exit.login"));
            finish();
        } else if (id == R.id.sa_setting_back) {
            popFragment();
        }
    }

    /**
     * Replace plus addToBackStack lets popBackStack restore the previous page; for example,
     * opening About from the menu gives a back stack count of 1.
     */
    private void pushFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.sa_setting_container, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * 返回上一级；已在主菜单时关闭设置
     */
    public void popFragment() {
        // The count is 0 while the menu shows, so back there closes settings, and on a sub-page it
        // returns to the menu.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public void setActivityForResult(ActivityForResult activityForResult) {
        this.activityForResult = activityForResult;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is handled the same way. A cancelled pick, missing data, or no
        // registered listener ends here without a callback.
        if (resultCode != RESULT_OK || data == null || data.getData() == null || activityForResult == null) {
            return;
        }
        // If the path cannot be resolved, the listener is not called.
        String path = getPath(data.getData());
        if (path != null) {
            activityForResult.setResult(path);
        }
    }

    private String getPath(Uri uri) {
        // A file Uri already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other Uris are looked up through the MediaStore DATA column. This gives null when the
        // resolver returns no cursor or no rows.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, and the finally block closes the cursor on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
