package ir.garderix.apps.api;

import org.json.JSONObject;

public class CategoryModel {
    public int category_id = -1;
    public String title = "";
    public boolean menu = false;

    public CategoryModel(JSONObject jsonObject) {
        init(jsonObject);
    }

    void init(JSONObject jsonObject) {
        category_id = JConfig.GetJsonInt(jsonObject, "category_id");
        title = JConfig.GetJsonString(jsonObject, "title");
        // Only the exact string "1" puts the category into the drawer's category submenu.
        menu = "1".equals(JConfig.GetJsonString(jsonObject, "menu"));
    }
}
