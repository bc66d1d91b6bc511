/*
 * Null-tolerant readers over org.json objects that turn missing or mistyped values into defaults,
 * an MD5 hex digest and a whole-file UTF-8 reader, used by the api package's models and requests.
 */
package ir.garderix.apps.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * JSON, hashing and file helpers shared by the api package.
 */
public class JConfig {
    public static boolean ShowDebugs = false;

    /**
     * A missing key gives "", and a number its decimal text.
     */
    public static String GetJsonString(JSONObject jsonObject, String key) {
        return jsonObject.optString(key, "");
    }

    public static int GetJsonInt(JSONObject jsonObject, String key) {
        // A missing key or a value that is not a number gives 0, so a field read this way cannot
        // tell 0 from absent.
        return jsonObject.optInt(key, 0);
    }

    public static JSONArray GetJsonArray(JSONObject jsonObject, String key) {
        return jsonObject.optJSONArray(key);
    }

    /**
     * Text that is not a JSON object, null included, gives null.
     */
    public static JSONObject GetJsonObject(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject GetJsonObject(JSONArray jsonArray, int index) {
        // Null when the index is out of range or the element is not an object.
        return jsonArray.optJSONObject(index);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The signum 1 keeps the digest positive, and %032x pads leading zeros, so the result
            // is always 32 hex digits even when the first digest byte is 0.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getStringFromFile(String filePath) throws IOException {
        return new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.UTF_8);
    }
}
