/*
 * Drives MainActivity through AppHost and checks only the printed lines, counted by substring, so
 * each assertion fixes how many times an event happened. The lines come from the stubbed ad
 * networks, the config-store server and AppHost's dialog watcher. Each test builds its own
 * AppHost, and the @After method tears it down.
 */
package com.lanterix.craftingandbuilding2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Matches both Google show lines, "shown, watched and closed" for the interstitial and "shown,
     * watched to its end" for the rewarded ad. It does not match "loading dialog shown:".
     */
    private static final String AD_SHOWN = "shown, watched";
    /**
     * The trailing space keeps the placement id apart from the event added after it, since
     * AudienceNetworkAds.log joins format, id and event with spaces.
     */
    private static final String FAN_AD = "AudienceNetwork interstitial YOUR_AUDIENCE_NETWORK_PLACEMENT_ID ";
    private AppHost app;

    @After
    public void close() {
        // Also resets the static noFill flags, which would otherwise carry into the following
        // tests in the same JVM.
        app.close();
    }

    @Test
    public void startFetchesTheConfigAndSetsUpEachNetworkWithIt() throws Exception {
        app = new AppHost("stubs/config.json");
        assertEquals("com.lanterix.craftingandbuilding2021", app.activity.get().getPackageName());
        for (String line : new String[] {"config-store GET /.json", "GoogleMobileAds - - initialized",
                "GoogleMobileAds interstitial YOUR_INTERSTITIAL_AD_UNIT_ID loaded",
                "GoogleMobileAds rewarded YOUR_REWARDED_AD_UNIT_ID loaded", "AudienceNetwork - - initialized",
                FAN_AD + "loaded", "UnityAds - YOUR_UNITY_GAME_ID listener added",
                "UnityAds video YOUR_UNITY_GAME_ID ready"}) {
            // The config-store line goes on with the file name and size, and still counts because
            // count matches substrings. A count of exactly 1 means nothing was fetched, set up or
            // loaded twice at start.
            assertEquals(line, 1, app.count(line));
        }
    }

    @Test
    public void anEmptyInterstitialIdSetsUpNoAudienceNetworkAd() throws Exception {
        app = AppHost.withConfig("{\"interstitialad\": \"\", \"rewardedvideoad\": \"v\"}");
        // An empty interstitial id leaves out even the Audience Network initialize line, while
        // Unity is still set up.
        assertEquals(0, app.count("AudienceNetwork"));
        assertEquals(1, app.count("UnityAds video YOUR_UNITY_GAME_ID ready"));
    }

    @Test
    public void withAKeyMissingNothingIsSetUpAndTheAppRunsOn() throws Exception {
        app = AppHost.withConfig("{\"interstitialad\": \"x\"}");
        assertEquals(1, app.count("config-store GET /.json"));
        // 150 s is longer than the 120 s within which the other tests see a tick's dialog, so a
        // tick would have shown here.
        app.run(150_000);
        app.activity.pause();
        app.run(30_000);
        app.activity.resume();
        app.run(120_000);
        assertEquals(0, app.count("GoogleMobileAds") + app.count("AudienceNetwork") + app.count("UnityAds")
                + app.count("loading dialog"));
    }

    @Test
    public void eachTickShowsAnAdBehindTheDialogAndLoadsTheNext() throws Exception {
        app = new AppHost("stubs/config.json");
        assertTrue(app.runUntil("loading dialog shown: Loading Ads...", 120_000));
        // run moves in 100 ms steps, so these two checks place the ad between 1.1 s and 1.3 s
        // after the dialog is first seen.
        app.run(1_100);
        assertEquals(0, app.count(AD_SHOWN));
        app.run(200);
        assertEquals(1, app.count(AD_SHOWN));
        // Three loads at start (Google interstitial, Google rewarded, Audience Network) plus one
        // reload after the shown ad.
        assertEquals(4, app.count(" loaded"));
        app.run(6_000);
        assertEquals(1, app.count("loading dialog gone"));
        assertTrue(app.runUntil(AD_SHOWN, 120_000));
    }

    @Test
    public void theLoadingDialogHoldsTheSpinnerWithTheWhiteLabelBelowAndCannotBeCancelled() throws Exception {
        app = new AppHost("stubs/config.json");
        assertTrue(app.runUntil("loading dialog shown", 120_000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogLoading);
        assertTrue(dialog.findViewById(11) instanceof ProgressBar);
        TextView label = AppHost.label(dialog);
        assertEquals("Loading Ads...", label.getText().toString());
        assertEquals(Color.WHITE, label.getCurrentTextColor());
        // The label is laid out below the spinner with id 11, the same id AppHost.label looks up.
        assertEquals(11, ((RelativeLayout.LayoutParams) label.getLayoutParams()).getRules()[RelativeLayout.BELOW]);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) dialog.getWindow().getDecorView().getBackground()).getColor());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void withoutAGoogleAdUnityThenTheAudienceNetworkAdShowsUntilItIsInvalidated() throws Exception {
        MobileAds.noFill = true;
        app = new AppHost("stubs/config.json");
        // Set only after construction, so the Unity fill made at start can still succeed (one play
        // is asserted below), while refills after it find no fill.
        UnityAds.noFill = true;
        app.run(120_000);
        assertEquals(1, app.count("UnityAds video YOUR_UNITY_GAME_ID started and finished"));
        assertEquals(0, app.count("loading dialog shown"));
        app.run(130_000);
        assertEquals(1, app.count(FAN_AD + "displayed and dismissed"));
        assertEquals(1, app.count("loading dialog gone"));
        app.activity.destroy();
        int length = app.lines.length();
        // With the activity destroyed, ten more minutes of clock must print nothing at all.
        app.run(600_000);
        assertEquals(length, app.lines.length());
    }

    @Test
    public void pauseStopsTheCountdownResumeRestartsItAndDestroyReleasesTheAd() throws Exception {
        app = new AppHost("stubs/config.json");
        app.activity.pause();
        app.run(600_000);
        assertEquals(0, app.count(AD_SHOWN));
        app.activity.resume();
        // 121_300 is the 120 s window plus the 1.3 s from dialog to ad, counted from the resume.
        assertTrue(app.runUntil(AD_SHOWN, 121_300));
        app.activity.pause().stop().destroy();
        assertEquals(1, app.count(FAN_AD + "destroyed"));
    }
}
