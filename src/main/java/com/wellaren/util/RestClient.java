/*
 * Posts form fields over HttpURLConnection and maps JSON answers onto plain objects by reflection;
 * ForumDataStore, AuthManager and ConfigManager all go through it.
 */
package com.wellaren.util;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Form posts to the app's servers and their JSON answers.
 */
public final class RestClient {

    /**
     * Posts the name and value pairs whose value is not null, form-encoded, and returns the body.
     */
    public static String post(String url, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        // The loop walks the array as name, value pairs and drops a trailing name without a value,
        // so ("a", "x y", "b", null) posts "a=x+y".
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                // Only values are URL-encoded; names go in as written.
                form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // getInputStream throws IOException for an error status, so a non-2xx answer fails the
        // call instead of returning its body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Copies each value of the JSON object into the target's public field of the same name.
     */
    public static <T> T read(JSONObject json, T target) throws Exception {
        // getFields lists public fields, inherited ones included; a field whose key is absent
        // keeps its current value.
        for (Field field : target.getClass().getFields()) {
            if (json.has(field.getName())) {
                Object value = json.get(field.getName());
                if (value instanceof JSONObject) {
                    // A nested object is read into a new instance of the field's type, which needs
                    // a public no-argument constructor.
                    value = read((JSONObject) value, field.getType().getConstructor().newInstance());
                } else if (field.getType() == String.class) {
                    // Only String fields are converted, so the number 1 becomes "1"; other values
                    // are stored as the JSON gave them, and field.set throws if the types do not
                    // fit.
                    value = String.valueOf(value);
                }
                field.set(target, value);
            }
        }
        return target;
    }
}
