// Stand-in for the billing SDK, which no registry here serves: only the members SplashScreen
// calls. It talks to StoreDevice, the device's store, which answers unpaid unless a test's own
// call gives it a purchase.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    final Context context;
    final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Answers on the main thread, as the store's service does: the setup result, or a lost
     * connection when the store's service is down.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int code = StoreDevice.serviceResponse(context);
                if (code == BillingResponseCode.SERVICE_DISCONNECTED) {
                    stateListener.onBillingServiceDisconnected();
                } else {
                    StoreDevice.connect(BillingClient.this);
                    stateListener.onBillingSetupFinished(new BillingResult(code));
                }
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(StoreDevice.purchases(context, skuType));
    }
}
