/*
 * Serializes and parses JSON through one shared Gson instance, which every call reuses because
 * Gson is thread-safe.
 */
package cc.task;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T parseJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
