// Stand-in for Google Play in-app billing: one owned item (see IabHelper).
package com.cyrorix.babysleep.util;

public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
