/*
 * Reads the game's SDK configuration from its assets and builds the configured classes by
 * reflection: the plugin list (xhhd_plugin_config.properties: plugin type number = class name,
 * 1 user, 2 pay, built with the current Activity) and the SDK parameters
 * (xhhd_developer_config.properties, key = value), whose application keys name the
 * IApplicationListener classes to create.
 */
package com.talvirio.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.XhhdParams;
import com.talvirio.gamesdk.inter.IApplicationListener;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PluginFactory {

    private static final String PLUGIN_CONFIG = "xhhd_plugin_config.properties";
    private static final String DEVELOPER_CONFIG = "xhhd_developer_config.properties";

    private static PluginFactory instance;

    /** Plugin type number -> class name, filled by loadPluginInfo. */
    private final Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    /** The parameters last read by getSDKParams. */
    private XhhdParams sdkParams;

    private PluginFactory() {
    }

    public static synchronized PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * Reads the plugin list; a missing file or bad line leaves those types unconfigured.
     */
    public void loadPluginInfo(Context context) {
        supportedPlugins.clear();
        Map<String, String> entries = readAssets(context, PLUGIN_CONFIG);
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            try {
                supportedPlugins.put(Integer.parseInt(entry.getKey().trim()), entry.getValue().trim());
            } catch (NumberFormatException e) {
                XHHDLogger.getInstance().e("bad plugin type in " + PLUGIN_CONFIG + ": " + entry.getKey());
            }
        }
        XHHDLogger.getInstance().d("plugins: " + supportedPlugins);
    }

    /**
     * Reads the SDK parameters. A missing or unreadable file gives empty parameters, never null.
     */
    public XhhdParams getSDKParams(Context context) {
        sdkParams = new XhhdParams(readAssets(context, DEVELOPER_CONFIG));
        return sdkParams;
    }

    /**
     * Builds the plugin configured for type with the current Activity, or returns null when none
     * is configured or it cannot be built.
     */
    public Object initPlugin(int type) {
        String className = supportedPlugins.get(type);
        if (TextUtils.isEmpty(className)) {
            XHHDLogger.getInstance().d("no plugin configured for type " + type);
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            return clazz.getDeclaredConstructor(Activity.class)
                    .newInstance(XhhdFuseSDK.getInstance().getContext());
        } catch (Throwable e) {
            XHHDLogger.getInstance().e("plugin " + className + " could not be built: " + e);
            return null;
        }
    }

    /**
     * Builds the IApplicationListener whose class name the SDK parameters hold under key, or
     * returns null when there is none or it cannot be built.
     */
    public IApplicationListener newApplicationInstance(Context context, String key) {
        if (sdkParams == null) {
            getSDKParams(context);
        }
        String className = sdkParams.getString(key);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className.trim());
            return (IApplicationListener) clazz.getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            XHHDLogger.getInstance().e("application " + className + " could not be built: " + e);
            return null;
        }
    }

    private Map<String, String> readAssets(Context context, String fileName) {
        Map<String, String> result = new HashMap<String, String>();
        if (context == null) {
            return result;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, "UTF-8"));
            for (String name : properties.stringPropertyNames()) {
                result.put(name, properties.getProperty(name));
            }
        } catch (Exception e) {
            XHHDLogger.getInstance().e(fileName + " could not be read: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }
}
