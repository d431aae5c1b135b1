// Stand-in for Google Play services App Indexing (not served by any registry here): a builder
// that just builds.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    public static class Builder {
        private final Thing thing = new Thing();

        public Builder setName(String name) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return thing;
        }
    }
}
