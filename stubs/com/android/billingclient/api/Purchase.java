// Stand-in for the billing SDK's purchase: see BillingClient.
package com.android.billingclient.api;

import java.util.List;

/**
 * Keeps only a SKU; the library's Purchase parses purchase JSON.
 */
public final class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public static final class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
