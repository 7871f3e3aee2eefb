/*
 * Parses an XML settings stream with DOM and copies text from the children of its first network
 * element into the static URL fields of CommonStringUtil. The debug and release login URLs compete
 * for BASE_URL, and AppModule.isDebug, which must already be set, decides which one is kept. Any
 * parse or lookup failure is rethrown as an unchecked exception, and the stream is closed in every
 * case.
 */
package com.welnodor.logincenter.config;

import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.utils.CommonStringUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the login center settings from the "network" section of config.xml.
 */
public class LoginConfig {
    public LoginConfig() {
    }

    /**
     * Needs AppModule.application to be set beforehand, since the raw resource is opened through
     * it.
     */
    public static void initSystemConfig(int resourceId) {
        initSystemConfig(AppModule.getInstance().application.getResources().openRawResource(resourceId));
    }

    public static void initSystemConfig(InputStream stream) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(stream);
            Element root = document.getDocumentElement();
            // Only the first network element is read; if none exists, item(0) is null and the
            // resulting exception is wrapped below.
            NodeList childNodes = root.getElementsByTagName("network").item(0).getChildNodes();

            for(int i = 0; i < childNodes.getLength(); ++i) {
                Node node = childNodes.item(i);
                String nodeValue;
                // The literal is the receiver, so the test passes when the node name is a suffix
                // of it; the full tag matches, and whitespace text nodes, named #text, are
                // skipped.
                if ("logincenter_debug_url".endsWith(node.getNodeName())) {
                    nodeValue = node.getFirstChild().getNodeValue();
                    String url = nodeValue + "/";
                    if (AppModule.getInstance().isDebug) {
                        CommonStringUtil.BASE_URL = url;
                    }
                } else if ("logincenter_release_url".endsWith(node.getNodeName()) || "loginenter_release_url".endsWith(node.getNodeName())) {
                    nodeValue = node.getFirstChild().getNodeValue();
                    String url = nodeValue + "/";
                    if (!AppModule.getInstance().isDebug) {
                        CommonStringUtil.BASE_URL = url;
                    }
                } else if ("PrivacyPolicyURL".endsWith(node.getNodeName())) {
                    CommonStringUtil.RELEASE_URL_LOGIN_PRIVATE = CommonStringUtil.DEBUG_URL_LOGIN_PRIVATE = node.getFirstChild().getNodeValue();
                } else if ("LoginInstructions".endsWith(node.getNodeName())) {
                    CommonStringUtil.RELEASE_URL_LOGIN_CONTENT = CommonStringUtil.DEBUG_URL_LOGIN_CONTENT = node.getFirstChild().getNodeValue();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

        }

    }
}
