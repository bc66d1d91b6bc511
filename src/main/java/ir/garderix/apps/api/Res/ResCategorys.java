/*
 * Parses a JSON response that carries two lists, categories and menus, on top of the shared error
 * and counter fields. Both lists are built only when the base class finds no error text. Each list
 * comes from its own array key and is converted separately by the same skip-null loop.
 */
package ir.garderix.apps.api.Res;

import ir.garderix.apps.api.CategoryModel;
import ir.garderix.apps.api.JConfig;
import ir.garderix.apps.api.MenuModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResCategorys extends Response {

	public List<CategoryModel> categories;
	public List<MenuModel> menus;
	public ResCategorys(){}
	public ResCategorys(String _JsonData){init(_JsonData);}
	public ResCategorys(JSONObject jsObj){init(jsObj);}
	public void init(String _JsonData){this.StrJSON = _JsonData; init(JConfig.GetJsonObject(_JsonData)); }
	public void init(JSONObject jsObj){
		super.init(jsObj);
		// Both lists stay null after an error, so callers should check hasError before reading
		// them.
		if(this.hasError()){return;}
		// Each key is looked up on its own, so either list can be null while the other is filled.
		this.categories = getListCategorys(JConfig.GetJsonArray(jsObj, "categories"));
		this.menus = getListMenus(JConfig.GetJsonArray(jsObj, "menus"));
	}

	private List<CategoryModel> getListCategorys(JSONArray jsAr){
		// A missing array gives null, while an empty one gives an empty list.
		if(jsAr == null){return null;}
		List<CategoryModel> ms = new ArrayList<CategoryModel>();
		for (int i = 0; i < jsAr.length(); i++) {
			JSONObject tmp = JConfig.GetJsonObject(jsAr, i);
			if(tmp == null){continue;}
			ms.add(new CategoryModel(tmp));
		}
		return ms;
	}
	private List<MenuModel> getListMenus(JSONArray jsAr){
		if(jsAr == null){return null;}
		List<MenuModel> ms = new ArrayList<MenuModel>();
		for (int i = 0; i < jsAr.length(); i++) {
			JSONObject tmp = JConfig.GetJsonObject(jsAr, i);
			// Entries that GetJsonObject returns as null are skipped instead of added as empty
			// models.
			if(tmp == null){continue;}
			ms.add(new MenuModel(tmp));
		}
		return ms;
	}
}
