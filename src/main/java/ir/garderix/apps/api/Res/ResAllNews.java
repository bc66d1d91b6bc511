/*
 * Turns a JSON response into a list of news models after the base class has read the error and
 * counter fields. The string init keeps the raw text for toString, then hands the parsed object to
 * the JSONObject init, which stops on an error and otherwise converts the "news" array.
 */
package ir.garderix.apps.api.Res;

import ir.garderix.apps.api.JConfig;
import ir.garderix.apps.api.NewsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResAllNews extends Response {

	public List<NewsModel> pages;
	public ResAllNews(){}
	public ResAllNews(String _JsonData){init(_JsonData);}
	public ResAllNews(JSONObject jsObj){init(jsObj);}
	public void init(String _JsonData){this.StrJSON = _JsonData; init(JConfig.GetJsonObject(_JsonData)); }
	public void init(JSONObject jsObj){
		super.init(jsObj);
		// On error, pages stays null.
		if(this.hasError()){return;}
		this.pages = getListPages(JConfig.GetJsonArray(jsObj, "news"));
	}

	private List<NewsModel> getListPages(JSONArray jsAr){
		// A missing array gives null rather than an empty list, and entries that GetJsonObject
		// returns as null are skipped.
		if(jsAr == null){return null;}
		List<NewsModel> ms = new ArrayList<NewsModel>();
		for (int i = 0; i < jsAr.length(); i++) {
			JSONObject tmp = JConfig.GetJsonObject(jsAr, i);
			if(tmp == null){continue;}
			ms.add(new NewsModel(tmp));
		}
		return ms;
	}
}
