/*
 * Maps plugin type numbers to class names read from the asset u8_plugin_config.xml, and creates
 * plugins from that map by reflection. loadPluginInfo must run before any getPlugin call, or the
 * map is empty and every lookup returns null. Each getPlugin call builds a new instance; the
 * PCAnalyse, PCPay and PCShare singletons each keep the one they get.
 */
package com.beltador.gamelib.Plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.Plugin.base.IPlugin;
import com.beltador.gamelib.constant.PluginType;
import com.beltador.gamelib.utils.ResUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PluginFactory {

    private static PluginFactory mInstance;

    /**
     * Type number to fully qualified class name; a type listed twice keeps its last entry.
     */
    private Map<Integer, String> mSupportedPlugins = new HashMap<>();

    public static PluginFactory getInstance() {
        if (mInstance == null) {
            mInstance = new PluginFactory();
        }
        return mInstance;
    }

    /**
     * Returns null for an unknown type, an empty name, a missing class or a failed construction,
     * and logs each case.
     */
    public IPlugin getPlugin(@PluginType int type) {
        if (!mSupportedPlugins.containsKey(type)) {
            return null;
        }
        Class clz;
        String name = mSupportedPlugins.get(type);
        PGLog.d("plugin name = " + name);
        try {
            if (!TextUtils.isEmpty(name)) {
                clz = Class.forName(name);
            } else {
                return null;
            }
        } catch (ClassNotFoundException e) {
            PGLog.d("plugin error1  = " + e.getMessage());
            e.printStackTrace();
            return null;
        }
        try {
            return (IPlugin) clz.newInstance();
        } catch (Exception e) {
            // Falls back to the declared no-arg constructor when Class.newInstance fails; if both
            // fail, both errors are logged.
            try {
                return (IPlugin) clz.getDeclaredConstructor().newInstance();
            } catch (Exception e1) {
                PGLog.d("plugin error2  = " + e1.getMessage());
                e1.printStackTrace();
            }

            PGLog.d("plugin error3  = " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads plugin attributes by position, not by name: index 0 is the class, index 1 the type. So
     * <plugin name="a.B" type="7"/> maps 7 to a.B. A missing asset only logs an error. A parse
     * error stops reading but keeps the entries already added.
     */
    public void loadPluginInfo(Context context) {
        String assetConfigs = ResUtils.getAssetConfigs(context, "u8_plugin_config.xml");
        if (assetConfigs == null) {
            PGLog.e("fail to load plugin_config.xml");
        } else {
            //解析配置文件
            XmlPullParser xmlParser = Xml.newPullParser();
            try {
                xmlParser.setInput(new StringReader(assetConfigs));
                int evtType = xmlParser.getEventType();
                while (evtType != XmlPullParser.END_DOCUMENT) {
                    switch (evtType) {
                        case XmlPullParser.START_TAG:
                            String tag = xmlParser.getName();
                            if ("plugin".equals(tag)) {
                                String theClass = xmlParser.getAttributeValue(0);
                                int type = Integer.parseInt(xmlParser.getAttributeValue(1));
                                PGLog.d("Curr Supported Plugin: " + type + "; name:" + theClass);
                                mSupportedPlugins.put(type, theClass);
                            }
                            break;
                    }
                    evtType = xmlParser.next();
                }
            } catch (XmlPullParserException e) {
                PGLog.d("login Plugin error: " + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                PGLog.d("login Plugin error: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
