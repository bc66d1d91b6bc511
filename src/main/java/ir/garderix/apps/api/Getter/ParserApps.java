/*
 * Parses the first argument given to execute into a ResApps on a background thread and reports to
 * a GetterInterface on the UI thread. A successful parse publishes "100", which onProgressUpdate
 * turns into one OnRecive(100) call. The finished result is stored in the public Data field. A
 * result without errors goes to OnFinish. One that reports an error goes to OnError as
 * ERROR_STATE, and a null result from a failed parse goes to OnError as ERROR_PARSING_DATA.
 */
package ir.garderix.apps.api.Getter;

import android.os.AsyncTask;

import ir.garderix.apps.api.ApiError;
import ir.garderix.apps.api.Res.ResApps;

public class ParserApps extends AsyncTask<String, String, ResApps> {

    GetterInterface<ResApps> GetterEvents = null;
    public ResApps Data=null;

    public ParserApps(GetterInterface<ResApps> event) {
        this.GetterEvents = event;
    }

    @Override
    protected ResApps doInBackground(String... params) {
        try {
            ResApps Res =new ResApps();
            Res.init(params[0]);
            // Published only after init returns normally, so a failed parse sends no progress at
            // all.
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
    protected void onPostExecute(ResApps result) {
        Data = result;

        try {
            if (GetterEvents != null) {

                // Data is null only when init threw in doInBackground.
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
            // Reached when OnFinish or OnError itself throws, so the listener can be called a
            // second time.
            GetterEvents.OnError(Data != null ? Data.StrJSON() : "", new ApiError(ApiError.ErrorType.ERROR_PARSING_DATA, "ERROR PARS DATA"));
        }

    }

}
