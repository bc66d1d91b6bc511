/*
 * Exercises the JSON API client against the stub server, which AppTestBase starts before each
 * test. Each call gets a Result that records what reaches OnFinish or OnError and sets done; await
 * runs the main looper through waitFor until one of them has fired, so the asserts read settled
 * fields.
 */
package ir.garderix.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import ir.garderix.apps.api.ApiError;
import ir.garderix.apps.api.CacheMode;
import ir.garderix.apps.api.Getter.GetterInterface;
import ir.garderix.apps.api.JsonAPI;
import ir.garderix.apps.api.NewsModel;
import ir.garderix.apps.api.Res.ResAllNews;
import ir.garderix.apps.api.Res.ResCategorys;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.Hashtable;

import stubs.MakerServer;

public class ApiTest extends AppTestBase {
    JsonAPI api;

    @Before
    public void client() {
        // A fresh client for each test, built by MainActivity.init_online for the app's context.
        api = MainActivity.init_online(context());
    }

    /** Keeps what a call hands its callback. */
    static class Result<T> implements GetterInterface<T> {
        T value;
        String errorText;
        ApiError error;
        /**
         * Set by either outcome, so await returns on failures too and the test checks which field
         * was filled.
         */
        boolean done;

        @Override
        public void OnRecive(int percentage) {
        }

        @Override
        public void OnError(String errorDesc, ApiError type) {
            errorText = errorDesc;
            error = type;
            done = true;
        }

        @Override
        public void OnFinish(T returnObj) {
            value = returnObj;
            done = true;
        }

        @Override
        public void OnStrat() {
        }

        Result<T> await() throws InterruptedException {
            waitFor(() -> done);
            return this;
        }
    }

    @Test
    public void newsPageAndOneItem() throws Exception {
        Result<ResAllNews> all = new Result<>();
        api.GetAllNews(0, CacheMode.OFF_CACHE, all);
        ResAllNews page = all.await().value;
        assertEquals(3, page.all);
        assertEquals(3, page.pages.size());
        NewsModel first = page.pages.get(0);
        assertEquals(1, first.nid);
        assertEquals("Welcome", first.title);
        assertTrue(first.pined);

        Result<ResAllNews> one = new Result<>();
        api.GetOneNews(2, CacheMode.OFF_CACHE, one);
        NewsModel item = one.await().value.pages.get(0);
        assertEquals(2, item.nid);
        assertEquals("New games", item.title);
        assertEquals(false, item.pined);
    }

    @Test
    public void cacheModesAnswerFromTheFileWithoutTheServer() throws Exception {
        Result<ResCategorys> written = new Result<>();
        // OFFLINE_WRITE fetches from the server and writes the reply to the cache file; the image
        // fetched next is read again after the server stops, so it must be kept as well.
        api.GetCategorys(CacheMode.OFFLINE_WRITE, written);
        assertEquals(4, written.await().value.categories.size());
        Result<Bitmap> image = new Result<>();
        api.GetImage("https://apps-maker.example/icons/icon2.png", image);
        assertEquals(48, image.await().value.getWidth());

        MakerServer.stop();
        // With the server stopped, both modes must answer from the cache file, and their result
        // must match the written one by toString.
        for (CacheMode mode : new CacheMode[]{CacheMode.OFFLINE_READ, CacheMode.ALWAYS}) {
            Result<ResCategorys> read = new Result<>();
            api.GetCategorys(mode, read);
            assertEquals(written.value.toString(), read.await().value.toString());
        }
        Result<ResCategorys> fallback = new Result<>();
        api.GetCategorys(CacheMode.READ_CACHE_IF_ERROR_OR_OFFLINE, fallback);
        // This mode reports the network failure through OnError and hands it the cached text,
        // which the test expects to equal the written result's toString.
        assertEquals(written.value.toString(), fallback.await().errorText);
        Result<ResCategorys> off = new Result<>();
        api.GetCategorys(CacheMode.OFF_CACHE, off);
        // OFF_CACHE never reads the file, so no cached text comes with its failure.
        assertNull(off.await().errorText);
        Result<Bitmap> cachedImage = new Result<>();
        api.GetImage("https://apps-maker.example/icons/icon2.png", cachedImage);
        assertEquals(48, cachedImage.await().value.getWidth());
    }

    @Test
    public void imageAndFolderHelpers() {
        JA_Config.CreatePrivatePath(context());
        assertTrue(JA_Config.CreateFolderCach);
        assertTrue(JA_Config.CachePath.endsWith(File.separator + "ir.garderix.apps"));
        assertTrue(new File(JA_Config.CachePath).isDirectory());

        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // A 200 by 100 source resized to 100 by 100 comes back as a new bitmap, and the source is
        // recycled.
        Bitmap resized = JA_Config.getResizedBitmap(source, 100, 100);
        assertEquals(100, resized.getWidth());
        assertEquals(100, resized.getHeight());
        assertTrue(source.isRecycled());
        // an immutable bitmap already of that size comes back itself, and stays usable
        Bitmap fixed = Bitmap.createBitmap(new int[100 * 100], 100, 100, Bitmap.Config.ARGB_8888);
        assertFalse(JA_Config.getResizedBitmap(fixed, 100, 100).isRecycled());
    }

    @Test
    public void errorsReachOnError() throws Exception {
        Result<ResAllNews> unknown = new Result<>();
        api.GetOneNews(99, CacheMode.OFF_CACHE, unknown);
        // A refusal from the server arrives as ERROR_STATE carrying the server's own message, and
        // OnFinish is never called.
        assertEquals(ApiError.ErrorType.ERROR_STATE, unknown.await().error.Type);
        assertEquals("no news 99", unknown.error.Message);
        assertNull(unknown.value);

        MakerServer.stop();
        Result<ResAllNews> unreachable = new Result<>();
        api.GetAllNews(0, CacheMode.OFF_CACHE, unreachable);
        // With the server down the list request ends as ERROR_EMPTY_DATA; the image and post
        // requests are only required to report some error.
        assertEquals(ApiError.ErrorType.ERROR_EMPTY_DATA, unreachable.await().error.Type);
        Result<Bitmap> image = new Result<>();
        api.GetImage("https://apps-maker.example/icons/icon3.png", image);
        assertNotNull(image.await().error);
        Result<String> post = new Result<>();
        api.GetByPost("https://apps-maker.example/contact.php", new Hashtable<>(), post);
        assertNotNull(post.await().error);
    }
}
