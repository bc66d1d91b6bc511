/*
 * Runs ResAllNews.init on a background thread with the first argument given to execute, then
 * reports the outcome to a GetterInterface on the UI thread. After init succeeds, a single 100
 * percent progress value goes through onProgressUpdate to OnRecive. onPostExecute keeps the result
 * in the public Data field. It then calls OnFinish, OnError with ERROR_STATE and the result's
 * error text, or OnError with ERROR_PARSING_DATA when no result exists.
 */
package ir.garderix.apps.api.Getter;

import android.os.AsyncTask;

import ir.garderix.apps.api.ApiError;
import ir.garderix.apps.api.Res.ResAllNews;

public class ParserAllNews extends AsyncTask<String, String, ResAllNews> {

    GetterInterface<ResAllNews> GetterEvents = null;
    public ResAllNews Data=null;

    public ParserAllNews(GetterInterface<ResAllNews> event) {
        this.GetterEvents = event;
    }

    @Override
    protected ResAllNews doInBackground(String... params) {
        // Any exception from init is swallowed, and the null return becomes a parsing error in
        // onPostExecute.
        try {
            ResAllNews Res =new ResAllNews();
            Res.init(params[0]);
            publishProgress("100");
            return Res;
        } catch (Exception ex) {

        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {

        // Report current progress percent
        if(values.length>0)
        GetterEvents.OnRecive(Integer.parseInt(values[0]));

        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(ResAllNews result) {
        Data = result;

        try {
            // With no listener, the result is only kept in Data.
            if (GetterEvents != null) {

                if (Data != null) {
                    if (!Data.hasError()) {
                        GetterEvents.OnFinish(Data);
                    } else {
                        GetterEvents.OnError(Data.StrJSON(),new ApiError(ApiError.ErrorType.ERROR_STATE, Data.error));
                    }
                } else {
                    GetterEvents.OnError("",new ApiError(ApiError.ErrorType.ERROR_PARSING_DATA, "ERROR PARS DATA"));
                }
            }
        } catch (Exception ex) {
            // If a callback above throws, the listener is called again through OnError, with the
            // raw JSON when a result exists.
            GetterEvents.OnError(Data != null ? Data.StrJSON() : "", new ApiError(ApiError.ErrorType.ERROR_PARSING_DATA, "ERROR PARS DATA"));
        }

    }

}
