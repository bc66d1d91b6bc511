package ir.garderix.apps.api;

import org.json.JSONObject;

public class AppModel {
    public String title = "";
    public String icon = "";
    public String package_name = "";
    /**
     * The key of the market that the app is installed from, as Markets knows it.
     */
    public String market = "";

    public AppModel() {
    }

    public AppModel(JSONObject jsonObject) {
        init(jsonObject);
    }

    void init(JSONObject jsonObject) {
        title = JConfig.GetJsonString(jsonObject, "title");
        icon = JConfig.GetJsonString(jsonObject, "icon");
        package_name = JConfig.GetJsonString(jsonObject, "package_name");
        market = JConfig.GetJsonString(jsonObject, "market");
    }
}
