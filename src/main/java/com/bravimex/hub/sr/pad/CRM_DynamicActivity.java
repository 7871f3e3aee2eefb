/*
 * Activity that rebuilds the shared command registry on each creation, then, when launched with a
 * "para" JSON extra, loads the page named by its "url" from the WebSite asset folder. The back key
 * is consumed to close the loading dialog. setMinHeapSize is a static helper that sets the Dalvik
 * runtime's target heap utilization by reflection.
 */
package com.bravimex.hub.sr.pad;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.bravimex.hub.sr.pad.activity.BaseActivity;
import com.bravimex.hub.sr.pad.entity.Command;
import com.bravimex.hub.sr.pad.view.DialogManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class CRM_DynamicActivity extends BaseActivity {

	/**
	 * Static, so it keeps the last launch's extra after the activity is gone and is shared by
	 * every instance.
	 */
	public static String para;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same parsing as BravimexApplication.initConfigData, clearing and refilling that shared
		// map before any page is loaded.
		initConfigData();

		if(getIntent().hasExtra("para")) {
			para = getIntent().getStringExtra("para");

			Log.d("para-----", para);
			JsonParser jp = new JsonParser();
			// para must be a JSON object with a string "url"; a non-object makes getAsJsonObject
			// throw, and a missing "url" makes get return null, so getAsString throws out of
			// onCreate.
			JsonObject jsonObject = jp.parse(para).getAsJsonObject();
			String url = jsonObject.get("url").getAsString();
			Log.d("url","url: "+url);
			super.loadUrl("file:///android_asset/" + "WebSite" + url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true swallows the press, so Back only dismisses the loading dialog and
			// never finishes this activity.
			DialogManager.dismissLoadingDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * 初始化配置xml信息
	 */
	private void initConfigData() {
		try {
			BravimexApplication.commandMapList.clear();

			AssetManager manager = getAssets();
			InputStream input = manager.open("jsRequestConfig.xml");

			SAXBuilder saxBuilder = new SAXBuilder();
			Document doc = saxBuilder.build(input);

			Element config = doc.getRootElement();
			List<Element> commandList = config.getChildren();

			for (Element element : commandList) {
				Command command = new Command();

				String eleName = element.getAttributeValue("name");
				command.setName(eleName);
				command.setClassName(element.getChildText("class"));
				command.setFunctionName(element.getChildText("function"));

				if (!BravimexApplication.commandMapList.containsKey(eleName)) {
					BravimexApplication.commandMapList.put(eleName, command);
				}
			}

		} catch (JDOMException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	public static void setMinHeapSize(float f) {
		// 通过反射设置运行时堆的目标利用率
		//调用时，只需指定参数值即可float:参数值参考{@link BravimexApplication.TARGET_HEAP_UTILIZATION} = 0.75f
		try {
			Class<?> cls = Class.forName("dalvik.system.VMRuntime");
			Method getRt = cls.getMethod("getRuntime", new Class[0]);
			// getRuntime is static, so it is invoked with a null receiver.
			Object obj = getRt.invoke(null, new Object[0]);
			if (obj == null) {
				System.err.println("obj is null");
				return;
			}
			System.out.println(obj.getClass().getName());
			// Looks up setTargetHeapUtilization(float); passing TARGET_HEAP_UTILIZATION sets 0.75.
			// Any reflective failure, such as a runtime without VMRuntime, is printed and
			// otherwise ignored.
			Method clearGrowthLimit = obj.getClass().getMethod("setTargetHeapUtilization", new Class[] { float.class });
			clearGrowthLimit.invoke(obj, new Object[] { new Float(f) });
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
