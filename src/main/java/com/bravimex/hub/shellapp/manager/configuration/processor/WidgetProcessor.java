/*
 * Applies a widget configuration entry. It checks the update flag, verifies the embedded XML
 * against the supplied MD5, parses the XML into categories and widgets with JDOM, and replaces the
 * stored widget and category data with the result. Control runs from process to processData, which
 * builds objects through the bind and calculate helpers, and then to updateData, which writes them
 * through the widget managers. The WidgetManager synchronized flag records the outcome, and the
 * MD5 is saved only after parsing and storing finish.
 */
package com.bravimex.hub.shellapp.manager.configuration.processor;

import android.text.TextUtils;

import com.bravimex.hub.shellapp.db.SharePrefUtil;
import com.bravimex.hub.shellapp.manager.widget.WidgetCategoryManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetInfoManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetCategory;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.util.MD5Util;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Widget配置文件处理器
 * Widget configuration file processor
 */
public class WidgetProcessor extends BaseProcessor
{
    /**
     * Resolved when the processor is constructed, which happens reflectively in
     * ConfigurationManager's constructor; process uses it to set the synchronized flag on its
     * early exits.
     */
    WidgetManager widgetManager = ComponentEngine.getInstance().getComponent(WidgetManager.class);
    /**
     * 配置文件处理方法
     * Configuration file processing method
     *
     * @param configuration 配置文件字符串数据
     *                      Configuration file string data
     * @throws ApiException 处理过程中发生的异常
     *                      An exception occurred during processing
     */
    @Override
    public void process(Map<String, String> configuration) throws ApiException
    {
        super.process(configuration);

        String updateMode = configuration.get("update");
        String targetMD5 = configuration.get("md5");

        // “0”--无需更新
        if (TextUtils.isEmpty(updateMode)){
            // A missing or empty update flag is treated as a failed fetch: the flag is cleared and
            // code 100 is raised before any data is touched.
            widgetManager.setSynchronized(false);
            throw new ApiException("100" , "获取配置失败！");
        }

        if (updateMode.equals("0")) {
            // Only the exact string 0 takes this path; it marks the data synchronized and leaves
            // the database and the saved hash untouched. Any other non-empty value falls through
            // to the XML check.
            widgetManager.setSynchronized(true);
            return;
        }
        //获取widget.xml文件
        try {
            String xml = configuration.get("xml");
            if (TextUtils.isEmpty(xml)){
                widgetManager.setSynchronized(false);
                throw new ApiException("100" , "获取配置失败！");
            }
            MD5Util md5Util = ComponentEngine.getInstance().getComponent(MD5Util.class);
            String md5 = md5Util.generateMD5(xml);
            // If the computed hash differs from the md5 entry, or that entry is missing, the block
            // ends without parsing, saving or changing the synchronized flag, and no exception is
            // raised.
            if (!TextUtils.isEmpty(xml) && md5.equals(targetMD5) ) {
                processData(xml.getBytes("utf-8"));
                // Saved only after processData returns normally, so a failed parse keeps the
                // previous hash, and the next getConfugurations request still sends the old value.
                saveWidgetMd5(targetMD5);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure in the block, including the empty-xml ApiException raised above,
            // reaches the caller as code 99998.
            throw new ApiException("99998" , "解析出错！");
        }
    }

    /**
     * 解析widget配置XML数据
     * Parse widget configuration XML data
     *
     * @param data 要处理的二进制数据
     *             Binary data to process
     * @throws ApiException 解析过程中发生的异常
     *                      Exceptions that occur during parsing
     */
    protected void processData(byte[] data) throws ApiException
    {
        try {
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            SAXBuilder builder = new SAXBuilder();
            // 不加载外部实体
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity or DTD reference resolves to empty content, so the
                    // parse reads only the bytes passed in.
                    return new InputSource(new StringReader(""));
                }
            });
            Document document = builder.build(input);
            Element root = document.getRootElement();

            List<WidgetCategory> categories = new ArrayList<>();
            // Each direct child of the root is read as one category, in document order; that order
            // becomes the category index in updateData.
            for (Element categoryEl : root.getChildren()) {
                WidgetCategory category = bindCategory(categoryEl);
                // Every category must contain a widgets child; if it is absent, getChild returns
                // null, and the resulting exception is reported as code 99998 by the handler
                // below.
                Element widgetsEl = categoryEl.getChild("widgets");
                for (Element widgetEl : widgetsEl.getChildren()) {
                    Widget widget = bindWidget(widgetEl);
                    widget.setParentType(category.getIdentifier());
                    category.getWidgets().add(widget);
                }
                categories.add(category);
            }

