package ir.garderix.apps.api;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import ir.garderix.apps.api.Getter.GetterAsync;
import ir.garderix.apps.api.Getter.GetterImageAsync;
import ir.garderix.apps.api.Getter.GetterInterface;
import ir.garderix.apps.api.Getter.GetterPostUrl;
import ir.garderix.apps.api.Getter.ParserAllNews;
import ir.garderix.apps.api.Getter.ParserApps;
import ir.garderix.apps.api.Getter.ParserCategorys;
import ir.garderix.apps.api.Res.ResAllNews;
import ir.garderix.apps.api.Res.ResApps;
import ir.garderix.apps.api.Res.ResCategorys;

import java.io.File;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Builds request URLs for the server's JSON API and starts the fetch tasks. Every request carries
 * API_KEY and Market, so set them before starting requests.
 */
public class JsonAPI {
    public String URL = ""; // URL Of JSON
    /**
     * Static, so the cache paths from the most recently constructed JsonAPI apply to all instances
     * and to GetterAsync, which reads DatasCachePath directly.
     */
    public static String CachePath; //Path Of Folder CacheFiles
    public static String ImagesCachePath; //Path Of Folder CacheFiles/Images
    public static String DatasCachePath; //Path Of Folder CacheFiles/Datas

    /**
     * Sent as count on every request except the category list.
     */
    public int PageCount = 5; //Count Of Data Recive on Each Page
    public String Market = "bazaar";
    public String API_KEY = "YOUR_API_KEY";


    public JsonAPI(String domian, String cachePath) {
        URL = domian;
        CachePath = cachePath;
        // Must run before any fetch, since GetterAsync builds cache file paths from
        // DatasCachePath.
        CashRefresh();
    }

    private void CashRefresh() {
        try {
            // mkdirs also creates CachePath itself if it is missing.
            ImagesCachePath = CachePath + File.separator + "Images";
            File Images = new File(ImagesCachePath);
            if (!Images.exists() && !Images.isDirectory())
                Images.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try block, so a failure while setting up Images still lets DatasCachePath be
        // set.
        try {
            DatasCachePath = CachePath + File.separator + "Datas";
            File Datas = new File(DatasCachePath);
            if (!Datas.exists() && !Datas.isDirectory())
                Datas.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Getting an image from server
    public AsyncTask<String, Void, Bitmap> GetImage(String Url, final GetterInterface<Bitmap> Event) {
        // Uses execute(), the default serial executor, while the JSON list requests run on
        // THREAD_POOL_EXECUTOR.
        return new GetterImageAsync(Event).execute(Url);
    }

    //Getting Data By Post
    public AsyncTask<String, Void, String> GetByPost(String Url, Hashtable<String, String> Params, final GetterInterface<String> Event) {
        // The wrapper forwards every callback to Event unchanged.
        AsyncTask<String, Void, String> DataGetter = new GetterPostUrl(new GetterInterface<String>() {
            @Override
            public void OnStrat() {
                Event.OnStrat();
            }

            @Override
            public void OnRecive(int Status) {
                Event.OnRecive(Status);
            }

            @Override
            public void OnFinish(String data) {
                Event.OnFinish(data);
            }

            @Override
            public void OnError(String s, ApiError e) {
                Event.OnError(s, e);
            }
        }, Params);
        // Posts run on the thread pool, so they can overlap with other requests.
        DataGetter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url);
        return DataGetter;
    }

    //Methode get all app
    public AsyncTask<String, String, String> GetAppss(int Page, CacheMode cacheMode, final GetterInterface<ResApps> Event) {
        // Requests act=markets; JSON.all is not used for this list.
        String Url = URL_GET_POSTS(Page);
        AsyncTask<String, String, String> DataGetter = new GetterAsync(new GetterInterface<String>() {
            //this Method Do When Work Started
            @Override
            public void OnStrat() {
                Event.OnStrat();
            }

            //this Method Do When Recive Reporter Of sending Status
            @Override
            public void OnRecive(int Status) {
                Event.OnRecive(Status);
            }

            //this Method Do When Work Done
            @Override
            public void OnFinish(String data) {
                // Event never gets the raw JSON here. The data is handed, together with Event, to
                // ParserApps, which is started from the main thread that onPostExecute runs on.
                new ParserApps(Event).execute(data);
            }

            //this Method Do When any error ocurred
            @Override
            public void OnError(String s, ApiError e) {
                Event.OnError(s, e);
            }
        }, cacheMode);
        // The thread pool lets several list requests run at once. The returned task lets the
        // caller cancel it.
        DataGetter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url);
        return DataGetter;
    }

    //Get All News
    public GetterAsync GetAllNews(int Page, CacheMode cacheMode, final GetterInterface<ResAllNews> Event) {
        String Url = URL_GET_ALL_NEWS(Page);
        GetterAsync DataGetter = new GetterAsync(new GetterInterface<String>() {
            //this Method Do When Work Started
            @Override
            public void OnStrat() {
                Event.OnStrat();
            }

            //this Method Do When Recive Reporter Of sending Status
            @Override
            public void OnRecive(int Status) {
                Event.OnRecive(Status);
            }

            //this Method Do When Work Done
            @Override
            public void OnFinish(String data) {
                new ParserAllNews(Event).execute(data);
            }

            //this Method Do When any error ocurred
            @Override
            public void OnError(String s, ApiError e) {
                Event.OnError(s, e);
            }
        }, cacheMode);
        DataGetter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url);
        return DataGetter;
    }

