/*
 * Splash activity that gates entry to MainActivity on a purchase check and an ad-consent check.
 * onCreate first looks for an active network, and without one shows a dialog offering to quit or
 * go offline. With a network, mChecking connects to billing, and cekPurchased sends owners of the
 * in-app product MainActivity.inappid straight to maininitialized. Everyone else goes through
 * cekConsent, which uses a stored consent status or shows the consent form, recording the choice
 * in the static PERSONALIZED flag. Successful paths end in maininitialized, which opens
 * MainActivity after 500 ms; failures end in errorDialog.
 */
package com.velterex.simplependulum;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class SplashScreen extends AppCompatActivity {

    /**
     * True after personalized consent and false after non-personalized; a form closing with any
     * other status leaves it unchanged. Being static, its value outlives this activity.
     */
    public static boolean PERSONALIZED;
    /**
     * Kept in a field so the load callback can call show() on the form built in
     * displayConsentForm.
     */
    private ConsentForm consentForm;
    /**
     * Created in mChecking; cekPurchased returns early while it is still null.
     */
    private BillingClient billingClient;

    /**
     * Purchase-update listener given to the billing client; only ITEM_ALREADY_OWNED is handled, by
     * opening the dialog whose OK button ends the process. Other response codes are ignored.
     */
    private class BillingListener implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();
            if(responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                errorDialog("This is purchased!");
            }
        }
    }

    /**
     * Appends one full-width line of status text to the lap_progress list, so each step leaves a
     * visible trail on the splash screen.
     */
    private void addLaporan(String text){
        LinearLayout progressList = findViewById(R.id.lap_progress);
        TextView dataTextView = new TextView(this);
        dataTextView.setText(text);
        dataTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        progressList.addView(dataTextView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spalshscreen);
        // Any non-null active network counts as connected here. Without one, the dialog gets a Go
        // offline button that skips both the purchase and consent checks.
        if(isNetworkConnected()){
            mChecking();
        } else {
            errorDialog("This app need internet connection to debug geography European Economic Area (EEA)" +
                    " for permission to display ads from our affiliate partner. Or you can use the offline version, where ads could be suddenly appear when you go back online without request consent.", true);
        }
    }

    /**
     * Builds the billing client and starts its connection; the flow continues in the setup
     * callback. A failed setup does not stop the app: it logs the response code and goes on to the
     * consent check as for a free user.
     */
    private void mChecking(){
        addLaporan("Checking purchased!..");
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(new BillingListener())
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Losing the service connection shows the fatal dialog; no reconnection is
                // attempted.
                errorDialog("Checking billing service disconnection!");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    cekPurchased();
                } else {
                    addLaporan("Billing Response Code failed:" + billingResult.getResponseCode());
                    cekConsent();
                }
            }
        });
    }

    /**
     * Scans the cached in-app purchases for one whose SKU equals MainActivity.inappid; for
     * example, a list holding that SKU at index 2 sets isPro there and breaks out. A match skips
     * the consent step entirely.
     */
    private void cekPurchased(){
        if(billingClient == null){
            return;
        }
        Purchase.PurchasesResult pr = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        boolean isPro = false;
        for (int f=0; f<pr.getPurchasesList().size(); f++){
            if(pr.getPurchasesList().get(f).getSku().equals(MainActivity.inappid)){
                isPro = true; break;
            }
        }
        if(!isPro){
            addLaporan("Free user");
            cekConsent();
        } else {
            maininitialized();
        }
    }

    /**
     * Asks the consent SDK for the stored status for the publisher id from resources. UNKNOWN
     * shows the form, a known status sets PERSONALIZED and proceeds, and a failed update shows the
     * fatal dialog with the SDK's message.
     */
    private void cekConsent(){
        addLaporan("Checking consent!..");
        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        String[] publisherIds = {getResources().getString(R.string.publisherid)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (consentStatus == ConsentStatus.UNKNOWN) {
                    displayConsentForm();
                } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                    PERSONALIZED = true;
                    maininitialized();
                } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    PERSONALIZED = false;
                    maininitialized();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                errorDialog(errorDescription);
            }
        });

    }

    /**
     * Builds a form offering both personalized and non-personalized ads; load() starts loading it,
     * and it is shown only from onConsentFormLoaded.
     */
    private void displayConsentForm(){
        URL privacyUrl = getAppsPrivacyPolicy();
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Every close continues to MainActivity, whatever status was chosen.
                        addLaporan("Consent Status : " + consentStatus);
                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            PERSONALIZED = true;
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            PERSONALIZED = false;
                        }
                        maininitialized();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        if (isNetworkConnected()) {
                            if (ConsentInformation.getInstance(getApplicationContext())
                                    .isRequestLocationInEeaOrUnknown()) {
                                errorDialog(errorDescription);
                            } else {
                                maininitialized();
                            }
                        } else {
                            maininitialized();
                        }
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * Returns null when the privacyurl string is not a valid URL; the stack trace is printed and
     * the null goes on to ConsentForm.Builder.
     */
    private URL getAppsPrivacyPolicy() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getResources().getString(R.string.privacyurl));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return privacyUrl;
    }

    private boolean isNetworkConnected(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    /**
     * Waits 500 ms on a Handler bound to the calling thread's looper, then starts MainActivity and
     * finishes this activity so Back does not return to the splash screen.
     */
    private void maininitialized(){
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                finish();
            }
        }, 500);
    }

    /**
     * Fatal dialog without the Go offline option.
     */
    private void errorDialog(String msg){
        errorDialog(msg, false);
    }

    /**
     * Non-cancelable dialog showing msg under a fixed title; OK kills the whole process. With
     * goOffline true, a second button proceeds to MainActivity instead.
     */
    private void errorDialog(String msg, boolean goOffline){
        AlertDialog errorDialog = new AlertDialog.Builder(this).create();
        errorDialog.setTitle("EEA Initialization Error");
        errorDialog.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.notification, null);
        TextView textView = view.findViewById(R.id.note_text);
        textView.setText(msg);
        errorDialog.setView(view);
        errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        if(goOffline) errorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Go offline", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                maininitialized();
            }
        });
        errorDialog.show();
    }

}
