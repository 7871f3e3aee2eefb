/*
 * On launch, initialises GenericDao with this activity, then gets the CustomerManager component
 * and calls findAll as a simple run of the customer query path.
 */
package com.bravimex.hub.crm.test;

import android.app.Activity;
import android.os.Bundle;

import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.manager.CustomerManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

/**
 * 简单测试类
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        testCustomerManager();
    }

    private void testCustomerManager() {
        GenericDao.init(this);
        CustomerManager customerManager = ComponentEngine.getInstance().getComponent(CustomerManager.class);
        // The returned value is not kept.
        customerManager.findAll();
    }
}