    //Methode get one News
    public AsyncTask<String, String, String> GetOneNews(int NewsID, CacheMode cacheMode, final GetterInterface<ResAllNews> Event) {
        String Url = URL_GET_ONE_NEWS(NewsID);
        AsyncTask<String, String, String> DataGetter = new GetterAsync(new GetterInterface<String>() {
            //this Method Do When Work Started
            @Override
            public void OnStrat() {
                Event.OnStrat();
            }

            //this Method Do When Recive Reporter Of sending Status
            @Override
            public void OnRecive(int Status) {
                Event.OnRecive(Status);
            }

            //this Method Do When Work Done
            @Override
            public void OnFinish(String data) {
                // A single news item also goes through ParserAllNews, so Event receives the same
                // ResAllNews type as the list.
                new ParserAllNews(Event).execute(data);
            }

            //this Method Do When any error ocurred
            @Override
            public void OnError(String s, ApiError e) {
                Event.OnError(s, e);
            }
        }, cacheMode);
        DataGetter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url);
        return DataGetter;
    }

    //Methode get Search App
    public AsyncTask<String, String, String> GetSearchResults(int Page, String SearchText, CacheMode cacheMode, final GetterInterface<ResApps> Event) {
        String Url = URL_GET_SEARCH_RESULTS(Page, SearchText);
        AsyncTask<String, String, String> DataGetter = new GetterAsync(new GetterInterface<String>() {
            //this Method Do When Work Started
            @Override
            public void OnStrat() {
                Event.OnStrat();
            }

            //this Method Do When Recive Reporter Of sending Status
            @Override
            public void OnRecive(int Status) {
                Event.OnRecive(Status);
            }

            //this Method Do When Work Done
            @Override
            public void OnFinish(String data) {
                new ParserApps(Event).execute(data);
            }

            //this Method Do When any error ocurred
            @Override
            public void OnError(String s, ApiError e) {
                Event.OnError(s, e);
            }
        }, cacheMode);
        DataGetter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url);
        return DataGetter;
    }

    //Get Categorys
    public AsyncTask<String, String, String> GetCategorys(CacheMode cacheMode, final GetterInterface<ResCategorys> Event) {
        String Url = URL_GET_CATEGORIES();
        AsyncTask<String, String, String> DataGetter = new GetterAsync(new GetterInterface<String>() {
            //this Method Do When Work Started
            @Override
            public void OnStrat() {
                Event.OnStrat();
            }

            //this Method Do When Recive Reporter Of sending Status
            @Override
            public void OnRecive(int Status) {
                Event.OnRecive(Status);
            }

            //this Method Do When Work Done
            @Override
            public void OnFinish(String data) {
                new ParserCategorys(Event).execute(data);
            }

            //this Method Do When any error ocurred
            @Override
            public void OnError(String s, ApiError e) {
                Event.OnError(s, e);
            }
        }, cacheMode);
        // On the serial executor, category requests run one at a time, queued with other serially
        // executed tasks.
        DataGetter.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, Url);
        return DataGetter;
    }

    //Get Category Apps (CatID -1 means all apps)
    public AsyncTask<String, String, String> GetCategoryApps(int Page, int CatID, CacheMode cacheMode, final GetterInterface<ResApps> Event) {
        // -1 is redirected to the all-apps request and null is returned, so the caller gets no
        // task to cancel and must handle null.
        if (CatID == -1) {
            GetAppss(Page, cacheMode, Event);
            return null;
        }
        String Url = URL_GET_CATEGORY_POSTS(Page, CatID);
        AsyncTask<String, String, String> DataGetter = new GetterAsync(new GetterInterface<String>() {
            //this Method Do When Work Started
            @Override
            public void OnStrat() {
                Event.OnStrat();
            }

            //this Method Do When Recive Reporter Of sending Status
            @Override
            public void OnRecive(int Status) {
                Event.OnRecive(Status);
            }

            //this Method Do When Work Done
            @Override
            public void OnFinish(String data) {
                new ParserApps(Event).execute(data);
            }

            //this Method Do When any error ocurred
            @Override
            public void OnError(String s, ApiError e) {
                Event.OnError(s, e);
            }
        }, cacheMode);
        DataGetter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url);
        return DataGetter;
    }

    /**
     * Constant names are inserted verbatim through %s as the act parameter, so renaming one
     * changes the request.
     */
    enum JSON {
        all,
        category,
        get_category,
        markets,
        get_markets,
        search,
        get_all_news,
        news,
    }

    //generate URL For Function Get Apps
    private String URL_GET_POSTS(int Page) {
        // Locale.US keeps %d output in ASCII digits whatever the device locale. Example: page 2
        // with PageCount 5 gives "?act=markets&API_KEY=...&page=2&count=5&market=bazaar".
        return URL + String.format(Locale.US, "?act=%s&API_KEY=%s&page=%d&count=%d&market=%s",
                JSON.markets, API_KEY, Page, PageCount, Market);
    }

    //generate URL For Function Get All News
    private String URL_GET_ALL_NEWS(int Page) {
        return URL + String.format(Locale.US, "?act=%s&API_KEY=%s&page=%d&count=%d&market=%s",
                JSON.get_all_news, API_KEY, Page, PageCount, Market);
    }


    //generate URL For Function Get One News
    private String URL_GET_ONE_NEWS(int NewsID) {
        // Sends nid in place of page; count is still included.
        return URL + String.format(Locale.US, "?act=%s&API_KEY=%s&nid=%d&count=%d&market=%s",
                JSON.news, API_KEY, NewsID, PageCount, Market);
    }

    //generate URL For Function SearchResult
    private String URL_GET_SEARCH_RESULTS(int Page, String SearchText) {
        // Spaces are encoded as '+', so "car game" becomes "car+game". A null SearchText throws
        // NullPointerException on the calling thread.
        return URL + String.format(Locale.US, "?act=%s&API_KEY=%s&page=%d&count=%d&q=%s&market=%s",
                JSON.search, API_KEY, Page, PageCount, URLEncoder.encode(SearchText), Market);
    }

    //generate URL For Function Get Category
    private String URL_GET_CATEGORIES() {
        return URL + String.format(Locale.US, "?act=%s&API_KEY=%s&market=%s",
                JSON.get_category, API_KEY, Market);
    }

    //generate URL For Function Get Category Apps
    private String URL_GET_CATEGORY_POSTS(int Page, int CatId) {
        // count comes before page in this query string.
        return URL + String.format(Locale.US, "?act=%s&API_KEY=%s&count=%d&page=%d&category=%d&market=%s",
                JSON.category, API_KEY, PageCount, Page, CatId, Market);
    }

}