            // A root with no children leaves the stored data as it is and only clears the
            // synchronized flag.
            if (categories.size() > 0) {
                updateData(categories);
            }
            else {
                ComponentEngine.getInstance().getComponent(WidgetManager.class).setSynchronized(false);
            }

        }
        catch (Exception e) {
            // Any exception during parsing, binding or storing, including a number format error
            // from sortIndex, becomes code 99998 with the cause's message.
            throw new ApiException("99998", e.getMessage());
        }
    }

    /**
     * 更新数据到数据库中
     * Update data to the database
     *
     * @param categories 解析出来的widget分类数据
     *                   Parsed widget classification data
     */
    private void updateData(List<WidgetCategory> categories)
    {
        //**************************************** 将解析的数据加入到DB中
        WidgetCategoryManager widgetCategoryManager = ComponentEngine.getInstance().getComponent(WidgetCategoryManager.class);
        WidgetManager widgetManager = ComponentEngine.getInstance().getComponent(WidgetManager.class);

        // Both tables are emptied before anything is inserted, so the result holds only the parsed
        // categories and is not merged with older data.
        widgetCategoryManager.clean();
        widgetManager.clean();
        // The flag stays false while the tables are rebuilt and is set true only after every
        // create returns; an exception partway through leaves it false with partial data.
        widgetManager.setSynchronized(false);

        for (int i=0; i<categories.size(); i++) {
            WidgetCategory widgetCategory = categories.get(i);
            // The loop index is the category position, so the first category in the XML gets 0,
            // the second gets 1, and so on.
            widgetCategoryManager.create(widgetCategory, i);
            for (Widget widget : widgetCategory.getWidgets()) {
                widgetManager.create(widget, widgetCategory);
            }
        }
        widgetManager.setSynchronized(true);
        ComponentEngine.getInstance().getComponent(WidgetInfoManager.class).setCurrentUserHasSettings(false);
    }

    /**
     * 绑定widget分类数据到实体对象
     * Bind widget classification data to entity object
     *
     * @param element Element类型的widget分类数据
     *                Element type widget classification data
     * @return 实体化的数据对象
     *         Entitative data object
     */
    private WidgetCategory bindCategory(Element element)
    {
        WidgetCategory widgetCategory = new WidgetCategory();
        widgetCategory.setIdentifier(element.getChildText("identifier"));
        widgetCategory.setName(element.getChildText("name"));
        widgetCategory.setDesc(element.getChildText("description"));
        widgetCategory.setWidgets(new ArrayList<Widget>());
        return widgetCategory;
    }

    /**
     * 绑定widget数据到实体对象
     * Bind widget data to entity object
     *
     * @param element Element类型的widget数据
     *                Element type widget data
     * @return 实体化的数据对象
     *         Entitative data object
     */
    private Widget bindWidget(Element element)
    {
        Widget widget = new Widget();
        widget.setIdentifier(element.getChildText("identifier"));
        widget.setBaseIconUrl(element.getChildText("baseIconUrl"));
        widget.setIcon(element.getChildText("icon"));
        widget.setIcon2x(element.getChildText("icon2x"));
        widget.setSicon(element.getChildText("sicon"));
        widget.setSicon2x(element.getChildText("sicon2x"));
        widget.setName(element.getChildText("name"));
        widget.setType(element.getChildText("type"));
        widget.setDesc(element.getChildText("description"));
        widget.setScheme(element.getChildText("scheme"));
        widget.setUrl(element.getChildText("url"));
        widget.setDstTypeCode(element.getChildText("dstTypeCode"));
        calculateWidthAndHeight(widget, element);
        calculateSortIndex(widget, element);

        return widget;
    }

    /**
     * 计算Widget的宽和高
     * Calculate the width and height of the Widget
     *
     * @param widget  Widget数据类型
     *                Widget data type
     * @param element Element类型的widget数据
     *                Element type widget data
     */
    private void calculateWidthAndHeight(Widget widget, Element element)
    {
        // Only the exact attribute value AHWidgetContentType2X1 gives width 2; a missing attribute
        // or any other value gives width 1, and height is always 1.
        String sizeString = element.getAttributeValue("widgetContentType");
        int width = 1;
        if (sizeString != null) {
            if (sizeString.equals("AHWidgetContentType2X1")) {
                width = 2;
            }
        }
        widget.setHeight(1);
        widget.setWidth(width);
    }

    /**
     * 计算Widget排序的索引
     * Calculate the index of the widget sort
     *
     * @param widget  Widget数据
     *                Widget data
     * @param element Element类型的widget数据
     *                Element type widget data
     */
    private void calculateSortIndex(Widget widget, Element element)
    {
        String index = element.getChildText("sortIndex");
        // Without a sortIndex child, widgets of type app get 1000 and all others get 500, so the
        // type child must then be present. With a sortIndex child, the text must parse as an int:
        // 30 gives 30, while 30a throws.
        if (index == null) {
            if (widget.getType().equals("app")) {
                widget.setSortIndex(1000);
            }
            else {
                widget.setSortIndex(500);
            }
        }
        else {
            widget.setSortIndex(Integer.parseInt(index));
        }
    }

    private boolean isNeedUpdate(String widgetMD5){
        String md5 = ComponentEngine.getInstance().getComponent(SharePrefUtil.class).getStringValue("widget.version");
        if(md5 == null || !md5.equals(widgetMD5)){
            return true;
        }
        return false;
    }

    private void saveWidgetMd5(String md5){
        // Written under the same key that ConfigurationManager reads to send widgetMD5 with the
        // configuration request.
        ComponentEngine.getInstance().getComponent(SharePrefUtil.class).saveStringValue("widget.version", md5);
    }

    /**
     * 该处理器所支持处理的配置文件名字
     * The name of the configuration file that the processor supports
     *
     * @return 配置文件名字
     *         Configuration file name
     */
    @Override
    public String supportedConfigurationName()
    {
        return "widget";
    }
}
