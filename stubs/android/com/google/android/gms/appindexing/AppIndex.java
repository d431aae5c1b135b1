// Stand-in for Google Play services App Indexing (not served by any registry here): the API key
// handed to GoogleApiClient.
package com.google.android.gms.appindexing;

public class AppIndex {
    public static final Object API = new Object();
}
