/*
 * Holds a menu entry's title and url, read through JConfig.GetJsonString; the string constructor
 * leaves both as "" when the text is not valid JSON.
 */
package ir.garderix.apps.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuModel {
    public String title = "";
    public String url = "";

    public MenuModel() {
    }

    public MenuModel(JSONObject jsonObject) {
        init(jsonObject);
    }

    void init(JSONObject jsonObject) {
        title = JConfig.GetJsonString(jsonObject, "title");
        url = JConfig.GetJsonString(jsonObject, "url");

    }

    public MenuModel(String jsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {

            return;
        }
        init(jsonObject);
    }
}
