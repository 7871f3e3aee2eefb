/*
 * Test Application that, on startup, puts the shell SDK in QaIn mode with a fixed device UUID and
 * a fixed login user. It then loads command mappings from the jsRequestConfig.xml asset into the
 * shared BravimexApplication.commandMapList.
 */
package com.bravimex.hub.sr.pad.test;

import android.app.Application;

import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.hub.sr.pad.BravimexApplication;
import com.bravimex.hub.sr.pad.entity.Command;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class BootstrapApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		ShellSDK shellSDK = ShellSDK.getInstance();
		shellSDK.setCurrentDevelopMode(DevelopMode.QaIn);

		ShellSDK.getInstance().setCurrentUUID("C2211656-2FD1-4F68-9CE8-F9A63D563B38");
		User loginUser = new User();
		loginUser.setAda(344703L);
		loginUser.setDstTypeCode("PC");
		loginUser.setName("测试用户");
		loginUser.setToken("YOUR_TOKEN");

		shellSDK.setCurrentLoginUser(loginUser);

		// The current ada is the login user's numeric ada as a string, so both stay in step.
		shellSDK.setCurrentAda(String.valueOf(loginUser.getAda()));

		initConfigData();
		
	}

	private void initConfigData() {
		try {
			// Cleared first so entries from an earlier load do not survive.
			BravimexApplication.commandMapList.clear();
			// 解析xml文件
			InputStream is = this.getAssets().open("jsRequestConfig.xml");
			SAXBuilder builder = new SAXBuilder();
			Document doc = builder.build(is);
			Element codes = doc.getRootElement();
			
			// 返回codes的子元素code
			List<Element> codeList = codes.getChildren();

			// 遍历code，再把code的成员取出来
			for (Element code : codeList) {
				Command command = new Command();
				String strName = code.getAttributeValue("name");// 指令名
				command.setName(strName);
				command.setClassName(code.getChildText("class"));// 类名
				command.setFunctionName(code.getChildText("function"));// 方法名
				// With duplicate names, the first entry in the file is kept.
				if (!BravimexApplication.commandMapList.containsKey(strName)) {
					BravimexApplication.commandMapList.put(strName, command);
				}
			}
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
