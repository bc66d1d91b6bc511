/*
 * Sends a form-encoded POST to a URL and hands the response text back through a
 * GetterInterface<String>. The constructor takes the listener and the key/value pairs.
 * doInBackground encodes the pairs into one body, writes it to the URL given as the first argument
 * to execute, and reads the whole reply on a background thread. onPostExecute then runs on the UI
 * thread and calls OnFinish with the text, or OnError with ERROR_EMPTY_DATA when the request
 * failed and nothing was read.
 */
package ir.garderix.apps.api.Getter;

import android.os.AsyncTask;
import android.util.Log;

import ir.garderix.apps.api.ApiError;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

public class GetterPostUrl extends AsyncTask<String, Void, String> {
    Hashtable<String, String> DATA;

    GetterInterface<String> Event = null;

    public GetterPostUrl(GetterInterface<String> event, Hashtable<String, String> Data) {
        Event = event;
        DATA = Data;
    }


    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            Event.OnFinish(result);
        } else {
            Event.OnError("not found.", new ApiError(ApiError.ErrorType.ERROR_EMPTY_DATA, "Problem Load String"));
        }
    }

    @Override
    protected String doInBackground(String... params) {
        boolean first = true;
        String posrData = "";

        // Hashtable iteration order is not fixed, so pairs may go out in any order. A pair whose
        // encoding throws is logged and left out; `first` then stays true, so the next pair gets
        // no leading "&". For example, {a=1, b=x y} gives "a=1&b=x+y", or the same two pairs
        // reversed.
        for (Map.Entry<String, String> entry : DATA.entrySet()) {


            String key = entry.getKey();
            String value = entry.getValue();
            try {
                posrData += (first ? "" : "&") +
                        URLEncoder.encode(key, "UTF-8") + "=" +
                        URLEncoder.encode(value, "UTF-8");
                first = false;
            } catch (Exception eeee) {
                Log.e("ERROR-3", eeee.getMessage());
            }
        }




        URLConnection conn;
        OutputStreamWriter wr;
        BufferedReader reader = null;
        // Stays null when the request fails, so onPostExecute reports it through OnError.
        String retStr = null;
        try {
            conn = new URL(params[0]).openConnection();
            // Enabling output gives the request a body; on an HTTP connection this turns the
            // request into a POST.
            conn.setDoOutput(true);
            wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(posrData);
            wr.flush();

            // Get the server response

            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;

            // Read Server Response
            while ((line = reader.readLine()) != null) {
                // Append server response in string
                sb.append(line);
            }

            retStr = sb.toString();
        } catch (Exception ee) {
            Log.e("ERROR-1", ee.getMessage());

        } finally {
            try {
                reader.close();
            } catch (Exception ee) {
                Log.e("ERROR-2", ee.getMessage());
            }
        }

        return retStr;
    }
}
