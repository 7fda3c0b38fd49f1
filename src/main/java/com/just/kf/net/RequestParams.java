package com.just.kf.net;

import com.just.kf.app.KFApplication;

import org.json.ext.JSONException;
import org.json.ext.JSONObject;

/**
 * Daemon to build request parameters of api requesting.
 */
public final class RequestParams {
    /**
     * 内部构建JSON
     * @param goNumber  The user number
     * @return    json
     */
    public static JSONObject buildJson(String goNumber) {
        JSONObject json = new JSONObject();
        try {
            // Single key "usernumber"; a JSONException is printed and an empty object is returned.
            json.put("usernumber", goNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Return.
        return json;
    }

    /**
     * Build JSON object for user.
     *
     * @param userNumber The user's number
     * @param seqId The sequence id
     * @return The JSON object
     */
    public static JSONObject buildUserJson(String userNumber, String seqId) {
        JSONObject json = new JSONObject();
        try {
            json.put("usernumber", userNumber);
            json.put("seqId", seqId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Return.
        return json;
    }

    /**
     * Build JSON object.
     *
     * Example:
     * buildJson("goNumber", goNumber, "userNunber", userNumber)
     *
     * @param params Key and value pairs
     * @return The JSON object, or null if params are not given in pairs
     */
    public static JSONObject buildJson(Object... params) {
        // Return.
        if (null == params || params.length <= 0 || 0 != (params.length % 2)) {
            // Example: three arguments give an odd count, so the result is null rather than a
            // partial object.
            return null;
        }

        JSONObject json = new JSONObject();
        for (int i = 0; i < params.length; i += 2) {
            try {
                Object key = params[i];
                Object value = params[i + 1];

                // Put value into JSON.
                String stringKey = "" + key;
                // A null value is sent as an empty string, so the key always carries a value.
                if (null == value) {
                    value = "";
                }

                json.putOpt(stringKey, value);
            } catch (JSONException e) {
                // A failing pair is printed and skipped; later pairs are still added.
                e.printStackTrace();
            }
        }

        // Return.
        return json;
    }

    /**
     * Build JSON object of crash info.
     *
     * @param userName
     *            The user name
     * @param crashContent
     *            The content of crash
     * @return The JSON
     */
    public static JSONObject buildCrashJson(String userName,
            String crashContent) {
        JSONObject json = new JSONObject();
        try {
            // A null userName falls back to the application's user id.
            json.put("user_name",
                    null == userName ? KFApplication.getInstance().getUserIdString()
                            : userName);
            json.put("crash_content", crashContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Return.
        return json;
    }
}
