// Stand-in for the device's store, which a real billing client talks to: it keeps the device's
// purchases and its service's state in the app's preferences. It answers unpaid: only a test's
// own call to buy or setServiceResponse changes it.
package com.android.billingclient.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class StoreDevice {
    private static final List<BillingClient> connected = new ArrayList<>();

    private StoreDevice() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("store_device", Context.MODE_PRIVATE);
    }

    /**
     * A BillingResponseCode that the next connection's setup answers with; SERVICE_DISCONNECTED
     * drops the connection instead.
     */
    public static void setServiceResponse(Context context, int responseCode) {
        preferences(context).edit().putInt("service_response", responseCode).apply();
    }

    static int serviceResponse(Context context) {
        return preferences(context).getInt("service_response", BillingClient.BillingResponseCode.OK);
    }

    static void connect(BillingClient client) {
        connected.add(client);
    }

    static List<Purchase> purchases(Context context, String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (String sku : preferences(context).getStringSet(skuType, new HashSet<String>())) list.add(new Purchase(sku));
        return list;
    }

    /**
     * Buys an in-app item on this device and tells the app's connected clients: an item it
     * owns already is refused with ITEM_ALREADY_OWNED.
     */
    public static void buy(Context context, String sku) {
        Set<String> owned = new HashSet<>(preferences(context).getStringSet(BillingClient.SkuType.INAPP, new HashSet<String>()));
        BillingResult result;
        List<Purchase> bought = null;
        if (owned.contains(sku)) {
            result = new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
        } else {
            owned.add(sku);
            preferences(context).edit().putStringSet(BillingClient.SkuType.INAPP, owned).apply();
            result = new BillingResult(BillingClient.BillingResponseCode.OK);
            bought = new ArrayList<>();
            bought.add(new Purchase(sku));
        }
        for (BillingClient client : new ArrayList<>(connected)) {
            if (client.context.getApplicationContext() == context.getApplicationContext()) client.listener.onPurchasesUpdated(result, bought);
        }
    }
}
