package com.velterex.simplependulum;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StoreDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * setup() runs the activity through resume, and idle() then runs what the stubs posted to the
     * main looper, so the flow has reached its first dialog or its end on return. Going offline
     * before setup means the activity sees no network from its creation.
     */
    private SplashScreen start(boolean online) {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class);
        if (!online) shadowOf(controller.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller.setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Collects the text of each child of lap_progress in order; each child must be a TextView or
     * the cast fails.
     */
    private static List<String> progress(SplashScreen splash) {
        LinearLayout lines = splash.findViewById(R.id.lap_progress);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < lines.getChildCount(); i++) texts.add(((TextView) lines.getChildAt(i)).getText().toString());
        return texts;
    }

    /**
     * Fails unless the newest dialog is showing with this title, then returns its note_text.
     */
    private static String errorMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("EEA Initialization Error", shadowOf(dialog).getTitle().toString());
        return ((TextView) dialog.findViewById(R.id.note_text)).getText().toString();
    }

    /** A dialog button's listener runs from the main looper. */
    private static void click(Dialog dialog, int which) {
        ((dialog instanceof AlertDialog) ? ((AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** MainActivity opens 500 ms after the flow ends, and the splash finishes. */
    private static void assertOpensMain(SplashScreen splash) {
        // Nothing may start before the 500 ms wait, so a start during the flow itself fails here.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineStartOffersTheOfflineVersion() {
        SplashScreen splash = start(false);
        assertTrue(errorMessage().startsWith("This app need internet connection"));
        assertTrue(progress(splash).isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());

        // The negative button continues offline; the positive one, pressed later on the same
        // dialog, ends the process, which ShadowProcess only records.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertOpensMain(splash);

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void freeUserChoosesConsentAndTheNextStartKeepsIt() {
        SplashScreen splash = start(true);
        assertEquals(Arrays.asList("Checking purchased!..", "Free user", "Checking consent!.."), progress(splash));
        android.app.AlertDialog form = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Cleared first so that the next assertion proves the positive click set it.
        SplashScreen.PERSONALIZED = false;
        click(form, DialogInterface.BUTTON_POSITIVE);
        // Index 3 is the fourth progress line, written once the form closes.
        assertEquals("Consent Status : PERSONALIZED", progress(splash).get(3));
        assertTrue(SplashScreen.PERSONALIZED);
        assertOpensMain(splash);

        // The form stored PERSONALIZED in preferences, so the second start reads it back: no
        // dialog appears and the flag is set again. Resetting ShadowDialog keeps the first start's
        // form out of the null check.
        SplashScreen.PERSONALIZED = false;
        ShadowDialog.reset();
        SplashScreen next = start(true);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(SplashScreen.PERSONALIZED);
        assertOpensMain(next);
    }

    @Test
    public void nonPersonalizedChoiceIsKept() {
        // Set first so that the negative click is seen to clear it.
        SplashScreen.PERSONALIZED = true;
        SplashScreen splash = start(true);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Consent Status : NON_PERSONALIZED", progress(splash).get(3));
        assertFalse(SplashScreen.PERSONALIZED);
        assertOpensMain(splash);
    }

    @Test
    public void proUserSkipsConsent() {
        // A purchase already in the store makes the flow stop after the purchase check, with no
        // consent step.
        StoreDevice.buy(RuntimeEnvironment.getApplication(), MainActivity.inappid);
        SplashScreen splash = start(true);
        assertEquals(Arrays.asList("Checking purchased!.."), progress(splash));
        assertOpensMain(splash);

        // Buying the same SKU again is refused with ITEM_ALREADY_OWNED and reaches the running
        // splash through its connected billing client, which shows the error dialog.
        StoreDevice.buy(splash, MainActivity.inappid);
        assertEquals("This is purchased!", errorMessage());
    }

    @Test
    public void billingFailures() {
        // Setup finishes with code 3; the flow writes it out and still goes on to consent.
        StoreDevice.setServiceResponse(RuntimeEnvironment.getApplication(), 3);
        SplashScreen splash = start(true);
        assertEquals(Arrays.asList("Checking purchased!..", "Billing Response Code failed:3", "Checking consent!.."), progress(splash));
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);

        // SERVICE_DISCONNECTED makes the connection call onBillingServiceDisconnected, so the new
        // splash shows an error after the first line only.
        StoreDevice.setServiceResponse(splash, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
        splash = start(true);
        assertEquals("Checking billing service disconnection!", errorMessage());
        assertEquals(Arrays.asList("Checking purchased!.."), progress(splash));
    }

    /**
     * Both managers are cleared, since ConsentInformation checks the application context while
     * ConsentForm checks the context it was built with.
     */
    private static void goOffline(SplashScreen splash) {
        shadowOf(splash.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(splash.getApplicationContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void consentUpdateFailureShowsTheError() {
        // The network drops after the start-up check: the consent update fails.
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).create();
        // create() only runs onCreate, so the posted consent update has not run yet and sees the
        // dropped network.
        goOffline(controller.get());
        shadowOf(getMainLooper()).idle();
        assertEquals("Could not reach the consent server: no network connection.", errorMessage());
    }

    @Test
    public void consentFormErrorOfflineGoesOn() {
        // The network drops after the consent update, before the form loads.
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).create();
        // Running two tasks one at a time gets through the consent update but leaves the form load
        // queued, so its network check sees the drop.
        shadowOf(getMainLooper()).runOneTask();
        shadowOf(getMainLooper()).runOneTask();
        goOffline(controller.get());
        // Clears earlier dialogs so that the null check covers only what follows the drop.
        ShadowDialog.reset();
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertOpensMain(controller.get());
    }
}
