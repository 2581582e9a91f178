// Stand-in for the management node: JSON through gson.
package org.fenlario.utils.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JSONObjectUtil {
    private static final Gson gson = new GsonBuilder().serializeNulls().create();
    private static final Gson pretty = new GsonBuilder().setPrettyPrinting().create();

    public static String toJsonString(Object o) {
        return gson.toJson(o);
    }

    public static String dumpPretty(Object o) {
        return pretty.toJson(o);
    }

    public static <T> T toObject(String json, Class<T> clz) {
        return gson.fromJson(json, clz);
    }
}
