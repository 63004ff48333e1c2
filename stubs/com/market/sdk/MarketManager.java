// Stand-in for the phone maker's app store SDK (com.market.sdk.MarketManager). The store's
// enable-state sync needs the maker's store app; without it there is nothing to update.
package com.market.sdk;

import android.content.Context;

public class MarketManager {
    private static final MarketManager sManager = new MarketManager();

    public static MarketManager getManager(Context context) {
        return sManager;
    }

    public void updateApplicationEnableState() {
    }
}
