/*
 * Holds the fields every API response shares: error text, counters, a cache flag and the raw JSON
 * kept by subclasses.
 */
package ir.garderix.apps.api.Res;

import ir.garderix.apps.api.JConfig;

import org.json.JSONObject;

public class Response {

	public int count , all , version;
	public boolean isCache = false;
	public String error = "";
	String StrJSON = "";
	@Override
	public String toString() {return StrJSON;}
	public String StrJSON(){return StrJSON;}
	/**
	 * The error starts empty, so only a non-empty string means a failure.
	 */
	public boolean hasError(){ return (error.length() > 0); }
	
	public void init(JSONObject jsRes){
		if(jsRes == null){
			// Marks null input as an error so subclasses stop parsing.
			error = "ERROR-NULL-Unknown";
			return ;
		}
		this.error = JConfig.GetJsonString(jsRes, "error");
		// If an error is set, count, all and version keep their default of zero.
		if(this.hasError()){return;}
		this.count = JConfig.GetJsonInt(jsRes, "count");
		this.all = JConfig.GetJsonInt(jsRes, "all");
		this.version = JConfig.GetJsonInt(jsRes, "version");
	}
}
