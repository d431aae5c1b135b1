/*
 * Holds process-wide services for the app and talks to the video server. On creation it registers
 * itself as the singleton, defers font loading and sets up ads. It lazily builds one Volley
 * request queue and image loader and tags every request it queues. Each public query method first
 * resolves the app id through requestAppId, then builds an encoded query URL, sends it through
 * requestToServer, parses the JSON body with parseJson and reports a ResponseSerializable plus a
 * ResultResponse code to the caller's listener. Only category lists and per-category video lists
 * may be answered from the response cache.
 */
package com.cyrorix.babysleep;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import model.EntryVideo;
import model.NewRequestQueue;
import model.ResponseSerializable;

import util.Encrypt;
import util.LruBitmapCache;
import util.StUtils;
import util.fonts.EasyFonts;

public class AppController extends Application {

    /**
     * Default tag for queued requests; passing it to cancelPendingRequests cancels every request
     * queued without its own tag.
     */
    public static final String TAG = AppController.class.getSimpleName();
    public static final String URL_SERVER = "http://server.videohost.example/listvideo/video/";
    public static final String URL_SERVER_SHARE = "http://server.videohost.example/listvideo/";
    public static final String URL_SERVER_SHARE2 = "server.videohost.example/listvideo/";

    /**
     * Every endpoint URL ends in "?q=" and receives the output of Encrypt.encode_query for the
     * whole parameter string, so all parameters travel in that single q value.
     */
    public static final String URL_GET_CATEGORY = URL_SERVER + "categories?q=";
    public static final String URL_GET_VIDEOS = URL_SERVER + "search?q=";
    public static final String URL_GET_APP_ID = URL_SERVER + "appid?q=";
    public static final String URL_GET_RELATED = URL_SERVER +"related?q=";
    public static final String URL_SERVER_GET_VIDEO_DETAIL = URL_SERVER +"detail?q=";
    public static final int LIMIT_ITEM = 18;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    /**
     * Set in onCreate; getInstance returns null until the Application object has been created.
     */
    private static AppController mInstance;
    private Typeface mFont;
    private Typeface mFontArial;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // The Handler binds to the main thread's looper here, so loadFont runs on the main thread
        // in a later message, after onCreate has returned.
        new Handler().post(new Runnable() {
            public void run() {
                loadFont();
            }
        });

