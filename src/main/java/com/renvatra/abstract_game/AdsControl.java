/*
 * Manages interstitial ads from several networks plus a house ad that promotes another app. Each
 * network subclass of Ads adds itself to a static registry under a numeric id, and AdsControl
 * forwards the activity lifecycle calls to every registered network. AdSettings builds adPriority
 * from the lines of a settings file; showAD then walks that list on the UI thread and shows the
 * first ready network, at most once per minute. The settings callback also starts MyAD loading its
 * promo image, and MyAdFrame later shows that image as a full-screen clickable overlay.
 */
package com.renvatra.abstract_game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.renvatra.abstract_game.util.FileHelper;
import com.renvatra.abstract_game.util.UtilMetods;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdsControl {
    private final String logTag = "AD Control";
    public MyAD myAD;
    /**
     * Static, so every AdsControl instance shares it. ADMob registers under 0 and ChartBoost under
     * 3; constructing another network with the same id replaces the earlier entry.
     */
    static private HashMap<Integer, Ads> adRegistry = new HashMap<>();
    /**
     * Network ids in display order, filled only by AdSettings. Until settings are read it is
     * empty, so showAD shows nothing.
     */
    private List<Integer> adPriority = new ArrayList<>();
    /**
     * Empty, so the AdMob requests add no test devices.
     */
    private String[] testDevices = new String[]{};
    /**
     * Minimum gap between two shows: 60,000 ms, one minute.
     */
    private int adDelayMs = 60_000;
    /**
     * Starts at 0, so the first showAD always passes the delay check.
     */
    public long lastAdTime;


    public AdsControl() {
        myAD = new MyAD();
    }

    /**
     * Only networks already in adRegistry get onCreate, so they must be constructed before this
     * call. Each call is wrapped on its own, so one failing network does not stop the others.
     */
    public void onCreate() {
        new AdSettings();
        for (Ads ad : adRegistry.values()) {
            try {
                Log.d(logTag, "onCreate " + ad.adName);
                ad.onCreate();
            } catch (Throwable e) {
                ActivityAbstract.getMyAnalitics().sendError(e, logTag);
            }
        }
    }

    /**
     * Each lifecycle forwarder follows this pattern: it reaches every registered network in
     * HashMap order, not adPriority order, and reports failures to analytics.
     */
    public void onStart() {
        for (Ads ad : adRegistry.values()) {
            try {
                Log.d(logTag, "onStart " + ad.adName);
                ad.onStart();
            } catch (Throwable e) {
                ActivityAbstract.getMyAnalitics().sendError(e, logTag);
            }
        }
    }

    public void onResume() {
        for (Ads ad : adRegistry.values()) {
            try {
                Log.d(logTag, "onResume " + ad.adName);
                ad.onResume();
            } catch (Throwable e) {
                ActivityAbstract.getMyAnalitics().sendError(e, logTag);
            }
        }
    }

    public void onPause() {
        for (Ads ad : adRegistry.values()) {
            try {
                Log.d(logTag, "onPause " + ad.adName);
                ad.onPause();
            } catch (Throwable e) {
                ActivityAbstract.getMyAnalitics().sendError(e, logTag);
            }
        }
    }

    public void onStop() {
        for (Ads ad : adRegistry.values()) {
            try {
                Log.d(logTag, "onStop " + ad.adName);
                ad.onStop();
            } catch (Throwable e) {
                ActivityAbstract.getMyAnalitics().sendError(e, logTag);
            }
        }
    }

    public void onDestroy() {
        for (Ads ad : adRegistry.values()) {
            try {
                Log.d(logTag, "onDestroy " + ad.adName);
                ad.onDestroy();
            } catch (Throwable e) {
                ActivityAbstract.getMyAnalitics().sendError(e, logTag);
            }
        }
    }

    /**
     * Stops at the first network that consumes the press, so later networks are not asked. A
     * network that throws is reported and the loop goes on.
     */
    public boolean onBackPressed() {
        for (Ads ad : adRegistry.values()) {
            try {
                Log.d(logTag, "onBackPressed " + ad.adName);
                if (ad.onBackPressed()) {
                    return true;
                }
            } catch (Throwable e) {
                ActivityAbstract.getMyAnalitics().sendError(e, logTag);
            }
        }
        return false;
    }


    /**
     * Gets its result in two stages: a time check on the calling thread, then the search for a
     * ready network on the UI thread.
     */
    public void showAD() {
        Log.d(logTag, "showAD");
        // Example: a show at t=100,000 ms blocks every call until t=160,000 ms.
        if ((System.currentTimeMillis() - lastAdTime) < adDelayMs) {
            Log.d(logTag, "AD delay time.");
            return;
        }


        ActivityAbstract.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: with priority [7,0,3,8] and only 0 and 3 registered, id 7 is skipped as
                // null, and ADMob is shown if loaded, otherwise ChartBoost.
                for (int i = 0; i < adPriority.size(); i++) {
                    Ads ad = adRegistry.get(adPriority.get(i));
                    if (ad != null && ad.isReady()) {
                        try {
                            Log.d(logTag, "show ads:" + ad.adName);
                            boolean shown = ad.show();
                            ActivityAbstract.getMyAnalitics().sendEvent(logTag, ad.adName);
                            // Updated even when show returned false, so a refused show still
                            // starts the one-minute wait. The break limits each call to one shown
                            // ad.
                            lastAdTime = System.currentTimeMillis();
                            if (!shown) Log.d(logTag, "ad return false");
                            break;
                        } catch (Exception | Error e) {
                            // If show threw, lastAdTime is not updated and the loop moves on to
                            // the next id in priority.
                            e.printStackTrace();
                            ActivityAbstract.getMyAnalitics().sendError(e);
                        }
                    } else {
                        Log.d(logTag, "ad:" + (ad == null ? i + "==null" : ad.adName + " not ready"));
                    }
                }
            }
        });
    }


    /**
     * Loads adPriority and the promoted app from "ad_sett.txt". The work starts as soon as the
     * object is constructed in AdsControl.onCreate.
     */
    class AdSettings {
        final String settingsTag = "SETTINGS";
        final String settingsFileName = "ad_sett.txt";
        String lastSettings = null;

        public AdSettings() {
            Log.d(settingsTag, "new AdSettings");
            // The locally stored copy is read first, so ads can work at once.
            // FileHelper.dawnloadFile is then given onSettingsDownloaded as its callback.
            ActivityAbstract.runIt(new Runnable() {
                @Override
                public void run() {
                    readSettings();
                    FileHelper.dawnloadFile(settingsFileName, onSettingsDownloaded);
                }
            });

        }

        /**
         * Expects lines in the form prefix[category]value. It rebuilds adPriority from the file
         * and may set myAD.appToPromote.
         */
        private void readSettings() {
            Log.d(settingsTag, "start read settings file");
            try {
                ArrayList<String> settings = FileHelper.readFile(settingsFileName, ActivityAbstract.getActivity());
                // A missing or empty file leaves the current priority untouched, whether that is
                // the defaults, an earlier read or the initial empty list.
                if (settings == null || settings.isEmpty()) {
                    return;
                }
                // Cleared before parsing, so a non-empty file with no valid interstitial line
                // leaves adPriority empty.
                adPriority.clear();
                for (String srt : settings) {
                    try {

                        // A prefix longer than one char must be "=" followed by this app's package name
                        boolean isGlob = srt.substring(0, srt.indexOf("[")).length() > 1;
                        // A prefix of zero or one character marks a line for every app. A line
                        // without "[" makes indexOf return -1, so substring throws and only that
                        // line is skipped.
                        if (isGlob) {
                            // Example: the prefix "=" plus this app's package name passes both
                            // checks, while a longer prefix that lacks the leading "=" or names
                            // another package sets isGlob and skips the line.
                            isGlob = !srt.substring(0, srt.indexOf("[")).substring(1).equalsIgnoreCase(ActivityAbstract.getActivity().getPackageName());
                            isGlob = isGlob || !srt.substring(0, srt.indexOf("[")).substring(0, 1).equalsIgnoreCase("=");
                        }
                        if (isGlob) continue;

                        // The category is the text between the first "[" and the first "]". Any
                        // category other than the two below is ignored.
                        String cat = srt.substring(srt.indexOf("[") + 1, srt.indexOf("]"));
                        switch (cat) {
                            case "interstitial":
                                // Ids are appended in file order, so "[interstitial]3" then
                                // "[interstitial]0" tries ChartBoost before ADMob. A duplicate id
                                // is added twice, and a non-numeric value throws and skips the
                                // line.
                                Integer adid = Integer.parseInt(srt.substring(srt.indexOf("]") + 1));
                                adPriority.add(adid);
                                break;
                            case "exit":
                                // Takes the rest of the line as the package to promote. When
                                // several exit lines are present, the last one wins.
                                myAD.appToPromote = srt.substring(srt.indexOf("]") + 1);
                                break;
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
                Log.d(settingsTag, "end read settings file." + "adPriority=" + adPriority.toString() + "   myAD.appToPromoute=" + myAD.appToPromote);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        /**
         * Only 0 and 3 are registered here, so 7 and 8 are skipped as null in showAD, which leaves
         * the effective order ADMob then ChartBoost.
         */
        private void setDefaultPriority() {
            Log.d(settingsTag, "set defoults ADPriority");
            adPriority.clear();
            adPriority.add(7);
            adPriority.add(0);
            adPriority.add(3);
            adPriority.add(8);
        }


        /**
         * Field initializers run before the constructor body, so this is non-null when the
         * constructor hands it over. The defaults are set first so they survive only if the file
         * read then finds nothing.
         */
        private Runnable onSettingsDownloaded = new Runnable() {
            @Override
            public void run() {
                setDefaultPriority();
                readSettings();
                // Started only after settings are read, because loadImage needs appToPromote.
                myAD.startLoad();
            }
        };

    }

    /**
     * The contract AdsControl drives. Lifecycle hooks are forwarded, isReady gates show, and
     * onBackPressed returns true when the network consumed the press.
     */
    public abstract class Ads {

        public abstract void onCreate();

        public abstract void onStart();

        public abstract void onResume();

        public abstract void onPause();

        public abstract void onStop();

        public abstract void onDestroy();

        public abstract boolean onBackPressed();

        public abstract boolean show();

        public abstract boolean isReady();

        public String adName;
        /**
         * Failed loads for this one network over its whole life. It is never reset here, so the
         * limit of 50 counts failures across all sessions.
         */
        int failedLoads = 0;

    }

    /**
     * AdMob interstitial network, kept under registry id 0 with one InterstitialAd reused for
     * every load.
     */
    public class ADMob extends Ads {
        String adUnitId;
        private InterstitialAd interstitial;
        private AdListener listener;


        public ADMob(String adUnitId) {
            this.adUnitId = adUnitId;

            adRegistry.put(0, this);
            adName = "ADMOB";

            // Created here but attached in onCreate, because the InterstitialAd is only built
            // there.
            listener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.i(logTag, adName + "loaded and ready");
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i(logTag, adName + " onAdFailedToLoad. errorCode= " + errorCode);
                    // Example: failures 1 to 50 each trigger another load(), and the 51st stops
                    // retrying for good.
                    failedLoads++;
                    if (failedLoads > 50) {
                        Log.d(logTag, adName + " -too many loads. Stop!");
                        return;
                    }
                    load();
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdClosed() {
                    // Requests the next ad as soon as one is closed. It calls loadAd directly,
                    // without load's isReady and isLoading guards.
                    super.onAdClosed();
                    try {
                        Log.d(logTag, adName + " -  start load()");
                        AdRequest.Builder builder = new AdRequest.Builder();
                        for (String dev : testDevices) {
                            builder.addTestDevice(dev);
                        }
                        builder.tagForChildDirectedTreatment(true);
                        AdRequest adRequest = builder.build();
                        interstitial.loadAd(adRequest);
                    } catch (Throwable e) {
                        Log.d(logTag, adName + " - load Error");
                    }
                }

            };

        }

        /**
         * Builds the interstitial with the current activity, then starts the first load.
         */
        @Override
        public void onCreate() {
            try {
                Log.d(logTag, adName + " - start init()");
                interstitial = new InterstitialAd(ActivityAbstract.getActivity());
                interstitial.setAdUnitId(adUnitId);
                interstitial.setAdListener(listener);
                Log.d(logTag, adName + " -  end init()");
            } catch (Exception | Error e) {
                ActivityAbstract.getMyAnalitics().sendError(e);
                Log.d(logTag, adName + " -  init Error");
            }
            // Outside the try, so a load is attempted even after an init error.
            load();
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public boolean onBackPressed() {
            return false;
        }


        @Override
        public boolean isReady() {
            return interstitial != null && interstitial.isLoaded();
        }

        /**
         * Returns true when an ad is already loaded or a request was sent. It returns false while
         * a request is still loading or when building the request throws.
         */
        public boolean load() {
            if (isReady()) {
                Log.e(logTag, adName + "  ready!!! skip load");
                return true;
            } else if (interstitial.isLoading()) {
                Log.e(logTag, adName + "  interstitial_admob.isLoading()");
                return false;

            }
            try {
                Log.d(logTag, adName + " -  start load()");
                AdRequest.Builder builder = new AdRequest.Builder();
                // Every request is tagged for child-directed treatment, as is the reload in
                // onAdClosed.
                builder.tagForChildDirectedTreatment(true);
                for (String dev : testDevices) {
                    builder.addTestDevice(dev);
                }
                AdRequest adRequest = builder.build();
                interstitial.loadAd(adRequest);
                return true;
            } catch (Throwable e) {
                Log.d(logTag, adName + " - load Error");
            }
            return false;
        }

        @Override
        public boolean show() {
            // Checks isReady first, so calling show on an unloaded ad only logs and returns false.
            if (isReady()) {
                interstitial.show();
                return true;
            } else {
                Log.d(logTag, adName + " - not ready! cant show");
            }
            return false;
        }

    }

    /**
     * Chartboost interstitial network under registry id 3, using the SDK's static API with the
     * location "Game Over".
     */
    public class ChartBoost extends Ads {


        String appId;
        String appSignature;
        ChartboostDelegate delegate;

        public ChartBoost(String appId, String appSignature) {
            this.appId = appId;
            this.appSignature = appSignature;

            adRegistry.put(3, this);
            adName = "CHARTBOOST";

            // Every should* callback returns true, so requests and displays are never blocked.
            // Only a failed interstitial load has logic beyond logging.
            delegate = new ChartboostDelegate() {
                /**
                 * Interstitial
                 */
                @Override
                public boolean shouldRequestInterstitial(String location) {
                    Log.i(adName, "SHOULD REQUEST INTERSTITIAL '" + (location != null ? location : "null"));
                    return true;
                }

                @Override
                public boolean shouldDisplayInterstitial(String location) {
                    Log.i(adName, "SHOULD DISPLAY INTERSTITIAL '" + (location != null ? location : "null"));

                    return true;
                }

                @Override
                public void didCacheInterstitial(String location) {
                    Log.i(adName, "DID CACHE INTERSTITIAL '" + (location != null ? location : "null"));
                    Log.d(logTag, adName + " - loaded and ready");

                }

                @Override
                public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                    Log.i(adName, "DID FAIL TO LOAD INTERSTITIAL '" + (location != null ? location : "null") + " Error: " + error.name());

                    Log.d(logTag, adName + " - failed load()");

                    // Retry loading, but stop after too many failures
                    failedLoads++;
                    // Shares failedLoads from Ads, so the 51st failure ends retries, as in ADMob.
                    if (failedLoads > 50) {
                        Log.d(logTag, adName + " -too many loads. Stop!");
                        return;
                    }

                    loadInterstitial();
                }

                @Override
                public void didDismissInterstitial(String location) {
                    Log.i(adName, "DID DISMISS INTERSTITIAL: " + (location != null ? location : "null"));
                }

                @Override
                public void didCloseInterstitial(String location) {
                    Log.i(adName, "DID CLOSE INTERSTITIAL: " + (location != null ? location : "null"));
                }

                @Override
                public void didClickInterstitial(String location) {
                    Log.i(adName, "DID CLICK INTERSTITIAL: " + (location != null ? location : "null"));
                }

                @Override
                public void didDisplayInterstitial(String location) {
                    Log.i(adName, "DID DISPLAY INTERSTITIAL: " + (location != null ? location : "null"));
                }

                /**
                 * More Apps.
                 */
                @Override
                public boolean shouldRequestMoreApps(String location) {
                    Log.i(adName, "SHOULD REQUEST MORE APPS: " + (location != null ? location : "null"));
                    return true;
                }

                @Override
                public boolean shouldDisplayMoreApps(String location) {
                    Log.i(adName, "SHOULD DISPLAY MORE APPS: " + (location != null ? location : "null"));
                    return true;
                }

                @Override
                public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
                    Log.i(adName, "DID FAIL TO LOAD MOREAPPS " + (location != null ? location : "null") + " Error: " + error.name());
                }

                @Override
                public void didCacheMoreApps(String location) {
                    Log.i(adName, "DID CACHE MORE APPS: " + (location != null ? location : "null"));
                }

                @Override
                public void didDismissMoreApps(String location) {
                    Log.i(adName, "DID DISMISS MORE APPS " + (location != null ? location : "null"));
                }

                @Override
                public void didCloseMoreApps(String location) {
                    Log.i(adName, "DID CLOSE MORE APPS: " + (location != null ? location : "null"));
                }

                @Override
                public void didClickMoreApps(String location) {
                    Log.i(adName, "DID CLICK MORE APPS: " + (location != null ? location : "null"));
                }

                @Override
                public void didDisplayMoreApps(String location) {
                    Log.i(adName, "DID DISPLAY MORE APPS: " + (location != null ? location : "null"));
                }

                @Override
                public void didFailToRecordClick(String uri, CBError.CBClickError error) {
                    Log.i(adName, "DID FAILED TO RECORD CLICK " + (uri != null ? uri : "null") + ", error: " + error.name());
                }

                /**
                 * Rewarded Video
                 */
                @Override
                public boolean shouldDisplayRewardedVideo(String location) {
                    Log.i(adName, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", (location != null ? location : "null")));

                    return true;
                }

                @Override
                public void didCacheRewardedVideo(String location) {
                    Log.i(adName, String.format("DID CACHE REWARDED VIDEO: '%s'", (location != null ? location : "null")));
                }

                @Override
                public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                    Log.i(adName, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", (location != null ? location : "null"), error.name()));
                }

                @Override
                public void didDismissRewardedVideo(String location) {
                    Log.i(adName, String.format("DID DISMISS REWARDED VIDEO '%s'", (location != null ? location : "null")));
                }

                @Override
                public void didCloseRewardedVideo(String location) {
                    Log.i(adName, String.format("DID CLOSE REWARDED VIDEO '%s'", (location != null ? location : "null")));

                }

                @Override
                public void didClickRewardedVideo(String location) {
                    Log.i(adName, String.format("DID CLICK REWARDED VIDEO '%s'", (location != null ? location : "null")));
                }

                @Override
                public void didCompleteRewardedVideo(String location, int reward) {
                    Log.i(adName, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", (location != null ? location : "null"), reward));
                }

                @Override
                public void didDisplayRewardedVideo(String location) {
                    Log.i(adName, String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));
                }

                @Override
                public void willDisplayVideo(String location) {
                    Log.i(adName, String.format("WILL DISPLAY VIDEO '%s", location));
                }
            };

        }


        /**
         * The SDK is started with the app id and signature before the delegate is set and onCreate
         * is forwarded. The interstitial is cached even if that setup threw.
         */
        @Override
        public void onCreate() {
            Log.d(logTag, adName + " - start initialize()");
            try {

                Chartboost.startWithAppId(ActivityAbstract.getActivity(), appId, appSignature);

                Chartboost.setDelegate(delegate);
                Chartboost.onCreate(ActivityAbstract.getActivity());
                Log.d(logTag, adName + " end initialize()");
            } catch (Exception | Error e) {
                ActivityAbstract.getMyAnalitics().sendError(e);
                Log.d(logTag, adName + " - initialize Error");
            }
            loadInterstitial();

        }

        /**
         * These forwarders call the Chartboost lifecycle methods with the current activity and,
         * unlike ADMob's, are not empty.
         */
        @Override
        public void onStart() {
            Chartboost.onStart(ActivityAbstract.getActivity());
        }

        @Override
        public void onResume() {
            Chartboost.onResume(ActivityAbstract.getActivity());
        }

        @Override
        public void onPause() {
            Chartboost.onPause(ActivityAbstract.getActivity());
        }

        @Override
        public void onStop() {
            Chartboost.onStop(ActivityAbstract.getActivity());
        }

        @Override
        public void onDestroy() {
            Chartboost.onDestroy(ActivityAbstract.getActivity());
        }

        /**
         * Returns what Chartboost.onBackPressed reports, so a true result ends
         * AdsControl.onBackPressed.
         */
        @Override
        public boolean onBackPressed() {
            if (Chartboost.onBackPressed())
                return true;
            else
                return false;
        }

        @Override
        public boolean isReady() {
            // isReady, loadInterstitial and show must all use the same location string, or the
            // cached ad is never found.
            return Chartboost.hasInterstitial("Game Over");
        }

        private void loadInterstitial() {
            // The cache request goes through ActivityAbstract.runIt and is not run directly on the
            // calling thread.
            ActivityAbstract.runIt(new Runnable() {
                @Override
                public void run() {
                    Log.d(logTag, adName + " -  start load()");
                    Chartboost.cacheInterstitial("Game Over");
                }
            });
        }


        @Override
        public boolean show() {
            if (isReady()) {
                Chartboost.showInterstitial("Game Over");
                return true;
            } else {
                Log.d(logTag, adName + " - not ready! cant show");
            }
            return false;
        }
    }

    /**
     * House ad for the app named by the settings "exit" line. isReady needs both that name and a
     * decoded image.
     */
    public class MyAD {

        /**
         * Stays null until readSettings finds an exit line, and in that case loadImage does
         * nothing.
         */
        String appToPromote = null;
        Bitmap promoImage = null;
        int screenSize;
        int retries = 5;
        /**
         * Translucent black in ARGB, drawn behind the promo image over the game.
         */
        int frameColor = Color.parseColor("#99000000");
        int textColor = Color.WHITE;
        int imageSize;

        public MyAD() {
            myAD = this;
        }

        public boolean isReady() {
            if (appToPromote == null || promoImage == null) {
                Log.e(logTag, "appToPromoute=" + appToPromote + "   image=" + promoImage);
                return false;
            } else {
                return true;
            }
        }

        /**
         * Hands loadImage to ActivityAbstract.runIt. It is called from the settings callback.
         */
        void startLoad() {
            ActivityAbstract.runIt(loadImage);
        }


        /**
         * Each call builds a new frame and attaches it to the screen at once, so the caller must
         * call remove on it later.
         */
        public MyAdFrame getMyAdFrame() {
            return new MyAdFrame();
        }


        public class MyAdFrame {
            /**
             * Field initializers run before the constructor body, so the content view and the
             * frame exist when the constructor attaches them.
             */
            View parentView = ActivityAbstract.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            public FrameLayout adFrame = new FrameLayout(ActivityAbstract.getActivity());

            public MyAdFrame() {
                // With no content view the frame is still built and filled but never appears on
                // screen.
                if (parentView != null) {
                    ((ViewGroup) parentView).addView(adFrame);
                } else {
                    Log.e(logTag, "parent==null");
                }
                adFrame.setBackgroundColor(MyAD.this.frameColor);
                addImage();

                // The ImageView has no listener of its own, so a tap anywhere in the frame, the
                // image included, opens the store page.
                adFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMarket();
                    }
                });
            }

            public void openMarket() {
                try {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MyAD.this.appToPromote));
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    // The click event is sent before startActivity, so it is counted even if no
                    // app handles the link and an ActivityNotFoundException is reported instead.
                    ActivityAbstract.getMyAnalitics().sendEvent(logTag, "My Ad click. " + MyAD.this.appToPromote);
                    ActivityAbstract.getActivity().startActivity(marketIntent);
                } catch (Exception | Error e) {
                    ActivityAbstract.getMyAnalitics().sendError(e);
                }
            }

            /**
             * Posts the removal to the parent view's queue, so it runs on the UI thread whichever
             * thread calls it.
             */
            public void remove() {
                if (parentView != null) {
                    parentView.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) parentView).removeView(adFrame);
                        }
                    });
                }

            }

            /**
             * Centers the image with LEFT|TOP gravity and computed margins, measured against the
             * full screen size from ActivityAbstract.
             */
            @SuppressLint("RtlHardcoded")
            private void addImage() {
                ImageView adImage = new ImageView(ActivityAbstract.getActivity());

                adImage.setImageBitmap(promoImage);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSize, imageSize);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                // Example: on a 1080x1920 screen with imageSize 512, topMargin = (1920-512)/2 =
                // 704 and leftMargin = (1080-512)/2 = 284.
                params.topMargin = (ActivityAbstract.getScreenH() - imageSize) / 2;
                params.leftMargin = (ActivityAbstract.getScreenW() - imageSize) / 2;
                adFrame.addView(adImage, params);

            }
        }

        /**
         * Sizes, fetches and decodes the promo image, leaving promoImage set when it succeeds.
         */
        private Runnable loadImage = new Runnable() {
            @Override
            public void run() {
                if (appToPromote == null) {
                    Log.e(logTag, "no app to promoute :(");
                    return;
                }
                screenSize = Math.min(ActivityAbstract.getScreenW(), ActivityAbstract.getScreenH());
                // Multiplying before dividing keeps integer math exact enough, since 2/3 alone
                // would be 0. Example: a 1080-wide screen gives 720, which is capped at 512, while
                // a 480-wide screen gives 320.
                imageSize = Math.min(screenSize * 2 / 3, 512);
                // The decode on the next line reads the file this call fetches, so the two calls
                // must stay in this order.
                FileHelper.dawnloadFile(appToPromote + ".png");
                // Decoded at imageSize on each side. If this returns null, isReady stays false.
                promoImage = UtilMetods.getBitmapFromFile(ActivityAbstract.getActivity(), appToPromote + ".png", imageSize, imageSize);

                Log.e(logTag, "appToPromoute=" + appToPromote + "  image=" + promoImage);

            }
        };


    }
}
