package model;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Makes the app's Volley queue: disk cache in the cache folder, HTTP through HttpURLConnection.
 */
public class NewRequestQueue {
    public static RequestQueue newRequestQueue(Context context) {
        return Volley.newRequestQueue(context);
    }
}