        // Ad unit ids come from string resources; Application.onCreate runs before any activity,
        // so AdsManager is set up before a screen such as FullScreenActivity asks it to show an
        // interstitial.
        AdsManager.getInstance().initAdmob(this, getString(R.string.ads_banner), getString(R.string.ads_interstitial));
    }

    /**
     * Creates the font once and returns the same Typeface on later calls; a caller that runs
     * before the deferred load in onCreate simply triggers the creation itself.
     */
    public Typeface loadFont() {
        if (mFont == null) {
            mFont = EasyFonts.fontCustomMyriadPro(getBaseContext());
        }
        return mFont;
    }

    /**
     * Same lazy caching as loadFont, kept in its own field so both fonts can be held at once.
     */
    public Typeface loadFontArial() {
        if (mFontArial == null) {
            mFontArial = EasyFonts.fontCustomArial(getBaseContext());
        }
        return mFontArial;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Builds the queue on first use with the application context, which outlives any activity, so
     * one queue is shared by all screens.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = NewRequestQueue.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called first so that mRequestQueue is non-null when the loader below is built from the
        // field directly.
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(this.mRequestQueue , new LruBitmapCache());
        }
        return this.mImageLoader;
    }

    /**
     * A null or empty tag falls back to TAG, so such requests are cancelled together with untagged
     * ones by cancelPendingRequests(TAG).
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing when no request was ever queued, because the queue only exists after the first
     * getRequestQueue call.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Resolves the server-side app id, fetching it once and reusing the stored value afterwards. A
     * stored id of 0 means it is not yet known: the server is asked with the app name, and on
     * success the id is saved under the same app-name key that the next call reads back. Otherwise
     * the listener is called at once, synchronously, with a locally built response. The fetch
     * never uses the cache, and a parse failure reports JsonParseError without saving anything.
     */
    public void requestAppId(final ResponseSerializable.Listener resultCallback) {
        int app_id = StUtils.getInt(this ,getString(R.string.app_name), 0);
        if (app_id == 0) {
            String url = URL_GET_APP_ID + Encrypt.encode_query("time&app_name=" +
                    getString(R.string.app_name));
            requestToServer(false, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ResponseSerializable rs = parseJson(response);
                    if (rs == null) {
                        resultCallback.onResponse(null, ResponseSerializable.ResultResponse.JsonParseError);
                        return;
                    }
                    StUtils.saveInt(getApplicationContext(), getString(R.string.app_name), rs.id_app);
                    resultCallback.onResponse(rs, ResponseSerializable.ResultResponse.Success);
                }
            }, new ResponseErrorListener() {
                @Override
                public void onError(ResponseSerializable.ResultResponse errorCode) {
                    resultCallback.onResponse(null, errorCode);
                }
            });
        } else {
            // Only result and id_app are set on this locally built response; the callers in this
            // class read just id_app from it.
            ResponseSerializable rs = new ResponseSerializable();
            rs.result = 1;
            rs.id_app = app_id;
            resultCallback.onResponse(rs, ResponseSerializable.ResultResponse.Success);
        }
    }

    /*Get cac chuyen muc*/
    public void requestCategory(final ResponseSerializable.Listener resultCallback) {
        // The category query needs the app id, so it is chained after requestAppId; a non-Success
        // code from that step is passed straight to the caller with a null response.
        requestAppId(new ResponseSerializable.Listener() {
            @Override
            public void onResponse(ResponseSerializable rs, ResponseSerializable.ResultResponse result) {
                if (result == ResponseSerializable.ResultResponse.Success) {
                    String url = URL_GET_CATEGORY + Encrypt.encode_query("time&id_app=" + rs.id_app);
                    // Passing true lets a cached category list be delivered immediately while a
                    // fresh copy is fetched to refresh the cache.
                    requestToServer(true, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ResponseSerializable rs = parseJson(response);
                            if (rs != null) {
                                resultCallback.onResponse(rs, ResponseSerializable.ResultResponse.Success);
                            } else {
                                resultCallback.onResponse(null, ResponseSerializable.ResultResponse.JsonParseError);
                            }
                        }
                    }, new ResponseErrorListener() {
                        @Override
                        public void onError(ResponseSerializable.ResultResponse errorCode) {
                            resultCallback.onResponse(null, errorCode);
                        }
                    });
                } else {
                    resultCallback.onResponse(null, result);
                }
            }
        });
    }

    /**
     * Sends a GET for url and reports its body to onResponseCallback or a mapped error code to
     * onErrorCallback. When isGetFromCache is true and the queue's cache holds an entry for this
     * URL, the cached body is delivered synchronously before the method returns, and the network
     * request is still queued. For example, a second call for the same category URL gets the old
     * body at once, and the new body only updates the cache.
     */
    private void requestToServer(boolean isGetFromCache, final String url,
                                 final Response.Listener<String> onResponseCallback, final ResponseErrorListener onErrorCallback) {
        Log.e(TAG, "url = " + url);
        if (isGetFromCache && getRequestQueue().getCache().get(url) != null) {
            // The cached bytes are turned into a String with the platform default charset.
            String cachedResponse = new String(getRequestQueue().getCache().get(url).data);
            Log.e(TAG, "cache data = url : " + cachedResponse);
            onResponseCallback.onResponse(cachedResponse);
        } else {
            // Cleared so the network callbacks below know nothing was delivered yet and must
            // report the outcome themselves.
            isGetFromCache = false;
        }

        // When a cached response was already delivered, the network result only refreshes the cache,
        // and a failure neither reports again nor drops the cached entry
        final boolean finalIsGetCache = isGetFromCache;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!finalIsGetCache) {
                    onResponseCallback.onResponse(response);
                }
                Log.d(TAG, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (finalIsGetCache) return;
                // The cache entry for this URL is dropped so that a later cached call does not
                // serve it after a failure.
                getRequestQueue().getCache().remove(url);
                // NoConnectionError keeps its own code. A failure that is not a timeout and has
                // either no HTTP response or a status of 200 becomes Error. Everything else
                // becomes NoAddressError: a timeout, or any other status such as 404 or 500.
                if (volleyError instanceof NoConnectionError) {
                    onErrorCallback.onError(ResponseSerializable.ResultResponse.NoConnectionError);
                } else if (!(volleyError instanceof TimeoutError)
                        && (volleyError.networkResponse == null || volleyError.networkResponse.statusCode == 200)) {
                    Log.d(TAG, ResponseSerializable.ResultResponse.Error.toString());
                    onErrorCallback.onError(ResponseSerializable.ResultResponse.Error);
                } else {
                    Log.d(TAG, ResponseSerializable.ResultResponse.NoAddressError.toString());
                    onErrorCallback.onError(ResponseSerializable.ResultResponse.NoAddressError);
                }
            }
        });

        // Makes the response storable in the queue's cache under its URL, which is the key the
        // lookup at the top of this method reads.
        request.setShouldCache(true);
        addToRequestQueue(request);
    }

    /**
     * Returns the parsed response, or null when Gson throws JsonSyntaxException; every caller maps
     * null to JsonParseError. Date fields are read in the yyyy-MM-dd HH:mm:ss pattern, and a new
     * Gson instance is built on each call.
     */
    private ResponseSerializable parseJson(String jsonData) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        ResponseSerializable rs = null;
        try {
            rs = gson.fromJson(jsonData, ResponseSerializable.class);
        } catch (JsonSyntaxException e) {
        }
        return rs;
    }

    /*Get category videos*/
    public void requestVideoByCategory(final int id_category , final int page ,
                                       final int limit_page ,  final ResponseSerializable.Listener resultCallback) {
        requestAppId(new ResponseSerializable.Listener() {
            @Override
            public void onResponse(ResponseSerializable rs, ResponseSerializable.ResultResponse resultCode) {
                // Any code other than Success, including null, is forwarded unchanged with a null
                // response.
                if (resultCode != null && resultCode == ResponseSerializable.ResultResponse.Success) {
                    // Example query before encoding, for app id 5 with the arguments used by
                    // HomeFragment (category 2, page 0, limit 14):
                    // "time&id_app=5&id_category=2&page=0&limit=14".
                    String url = URL_GET_VIDEOS + Encrypt.encode_query("time" + "&id_app="
                            + rs.id_app + "&id_category=" + id_category + "&page=" + page + "&limit=" + limit_page);
                    // Per-category pages may be served from the cache, unlike related, detail and
                    // keyword searches, which always go to the network.
                    requestToServer(true, url.trim(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ResponseSerializable rs = parseJson(response);
                            if(rs != null){
                                resultCallback.onResponse(rs, ResponseSerializable.ResultResponse.Success);
                            }else {
                                resultCallback.onResponse(null, ResponseSerializable.ResultResponse.JsonParseError);
                            }
                        }
                    }, new ResponseErrorListener() {
                        @Override
                        public void onError(ResponseSerializable.ResultResponse errorCode) {
                            resultCallback.onResponse(null, errorCode);
                        }
                    });
                } else {
                    resultCallback.onResponse(null, resultCode);
                }
            }
        });
    }

    /**
     * Receives the ResultResponse chosen by the error mapping in requestToServer; each public
     * method forwards it to its own listener with a null response.
     */
    public interface ResponseErrorListener {
        void onError(ResponseSerializable.ResultResponse errorCode);
    }

    public void searchVideoRelated(final List<EntryVideo.Tag> tags , final int id_category ,
                                   final int page , final int limit_page ,  final ResponseSerializable.Listener resultCallback) {
        requestAppId(new ResponseSerializable.Listener() {
            @Override
            public void onResponse(ResponseSerializable rs,
                                   ResponseSerializable.ResultResponse resultCode) {
                if (resultCode != null && resultCode == ResponseSerializable.ResultResponse.Success) {
                    // Each tag adds its own "&tag=" pair: tags with ids 3 and 7 append
                    // "&tag=3&tag=7", and a null or empty list appends nothing.
                    String tagQ = "";
                    if(tags != null && tags.size() > 0){
                        for (EntryVideo.Tag tag : tags){
                             tagQ = tagQ + "&tag=" + tag.id;
                        }
                    }
                    String url = URL_GET_RELATED + Encrypt.encode_query("time" + "&id_app="
                            + rs.id_app + "&id_category=" + id_category + "&page=" + page + "&limit=" + limit_page + tagQ);
                    // Related results bypass the cache and always come from the network.
                    requestToServer(false, url.trim(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ResponseSerializable rs = parseJson(response);
                            if(rs != null){
                                resultCallback.onResponse(rs, ResponseSerializable.ResultResponse.Success);
                            }else {
                                resultCallback.onResponse(null, ResponseSerializable.ResultResponse.JsonParseError);
                            }
                        }
                    }, new ResponseErrorListener() {
                        @Override
                        public void onError(ResponseSerializable.ResultResponse errorCode) {
                            resultCallback.onResponse(null, errorCode);
                        }
                    });
                } else {
                    resultCallback.onResponse(null, resultCode);
                }
            }
        });
    }

    /**
     * The caller's query is appended verbatim after id_app and a separating "&", then encoded
     * together with it, and the detail request never reads the cache.
     */
    public void getVideo(final String query , final ResponseSerializable.Listener callbackSerializable){
        requestAppId(new ResponseSerializable.Listener() {
            @Override
            public void onResponse(ResponseSerializable rs,
                                   ResponseSerializable.ResultResponse resultCode) {
                if (resultCode != null && resultCode == ResponseSerializable.ResultResponse.Success) {
                    String url = URL_SERVER_GET_VIDEO_DETAIL + Encrypt.encode_query("time&id_app="+rs.id_app+"&"+query);
                    requestToServer(false, url.trim(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ResponseSerializable rs = parseJson(response);
                            if(rs != null){
                                callbackSerializable.onResponse(rs, ResponseSerializable.ResultResponse.Success);
                            }else {
                                callbackSerializable.onResponse(null, ResponseSerializable.ResultResponse.JsonParseError);
                            }
                        }
                    }, new ResponseErrorListener() {
                        @Override
                        public void onError(ResponseSerializable.ResultResponse errorCode) {
                            callbackSerializable.onResponse(null, errorCode);
                        }
                    });
                } else {
                    callbackSerializable.onResponse(null, resultCode);
                }
            }
        });
    }

    /**
     * Uses the same search endpoint as requestVideoByCategory but adds the keyword, inserted as
     * given before encoding, and never reads the cache, so each search goes to the network.
     */
    public void searchVideo(final String keyword , final int id_category , final int page ,
                            final int limit_page ,  final ResponseSerializable.Listener resultCallback) {
        requestAppId(new ResponseSerializable.Listener() {
            @Override
            public void onResponse(ResponseSerializable rs,
                                   ResponseSerializable.ResultResponse resultCode) {
                if (resultCode != null && resultCode == ResponseSerializable.ResultResponse.Success) {
                    String url = URL_GET_VIDEOS + Encrypt.encode_query("time" + "&id_app="
                            + rs.id_app + "&keyword=" + keyword + "&id_category=" + id_category
                            + "&page=" + page + "&limit=" + limit_page);
                    requestToServer(false, url.trim(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ResponseSerializable rs = parseJson(response);
                            if(rs != null){
                                resultCallback.onResponse(rs, ResponseSerializable.ResultResponse.Success);
                            }else {
                                resultCallback.onResponse(null, ResponseSerializable.ResultResponse.JsonParseError);
                            }
                        }
                    }, new ResponseErrorListener() {
                        @Override
                        public void onError(ResponseSerializable.ResultResponse errorCode) {
                            resultCallback.onResponse(null, errorCode);
                        }
                    });
                } else {
                    resultCallback.onResponse(null, resultCode);
                }
            }
        });
    }
}
