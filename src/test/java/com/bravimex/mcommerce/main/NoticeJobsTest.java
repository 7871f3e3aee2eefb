package com.bravimex.mcommerce.main;

import android.widget.LinearLayout;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.db.DBAdapter;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.constants.ObjectPool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    private NoticeActivity open() {
        DatabaseConstant.mDBAdapter = new DBAdapter(RuntimeEnvironment.getApplication(), "mcommerce.db", 2);
        return Robolectric.buildActivity(NoticeActivity.class).create().get();
    }

    @After
    public void forget() {
        ObjectPool.mApplication = null;
        DatabaseConstant.mDBAdapter = null;
    }

    @Test
    public void noticeScreenOpensWithItsPictureGallery() {
        NoticeActivity notice = open();
        assertEquals(1, ((LinearLayout) notice.findViewById(R.id.mAddPicLayout)).getChildCount());
    }
}
