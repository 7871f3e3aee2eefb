/*
 * Holds a process-wide static map from command name to Command, filled from the
 * jsRequestConfig.xml asset. initConfigData must run before any lookup, and each call rebuilds the
 * map from scratch.
 */
package com.bravimex.hub.sr.pad;

import android.content.Context;
import android.content.res.AssetManager;

import com.bravimex.hub.sr.pad.entity.Command;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class BravimexApplication {

	/**
	 * Heap-utilization fraction (three quarters of the heap) that the comment in
	 * CRM_DynamicActivity.setMinHeapSize refers callers to.
	 */
	public static final float TARGET_HEAP_UTILIZATION = 0.75f;
	public static final Map<String, Command> commandMapList = new HashMap<String, Command>();

	/*
	* 初始化 配置文件数据
	*/
	public static void initConfigData(Context context) {
		try {
			// Cleared first so entries from an earlier load don't survive; if opening or parsing
			// the asset then fails, the exception is only printed and the map stays empty.
			BravimexApplication.commandMapList.clear();

			AssetManager manager = context.getAssets();
			InputStream input = manager.open("jsRequestConfig.xml");

			SAXBuilder saxBuilder = new SAXBuilder();
			Document doc = saxBuilder.build(input);

			Element config = doc.getRootElement();
			List<Element> commandList = config.getChildren();

			for (Element element : commandList) {
				Command command = new Command();

				String eleName = element.getAttributeValue("name");
				command.setName(eleName);
				// JDOM's getChildText yields null when the child element is missing, so a Command
				// may carry a null class or function name.
				command.setClassName(element.getChildText("class"));
				command.setFunctionName(element.getChildText("function"));

				// The first definition wins: a later element with the same name attribute, for
				// example a second "login", is ignored rather than replacing the first.
				if (!BravimexApplication.commandMapList.containsKey(eleName)) {
					BravimexApplication.commandMapList.put(eleName, command);
				}
			}
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
