/*
 * Holds one news item read from JSON through JConfig.GetJsonString; the string constructor leaves
 * all defaults (nid -1) when the text is not valid JSON.
 */
package ir.garderix.apps.api;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsModel {
    public int nid = -1;
    public String count_view = "0";
    public String datee = "";
    public String title = "";
    public String image = "";
    public boolean pined = false;
    public String txt = "";

    public NewsModel(JSONObject jsonObject) {
        init(jsonObject);
    }

    void init(JSONObject jsonObject) {
        // parseInt throws NumberFormatException out of the constructor if "nid" is not numeric.
        nid = Integer.parseInt(JConfig.GetJsonString(jsonObject, "nid"));
        count_view = JConfig.GetJsonString(jsonObject, "count_view");
        datee = JConfig.GetJsonString(jsonObject, "datee");
        image = JConfig.GetJsonString(jsonObject, "image");
        title = JConfig.GetJsonString(jsonObject, "title");
        txt = JConfig.GetJsonString(jsonObject, "txt");
        // Only the exact string "1" marks an item as pinned; any other value gives false.
        pined = "1".equals(JConfig.GetJsonString(jsonObject, "pined"));

    }

    public NewsModel(String jsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            return;
        }
        init(jsonObject);
    }
}
