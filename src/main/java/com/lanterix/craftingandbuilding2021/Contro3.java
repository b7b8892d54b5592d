/*
 * Fetches a JSON config over HTTPS on a background thread, then on the UI thread reads an
 * interstitial ID from it, starts AdMob, Audience Network and Unity Ads, and begins a timer that
 * shows an ad at random intervals. The ad callbacks keep the isInterLoaded and isVideoLoaded flags
 * up to date, and each timer tick reads them to pick an ad, with fallbacks from one network to the
 * next. Before each ad a DialogLoading is shown, and it is hidden shortly after. The host activity
 * must forward onPause, onResume and onDestroy so the timer chain stops and restarts with the
 * activity.
 */
package com.lanterix.craftingandbuilding2021;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Starts its own network task as soon as it is built, so a caller only needs to construct it with
 * the activity and forward the lifecycle calls.
 */
public class Contro3 extends AsyncTask<Void, Void, String> {
    private Activity mActivity;
    private com.google.android.gms.ads.InterstitialAd popup = null;
    private InterstitialAd interstitialAd;
    private RewardedAd videoAd;
    /**
     * Set by the AdMob load callbacks and cleared when an ad opens, closes, fails or leaves the
     * app; timer ticks read them to decide whether the AdMob ad can be shown now.
     */
    private boolean isVideoLoaded = false;
    private boolean isInterLoaded = false;
    /**
     * Filled by connect on the background thread and read by parseJson on the UI thread; AsyncTask
     * runs onPostExecute only after doInBackground returns, so the whole body is there. If the
     * request fails it stays empty, parsing throws and no ads are set up.
     */
    String data = "";
    String url = "https://config-store.example/.json";
    /**
     * idPOPFAN comes from the config key interstitialad, and a non-empty value is the only thing
     * that turns on the Audience Network interstitial.
     */
    String idPOPFAN,idVIDFAN;
    /**
     * Replaced by each showDia call; hideDia dismisses whichever dialog is stored here when its
     * delayed task runs.
     */
    DialogLoading diLoading;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the constructing
     * thread; it carries the countdown chain and is what onPause clears.
     */
    private Handler handler;

    /**
     * Must run on the UI thread, because AsyncTask.execute and the Handler both need it. execute
     * is called here, so each instance makes exactly one request.
     */
    public Contro3(Activity activity) {
        mActivity = activity;
        handler = new Handler();
        execute();
    }
    
    @Override
    protected String doInBackground(Void... voids) {
        // Failures are dropped; onPostExecute still runs and parses whatever data holds.
        try {
            this.connect(this.url);
        } catch (Exception e) {
        }
        // The result is not used; the body reaches parseJson through the data field.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        this.parseJson();
    }

