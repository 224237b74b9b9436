/*
 * The SDK parameters a game ships in its assets (xhhd_developer_config.properties), loaded once by
 * PluginFactory.getSDKParams. Values are kept as strings; getInt and getBoolean parse on each read.
 */
package com.talvirio.gamesdk;

import java.util.HashMap;
import java.util.Map;

public class XhhdParams {

    private final Map<String, String> values;

    public XhhdParams(Map<String, String> values) {
        this.values = values == null ? new HashMap<String, String>() : new HashMap<String, String>(values);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /**
     * The value as written in the file, or null when the key is absent.
     */
    public String getString(String key) {
        return values.get(key);
    }

    /**
     * The value as an int; an absent or non-numeric value gives 0.
     */
    public int getInt(String key) {
        String value = values.get(key);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True only for the value "true" (any case); an absent value gives false.
     */
    public boolean getBoolean(String key) {
        String value = values.get(key);
        return Boolean.parseBoolean(value == null ? null : value.trim());
    }

    @Override
    public String toString() {
        return "XhhdParams" + values;
    }
}
