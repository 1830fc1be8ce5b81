/*
 * Reads the cached clientconfig response and turns it into a two-entry map with the keys type and
 * extra. CacheUtils uses the Bundle holding cmd=clientconfig to find the stored body.
 */
package cn.galvevio.youxi.util;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONObject;

public class ClientConfigUtils {
    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";
    public static final String TYPE_3 = "3";
    public static final String TYPE_4 = "4";

    public static HashMap<String, String> getConfig(Context context) {
        Bundle params = new Bundle();
        params.putString("cmd", "clientconfig");
        String json = CacheUtils.getCache(context, params);
        JSONObject jObj = JSONUtils.parse2JSONObject(json);
        String type = JSONUtils.getString(jObj, "type");
        String downloadUrl = JSONUtils.getString(jObj, "extra");

        // A blank or missing type falls back to TYPE_1, so the type entry is never blank; extra is
        // passed on exactly as read.
        if (StringUtils.isBlank(type)) {
            type = TYPE_1;
        }
        HashMap<String, String> config = new HashMap<String, String>();
        config.put("type", type);
        config.put("extra", downloadUrl);
        return config;
    }
}
