package com.didichuxing.apollo.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the Apollo remote-configuration SDK, which can't be had here. Toggles and their
 * params are read from a local JSON file whose path is the system property {@value #CONFIG_PATH},
 * for example {"carrier_task_distance": {"allow": true, "params": {"accept_distance": 20000}}}.
 * The file is read on every lookup, so a change applies at once. Without the setting or the file,
 * or for a toggle it does not name, the toggle is off and every param gives its default.
 */
public class Apollo {
    public static final String CONFIG_PATH = "apollo.config";

    private Apollo() {
    }

    public static IToggle getToggle(String name) {
        JSONObject toggle = readConfig().optJSONObject(name);
        return new Toggle(toggle == null ? new JSONObject() : toggle);
    }

    private static JSONObject readConfig() {
        String path = System.getProperty(CONFIG_PATH);
        if (path == null || !new File(path).isFile()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()),
                    StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }

    private static class Toggle implements IToggle, IExperiment {
        private final JSONObject mToggle;

        Toggle(JSONObject toggle) {
            mToggle = toggle;
        }

        @Override
        public boolean allow() {
            return mToggle.optBoolean("allow", false);
        }

        @Override
        public IExperiment getExperiment() {
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getParam(String key, T defaultValue) {
            JSONObject params = mToggle.optJSONObject("params");
            if (params == null || !params.has(key) || defaultValue == null) {
                return defaultValue;
            }
            String value = params.optString(key);
            try {
                if (defaultValue instanceof Integer) {
                    return (T) Integer.valueOf((int) Double.parseDouble(value));
                } else if (defaultValue instanceof Long) {
                    return (T) Long.valueOf((long) Double.parseDouble(value));
                } else if (defaultValue instanceof Float) {
                    return (T) Float.valueOf(value);
                } else if (defaultValue instanceof Double) {
                    return (T) Double.valueOf(value);
                } else if (defaultValue instanceof Boolean) {
                    return (T) Boolean.valueOf(value);
                }
                return (T) value;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }
}
