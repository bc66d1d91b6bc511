/*
 * Builds a ResCategorys from the first argument given to execute, working off the UI thread, and
 * delivers the result through a GetterInterface. Progress is reported once, as 100, only after
 * init completes without throwing. On the UI thread the result is saved in the public Data field
 * and sorted into three outcomes. A clean result calls OnFinish. A result whose hasError is true
 * calls OnError with ERROR_STATE, and a missing result calls OnError with ERROR_PARSING_DATA.
 */
package ir.garderix.apps.api.Getter;

import android.os.AsyncTask;

import ir.garderix.apps.api.ApiError;
import ir.garderix.apps.api.Res.ResCategorys;

public class ParserCategorys extends AsyncTask<String, String, ResCategorys> {

    GetterInterface<ResCategorys> GetterEvents = null;
    public ResCategorys Data=null;

    public ParserCategorys(GetterInterface<ResCategorys> event) {
        this.GetterEvents = event;
    }

    @Override
    protected ResCategorys doInBackground(String... params) {
        try {
            ResCategorys Res =new ResCategorys();
            // An exception here skips the progress report and leads to the null return below.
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
    protected void onPostExecute(ResCategorys result) {
        Data = result;

        try {
            if (GetterEvents != null) {

                if (Data != null) {
                    // hasError decides between success and an ERROR_STATE report carrying the
                    // response's own error field.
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
            // Catches exceptions thrown from inside the callbacks and reports them as a parsing
            // error, passing the raw JSON when Data is set.
            GetterEvents.OnError(Data != null ? Data.StrJSON() : "", new ApiError(ApiError.ErrorType.ERROR_PARSING_DATA, "ERROR PARS DATA"));
        }

    }

}
