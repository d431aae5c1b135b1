// Stand-in for Google Play in-app billing: the items a user owns (see IabHelper).
package com.cyrorix.babysleep.util;

import java.util.HashSet;
import java.util.Set;

public class Inventory {
    private final Set<String> mOwned;

    Inventory(Set<String> owned) {
        mOwned = new HashSet<>(owned);
    }

    public boolean hasPurchase(String sku) {
        return mOwned.contains(sku);
    }

    public Purchase getPurchase(String sku) {
        return hasPurchase(sku) ? new Purchase(sku) : null;
    }
}
