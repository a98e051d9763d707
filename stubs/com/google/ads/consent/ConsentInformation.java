// Stand-in for the ad-consent SDK, which no registry here serves: only the members SplashScreen
// calls. It answers with the choice stored on the device (UNKNOWN until the consent form stores
// one), needs a network as the real consent server does, and with no location service here says
// the location is unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Answers on the main thread: the stored status, or a failure when there is no network.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isOnline(context)) {
                    listener.onFailedToUpdateConsentInfo("Could not reach the consent server: no network connection.");
                } else {
                    listener.onConsentInfoUpdated(ConsentStatus.valueOf(preferences(context).getString("consent_status", ConsentStatus.UNKNOWN.name())));
                }
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
