package com.jaldevo.lib.base.update;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 解析版本信息 XML：
 * &lt;version_info&gt;&lt;VersionCode&gt;..&lt;/VersionCode&gt;&lt;VersionName&gt;..&lt;/VersionName&gt;
 * &lt;VersionDescription&gt;..&lt;/VersionDescription&gt;&lt;VersionURL&gt;..&lt;/VersionURL&gt;&lt;/version_info&gt;
 * 每个子元素以标签名为键、文本为值放入 HashMap。
 */
public class ParseXmlService {

    public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
        HashMap<String, String> hashMap = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inStream, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && !"version_info".equals(parser.getName())) {
                String name = parser.getName();
                String text = parser.nextText();
                hashMap.put(name, text == null ? "" : text.trim());
            }
            eventType = parser.next();
        }
        return hashMap;
    }
}