    /**
     * Appends every line of the response to data without separators. The JSON parser does not need
     * the line breaks. The reader is closed after the last line and the connection is disconnected
     * in every case, also when the read fails.
     */
    private void connect(String link) {
        HttpsURLConnection httpsURLConnection = null;
        try {
            URL url = new URL(link);
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
            String line = "";
            while (line != null) {
                line = bufferedReader.readLine();
                if (line != null) this.data += line;
            }
            bufferedReader.close();
        }catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (httpsURLConnection != null) httpsURLConnection.disconnect();
        }
    }

    private void parseJson() {
        // runOnUiThread runs the body at once when called on the UI thread, as it is from
        // onPostExecute.
        mActivity.runOnUiThread (new Runnable() {
            public void run() {
                try {
                    // getString throws when a key is missing, which jumps to the empty catch and
                    // skips every setup step below, the countdown included.
                    JSONObject jsonRootObject = new JSONObject(data);
                    idPOPFAN = jsonRootObject.getString("interstitialad");
                    idVIDFAN = jsonRootObject.getString("rewardedvideoad");
                    MobileAds.initialize(mActivity);
                    // The null check keeps a single AdMob interstitial and listener per instance;
                    // onResume takes a non-null popup as the sign that this setup was reached.
                    if (popup == null) {
                        popup = new com.google.android.gms.ads.InterstitialAd(mActivity);
                        popup.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                        popup.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                isInterLoaded = true;
                            }

                            @Override
                            public void onAdOpened() {
                                isInterLoaded = false;
                            }

                            // In this listener only closing asks for a new ad, so a later tick can
                            // find isInterLoaded true again.
                            @Override
                            public void onAdClosed() {
                                isInterLoaded = false;
                                popup.loadAd((new AdRequest.Builder()).build());
                                hideDia();
                            }

                            @Override
                            public void onAdLeftApplication() {
                                isInterLoaded = false;
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                isInterLoaded = false;
                            }
                        });
                    }

                    popup.loadAd((new AdRequest.Builder()).build());

                    // The returned ad starts loading at once; isVideoLoaded changes only when its
                    // load callback fires.
                    videoAd = createAndLoadRewardedAd("YOUR_REWARDED_AD_UNIT_ID");

                    // When the ID is empty or null, interstitialAd stays null, and the timer's
                    // fallbacks skip it through the same check.
                    if (idPOPFAN != null && !idPOPFAN.isEmpty()) {
                        AudienceNetworkAds.initialize(mActivity);
                        interstitialAd = new InterstitialAd(mActivity, idPOPFAN);
                        // All callbacks are empty, because the timer asks the ad itself through
                        // isAdLoaded instead of keeping a flag.
                        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {


                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        };

                        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());


                    }
                    final String gameID = "YOUR_UNITY_GAME_ID";
                    // The third argument of UnityAds.initialize is the test-mode switch.
                    UnityAds.initialize(mActivity, gameID, false);


                    // Its callbacks are empty; the timer polls UnityAds.isReady for the placement
                    // "video" instead.
                    IUnityAdsListener unityListener = new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String s) {
                        }

                        @Override
                        public void onUnityAdsStart(String s) {
                        }

                        @Override
                        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                        }
                    };
                    UnityAds.addListener(unityListener);
                    // The first countdown starts only after every network has been asked to load,
                    // which gives them at least 90 s.
                    showAdCountDown();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Builds a new RewardedAd on each call; callers store it in videoAd, and its callback sets the
     * shared isVideoLoaded, so the flag follows the latest load.
     */
    public RewardedAd createAndLoadRewardedAd(String idReward) {
        RewardedAd rewardedAd = new RewardedAd(mActivity, idReward);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                isVideoLoaded = true;
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                isVideoLoaded = false;
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    // Shows an ad after 90-120 seconds, then schedules the next one.
    private void showAdCountDown() {
        try {
            mActivity.runOnUiThread (new Runnable() {
                public void run() {
                    // nextInt(30000) returns 0 to 29999, so the wait is 90000 to 119999 ms; for
                    // example, a draw of 12000 waits 102 s.
                    int delay = 90000 + new Random().nextInt(30000);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // A coin flip picks the path: true tries the AdMob interstitial first,
                            // false the AdMob rewarded ad. Either one falls back to the Unity
                            // placement "video" and then to the Audience Network interstitial.
                            boolean isShowInter = new Random().nextBoolean();
                            if(isShowInter) {
                                if (isInterLoaded) {
                                    showDia();
                                    // The dialog goes up 1.2 s before the ad, and the later task
                                    // hides it at 5 s. These tasks use fresh Handler objects, so
                                    // onPause does not cancel them.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            popup.show();
                                        }
                                    }, 1200);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            hideDia();
                                        }
                                    }, 5000);
                                }
                                else {
                                    if(UnityAds.isReady("video")) {
                                        UnityAds.show(mActivity, "video");
                                    }
                                    else {
                                        if (idPOPFAN != null && !idPOPFAN.isEmpty()) {
                                            // An invalidated Audience Network ad ends the tick
                                            // with return, which skips the reload below and the
                                            // showAdCountDown call at the end, so no further tick
                                            // is scheduled until onResume starts a new chain.
                                            if (interstitialAd.isAdInvalidated()) {
                                                return;
                                            }
                                            if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                                                if(UnityAds.isReady("video")) {
                                                    UnityAds.show(mActivity, "video");
                                                }
                                            } else {
                                                showDia();
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        interstitialAd.show();
                                                    }
                                                }, 1200);
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        hideDia();
                                                    }
                                                }, 6000);
                                            }
                                        }
                                    }
                                    // Asks for a new AdMob interstitial on every tick where it was
                                    // not ready, whichever fallback ran.
                                    popup.loadAd((new AdRequest.Builder()).build());
                                }
                            }
                            else {
                                // In the rewarded path, the dialog shows 1.2 s before videoAd.show
                                // is called with a fresh callback object.
                                if (isVideoLoaded) {
                                    showDia();
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            // Every show callback clears the flag, but only
                                            // closing loads a new rewarded ad and hides the
                                            // dialog.
                                            RewardedAdCallback adCallback = new RewardedAdCallback() {
                                                @Override
                                                public void onRewardedAdOpened() {
                                                    isVideoLoaded = false;
                                                }

                                                @Override
                                                public void onRewardedAdClosed() {
                                                    isVideoLoaded = false;
                                                    videoAd = createAndLoadRewardedAd("YOUR_REWARDED_AD_UNIT_ID");
                                                    hideDia();
                                                }

                                                @Override
                                                public void onUserEarnedReward(RewardItem rewardItem) {
                                                    isVideoLoaded = false;
                                                }

                                                @Override
                                                public void onRewardedAdFailedToShow(int errorCode) {
                                                    isVideoLoaded = false;
                                                }
                                            };
                                            videoAd.show(mActivity, adCallback);
                                        }
                                    }, 1200);

                                    // Dismisses the dialog at 6 s whether or not the ad has
                                    // closed, so it also goes away if the close callback never
                                    // fires.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            hideDia();
                                        }
                                    }, 6000);
                                }
                                else {
                                    if(UnityAds.isReady("video")) {
                                        UnityAds.show(mActivity, "video");
                                    }
                                    else {
                                        if (idPOPFAN != null && !idPOPFAN.isEmpty()) {
                                            if (interstitialAd.isAdInvalidated()) {
                                                return;
                                            }
                                            if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                                                if(UnityAds.isReady("video")) {
                                                    UnityAds.show(mActivity, "video");
                                                }
                                            } else {
                                                showDia();
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        interstitialAd.show();
                                                    }
                                                }, 1200);
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        hideDia();
                                                    }
                                                }, 6000);
                                            }
                                        }
                                    }
                                    // A new rewarded ad is requested on each tick where none was
                                    // loaded, and it replaces the object in videoAd.
                                    videoAd = createAndLoadRewardedAd("YOUR_REWARDED_AD_UNIT_ID");
                                }
                            }
                            // Re-posting from inside the tick keeps exactly one pending tick for
                            // each chain.
                            showAdCountDown();
                        }
                    }, delay);
                }
            });
        }catch (Exception e){}
    }
    /**
     * Builds a new dialog on each call, with a transparent window and back-button cancel turned
     * off, and overwrites diLoading.
     */
    private void showDia(){
        try {
            mActivity.runOnUiThread (new Runnable() {
                public void run() {
                    diLoading = new DialogLoading(mActivity);
                    diLoading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    diLoading.setCancelable(false);
                    diLoading.show();
                }
            });
        }catch (Exception e){}
    }
    /**
     * Dismisses after a 400 ms delay whatever dialog diLoading holds at that moment, so two
     * hideDia calls close the same dialog.
     */
    private void hideDia(){
        try {
            mActivity.runOnUiThread (new Runnable() {
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            diLoading.dismiss();
                        }
                    }, 400);
                }
            });
        }catch (Exception e){}
    }
    /**
     * Only the Audience Network ad is destroyed here; pending timer ticks are removed by onPause.
     */
    public void onDestroy(){
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        }catch (Exception e){}
    }
    /**
     * Passing null removes every callback and message posted to handler, which cancels the pending
     * countdown tick.
     */
    public void onPause(){
        try {
            if (handler!=null) {
                handler.removeCallbacksAndMessages(null);
            }
        }catch (Exception e){}
    }
    public void onResume(){
        try {
            if (handler == null) {
                handler = new Handler();
            }
            // Restarts the countdown once the ad setup has run (popup is set then), so a full 90
            // to 120 s wait begins after each resume. If onPause was not called first, a second
            // chain runs alongside the first.
            if (popup != null) showAdCountDown();
        }catch (Exception e){}
    }
}
