/*
 * Loads config.json from the assets once, at construction, into Config; any failure to read or
 * parse it becomes an IllegalStateException.
 */
package com.wellaren.manager;

import android.content.Context;

import com.wellaren.util.RestClient;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * Reads the app's settings from the asset config.json.
 */
public class ConfigManager {
    public final Config config;

    public ConfigManager(Context context) {
        try (InputStream in = context.getAssets().open("config.json")) {
            config = RestClient.read(new JSONObject(new String(in.readAllBytes(), "UTF-8")), new Config());
        } catch (Exception ex) {
            throw new IllegalStateException("config.json could not be read", ex);
        }
    }

    /**
     * Field names must match the JSON keys exactly, since RestClient.read copies values by field
     * name; a key with no matching field is ignored.
     */
    public static class Config {
        /** "DARK" or "LIGHT". */
        public String PrimaryBgColor;
        /** "#RRGGBB". */
        public String ActionBarBgColor;
        public String ForumServerUrl;
        public String AuthServerUrl;
        public Number ForumModuleId;
    }
}
