/*
 * Turns a JSON response into a list of app models, following the same steps as the news response.
 * The string init saves the raw text, and the JSONObject init lets the base class read the error
 * and counters first. It then fills pages from the "apps" array only when no error was set.
 */
package ir.garderix.apps.api.Res;

import ir.garderix.apps.api.AppModel;
import ir.garderix.apps.api.JConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResApps extends Response {

	public List<AppModel> pages;
	public ResApps(){}
	public ResApps(String _JsonData){init(_JsonData);}
	public ResApps(JSONObject jsObj){init(jsObj);}
	public void init(String _JsonData){this.StrJSON = _JsonData; init(JConfig.GetJsonObject(_JsonData)); }
	public void init(JSONObject jsObj){
		super.init(jsObj);
		// After an error, pages is left null.
		if(this.hasError()){return;}
		this.pages = getListPages(JConfig.GetJsonArray(jsObj, "apps"));
	}

	private List<AppModel> getListPages(JSONArray jsAr){
		// A missing array gives null, and null entries are dropped, so list positions may not
		// match the array indexes.
		if(jsAr == null){return null;}
		List<AppModel> ms = new ArrayList<AppModel>();
		for (int i = 0; i < jsAr.length(); i++) {
			JSONObject tmp = JConfig.GetJsonObject(jsAr, i);
			if(tmp == null){continue;}
			ms.add(new AppModel(tmp));
		}
		return ms;
	}
}
