/*
 * Connects the AppLovin SDK to the mediation adapter base for banner, interstitial and rewarded
 * ads. initSDK starts AppLovin once, applies the privacy flags and preloads a reward ad and an
 * interstitial; banners load only when requested. Each format keeps its own state: a reusable
 * banner view together with the inherited bannerState, the last interstitial ad received, and one
 * incentivized interstitial that holds its own preloaded ad. The AppLovin listener fields turn
 * load, display, playback and failure events into callback and trackAdRequest calls. A hidden or
 * failed ad starts the next load, so each format cycles through load, show and reload.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasSensorHelper;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasBanner;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.Map;

import org.json.JSONObject;

public class Yodo1MasAppLovinAdapter extends Yodo1MasAdapterBase {

    /**
     * The interstitial that was received and not yet shown. It is set by interstitialLoadListener
     * and cleared by showInterstitialAdvert, and it is the only input to
     * isInterstitialAdvertLoaded.
     */
    private AppLovinAd interstitialAd;
    /**
     * One banner view is created and reused across every banner load until
     * dismissBannerAdvert(true) destroys it. getBannerView hands out this same instance.
     */
    private AppLovinAdView bannerAd;
    /**
     * Holds its own preloaded ad, so readiness is asked of this object rather than kept in a
     * field. dismissRewardAdvert sets it to null so the next load creates a new one.
     */
    private AppLovinIncentivizedInterstitial rewardAd;

    @Override
    public String getAdvertCode() {
        // This code identifies the adapter in onAdapterInitSuccessful.
        return "applovin";
    }

    @Override
    public String getMediationVersion() {
        return "4.4.0";
    }

    @Override
    public String getSDKVersion() {
        // Reports the version constant of the linked AppLovin library, not a fixed string like
        // getMediationVersion.
        return AppLovinSdk.VERSION;
    }

    @Override
    public View getBannerView() {
        return bannerAd;
    }

    @Override
    public void initSDK(final Activity activity, Config config, InitCallback callback) {
        // The base call runs first. AppLovin initialization below uses the inherited
        // currentActivity, not the activity argument directly.
        super.initSDK(activity, config, callback);
        if (!isInitSDK()) {
            // The flag is set before the asynchronous initialization reports back, so it is
            // already set while AppLovin is still starting.
            init = true;
            AppLovinSdk.initializeSdk(currentActivity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    String message = "method: onSdkInitialized, configuration: " + configuration.getConsentDialogState();
                    Log.d(TAG, message);

                    // Privacy flags are applied once the SDK is ready and before the first ad
                    // requests below.
                    updatePrivacy();

                    // Rewarded and interstitial ads are preloaded at startup. Banners are not,
                    // because they need loadBannerAdvert and a size from bannerConfig.
                    loadRewardAdvert();
                    loadInterstitialAdvert();

                    if (callback != null) {
                        callback.onAdapterInitSuccessful(getAdvertCode());
                    }
                }
            });
        } else {
            // On later calls nothing is initialized again, and success is reported at once to the
            // new callback.
            if (callback != null) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
        }
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        super.isBannerAdvertLoaded();
        // Both the view and the state are needed. After dismissBannerAdvert(true) the view is
        // null, and after a failed or hidden load the state is NONE, so either one gives false.
        return bannerAd != null && bannerState == AdvertState.LOADED;
    }

    @Override
    public boolean isInterstitialAdvertLoaded() {
        super.isInterstitialAdvertLoaded();
        // Here, being loaded only means an ad was received and not yet shown. interstitialAd is
        // assigned solely in interstitialLoadListener.adReceived.
        return interstitialAd != null;
    }

    @Override
    public boolean isRewardAdvertLoaded() {
        super.isRewardAdvertLoaded();
        // The AppLovin object decides readiness. A received ad that has not yet been shown makes
        // this true, and it becomes false again once the ad is consumed.
        return rewardAd != null && rewardAd.isAdReadyToDisplay();
    }

    @Override
    public void loadBannerAdvert(final Activity activity) {
        super.loadBannerAdvert(activity);
        // Before initialization the call returns without any request or callback.
        if (!isInitSDK()) return;

        // The view and its four listeners are set up only once. Example: the first call builds a
        // view of the current bannerConfig size, and later calls reuse it even if the config size
        // has changed since then.
        if (bannerAd == null) {
            AppLovinAdSize bannerSize = getBannerSize();
            bannerAd = new AppLovinAdView(bannerSize, activity);

            bannerAd.setAdLoadListener(bannerLoadListener);
            bannerAd.setAdDisplayListener(bannerDisplayListener);
            bannerAd.setAdViewEventListener(bannerPlayListener);
            bannerAd.setAdClickListener(bannerClickListener);
        }

        if (bannerAd != null) {
            // The guard stops duplicate requests. Example: state NONE, so loadNextAd runs and the
            // state becomes LOADING; a second call before the response does nothing; adReceived
            // sets LOADED, and the next call loads again.
            if (bannerState != AdvertState.LOADING) {
                Log.d(TAG, "method: loadBannerAdvert, load banner ad...");
                bannerAd.loadNextAd();
                bannerState = AdvertState.LOADING;
            }
        }
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);
        if (!isInitSDK()) return;

        // There is no in-flight guard here, so each call sends a new request. Every result arrives
        // in interstitialLoadListener, where a later success overwrites the stored ad.
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity.getApplicationContext());
        sdk.getAdService().loadNextAd(
                AppLovinAdSize.INTERSTITIAL,
                interstitialLoadListener
        );
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        super.loadRewardAdvert(activity);
        if (!isInitSDK()) return;

        if (rewardAd == null) {
            // The instance is created with currentActivity, not the activity argument, and only
            // when none exists.
            rewardAd = AppLovinIncentivizedInterstitial.create(currentActivity);
        }
        if (rewardAd != null) {
            Log.d(TAG, "method: loadRewardAdvert, loading reward ad...");
            // preload runs on every call, and rewardLoadListener gets the result. The ad stays
            // inside rewardAd and is not copied into a field.
            rewardAd.preload(rewardLoadListener);
        }
    }

    @Override
    public void showBannerAdvert(Activity activity, JSONObject args, AdvertCallback callback) {
        super.showBannerAdvert(activity, args, callback);
        // Nothing is shown unless isCanShow allows it for this ad type and callback.
        if (isCanShow(Yodo1Mas.AdType.Banner, callback)) {
            Log.d(TAG, "method: showBannerAdvert, show banner ad...");
            // Placement and layout of the shared banner view are left to Yodo1MasBanner, using
            // args.
            Yodo1MasBanner.showBanner(activity, bannerAd, args);
        }
    }

    @Override
    public void showInterstitialAdvert(final Activity activity, JSONObject args, AdvertCallback callback) {
        super.showInterstitialAdvert(activity, args, callback);
        if (isCanShow(Yodo1Mas.AdType.Interstitial, callback)) {
            Log.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            // Show the interstitial
            if (interstitialAd != null) {
                // A new dialog is built for each show. Its listeners are attached before
                // showAndRender so that the display, click and playback events of this ad reach
                // the adapter.
                AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
                dialog.setAdDisplayListener(interstitialDisplayListener);
                dialog.setAdClickListener(interstitialClickListener);
                dialog.setAdVideoPlaybackListener(interstitialPlayListener);
                dialog.showAndRender(interstitialAd);
                // Showing consumes the ad, so it stops counting as loaded until the next one.
                interstitialAd = null;
            }
        }
    }

    @Override
    public void showRewardAdvert(Activity activity, JSONObject args, final AdvertCallback callback) {
        super.showRewardAdvert(activity, args, callback);
        if (isCanShow(Yodo1Mas.AdType.Reward, callback)) {
            Log.d(TAG, "method: showRewardAdvert, show reward ad...");
            // Show rewarded video ad
            rewardAd.show(
                    activity,
                    rewardedListener,
                    rewardPlayListener,
                    rewardDisplayListener,
                    rewardClickListener
            );
        }
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();
        // Forwards the three consent flags to AppLovin. This also runs inside onSdkInitialized.
        setAppLoinPrivacy(currentActivity);
    }

    @Override
    public void dismissBannerAdvert(boolean destroy) {
        super.dismissBannerAdvert(destroy);
        // With destroy false, only the base handling runs and the view and its state are kept for
        // a later show. With destroy true, the view is torn down and the state reset, so the next
        // loadBannerAdvert builds a new view.
        if (bannerAd != null && destroy) {
            bannerAd.destroy();
            bannerAd = null;
            bannerState = AdvertState.NONE;
        }
    }

    @Override
    public void dismissInterstitialAdvert() {
        // No AppLovin call is made here. The dialog from showInterstitialAdvert is not kept in a
        // field.
        super.dismissInterstitialAdvert();
    }

    @Override
    public void dismissRewardAdvert() {
        super.dismissRewardAdvert();
        if (rewardAd != null) {
            rewardAd.dismiss();
        }
        // Set to null even when it was already null, so the next loadRewardAdvert always creates a
        // new incentivized interstitial.
        rewardAd = null;
    }

    /**
     * Reward validation outcomes are only logged. The reward notification to the mediation layer
     * is sent from rewardPlayListener instead, once a video was fully watched.
     */
    private final AppLovinAdRewardListener rewardedListener = new AppLovinAdRewardListener() {
        @Override
        public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
            String message = "method: userOverQuota, reward: " + ad.getAdIdNumber();
            Log.d(TAG, message);
        }

        @Override
        public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
            String message = "method: userRewardRejected, reward: " + ad.getAdIdNumber();
            Log.d(TAG, message);
        }

        @Override
        public void validationRequestFailed(AppLovinAd ad, int errorCode) {
            String message = "method: validationRequestFailed, reward: " + ad.getAdIdNumber();
            Log.d(TAG, message);
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd ad) {
            String message = "method: userDeclinedToViewAd, reward: " + ad.getAdIdNumber();
            Log.d(TAG, message);
        }

        @Override
        public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
            String message = "method: userRewardVerified, reward: " + ad.getAdIdNumber();
            Log.d(TAG, message);
        }
    };

    private final AppLovinAdLoadListener rewardLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            String message = "method: adReceived, reward: " + ad.getAdIdNumber();
            Log.d(TAG, message);
            // The ad is not stored here. isRewardAdvertLoaded reads readiness from rewardAd.
            trackAdRequest(Yodo1Mas.AdType.Reward, Yodo1MasSensorHelper.AdResult.SUCCESS);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            String message = "method: failedToReceiveAd, error: " + errorCode;
            Log.d(TAG, message);
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            callback(error, Yodo1Mas.AdType.Reward);
            // Failed loads retry after a delay. The error is reported before the retry is
            // scheduled.
            loadRewardAdvertDelayed();

            // The failed request is recorded last, after the error callback and the retry call.
            trackAdRequest(Yodo1Mas.AdType.Reward, Yodo1MasSensorHelper.AdResult.FAIL);
        }
    };

    private final AppLovinAdVideoPlaybackListener rewardPlayListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            String message = "method: videoPlaybackBegan, reward: " + ad.getAdIdNumber();
            Log.d(TAG, message);
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            String message = "method: videoPlaybackEnded, reward: " + ad.getAdIdNumber();
            Log.d(TAG, message);
            // Playback that was closed or skipped before its end earns no reward.
            if (fullyWatched) {
                // The reward callback depends only on fullyWatched; percentViewed is logged
                // nowhere and not compared with any limit.
                callback(2001, Yodo1Mas.AdType.Reward, TAG + ":{" + message + "}");
            }
        }
    };

    private final AppLovinAdDisplayListener rewardDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            String message = "method: adDisplayed, reward: " + ad.getAdIdNumber();
            Log.d(TAG, message);
            // The rewarded ad's display is reported through the same 1001 code that the
            // interstitial and banner display listeners use.
            callback(1001, Yodo1Mas.AdType.Reward, TAG + ":{" + message + "}");
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            String message = "method: adHidden, reward: " + ad.getAdIdNumber();
            Log.d(TAG, message);
            callback(1002, Yodo1Mas.AdType.Reward, TAG + ":{" + message + "}");
            // After the 1002 close callback the next preload starts on the same rewardAd, so
            // another reward ad can become ready without creating a new instance.
            loadRewardAdvert();
        }
    };

    /**
     * Clicks on reward ads are only logged and are not passed on to the mediation layer.
     */
    private final AppLovinAdClickListener rewardClickListener = ad -> {
        String message = "method: adClicked, reward: " + ad.getAdIdNumber();
        Log.d(TAG, message);
    };

    private final AppLovinAdLoadListener interstitialLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            String message = "method: adReceived, interstitial: " + ad.getAdIdNumber();
            Log.d(TAG, message);
            // Kept until it is shown or a later successful load replaces it. A failed load leaves
            // any earlier ad in place.
            interstitialAd = ad;
            // Tracking comes after the assignment, so the ad already counts as loaded when the
            // request is recorded.
            trackAdRequest(Yodo1Mas.AdType.Interstitial, Yodo1MasSensorHelper.AdResult.SUCCESS);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            String message = "method: failedToReceiveAd, error: " + errorCode;
            Log.d(TAG, message);
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            callback(error, Yodo1Mas.AdType.Interstitial);
            // Delayed retry, the same as for reward loads. The error has already been passed on
            // through callback.
            loadInterstitialAdvertDelayed();

            // As with the other formats, the failure is tracked after the error callback and the
            // retry call.
            trackAdRequest(Yodo1Mas.AdType.Interstitial, Yodo1MasSensorHelper.AdResult.FAIL);
        }
    };

    private final AppLovinAdVideoPlaybackListener interstitialPlayListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            String message = "method: videoPlaybackBegan, interstitial: " + ad.getAdIdNumber();
            Log.d(TAG, message);
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            String message = "method: videoPlaybackEnded, interstitial: " + ad.getAdIdNumber();
            // Interstitial playback is only logged; no callback depends on fullyWatched for this
            // format.
            Log.d(TAG, message);
        }
    };

    private final AppLovinAdDisplayListener interstitialDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            String message = "method: adDisplayed, interstitial: " + ad.getAdIdNumber();
            Log.d(TAG, message);
            callback(1001, Yodo1Mas.AdType.Interstitial, TAG + ":{" + message + "}");
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            String message = "method: adHidden, interstitial: " + ad.getAdIdNumber();
            Log.d(TAG, message);
            // interstitialAd was already cleared when the ad was shown, so it stays not loaded
            // until the reload below delivers a new ad.
            callback(1002, Yodo1Mas.AdType.Interstitial, TAG + ":{" + message + "}");
            // Every time an interstitial closes, a new request is sent through
            // loadInterstitialAdvert.
            loadInterstitialAdvert();
        }
    };

    private final AppLovinAdClickListener interstitialClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            String message = "method: adClicked, interstitial: " + ad.getAdIdNumber();
            Log.d(TAG, message);
        }
    };

    private final AppLovinAdLoadListener bannerLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            String message = "method: adReceived, banner: " + ad.getAdIdNumber();
            Log.d(TAG, message);
            // LOADED is set before the 1003 callback, so a listener that checks
            // isBannerAdvertLoaded during that callback already gets true.
            bannerState = AdvertState.LOADED;
            trackAdRequest(Yodo1Mas.AdType.Banner, Yodo1MasSensorHelper.AdResult.SUCCESS);
            // Only the banner reports a successful load through callback. Reward and interstitial
            // loads are only tracked.
            callback(1003, Yodo1Mas.AdType.Banner, TAG + ":{" + message + "}");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            String message = "method: failedToReceiveAd, error: " + errorCode;
            Log.d(TAG, message);
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            callback(error, Yodo1Mas.AdType.Banner);
            bannerState = AdvertState.NONE;
            // The state is reset to NONE first. Otherwise the LOADING guard in loadBannerAdvert
            // would skip this delayed retry, because the failed request left the state at LOADING.
            loadBannerAdvertDelayed();

            // The retry call comes before tracking, the same as for the other formats.
            trackAdRequest(Yodo1Mas.AdType.Banner, Yodo1MasSensorHelper.AdResult.FAIL);
        }
    };

    private final AppLovinAdViewEventListener bannerPlayListener = new AppLovinAdViewEventListener() {
        @Override
        public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adview) {
            String message = "method: adClosedFullscreen, banner: " + ad.getAdIdNumber();
            Log.d(TAG, message);
        }

        @Override
        public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode status) {
            String message = "method: adFailedToDisplay, banner: " + ad.getAdIdNumber() + ", error:" + status;
            Log.d(TAG, message);
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            // A display failure has its own error code, different from the load failure code.
            // bannerState is left as it is and no reload starts.
            callback(error, Yodo1Mas.AdType.Banner);
        }

        @Override
        public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {
            String message = "method: adLeftApplication, banner: " + ad.getAdIdNumber();
            Log.d(TAG, message);
        }

        @Override
        public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
            String message = "method: adOpenedFullscreen, banner: " + ad.getAdIdNumber();
            Log.d(TAG, message);
        }
    };

    private final AppLovinAdDisplayListener bannerDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            String message = "method: adDisplayed, banner: " + ad.getAdIdNumber();
            Log.d(TAG, message);
            // Each banner display is reported with 1001. Because the view is reused, this can
            // happen once per loaded banner.
            callback(1001, Yodo1Mas.AdType.Banner, TAG + ":{" + message + "}");
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            String message = "method: adHidden, banner: " + ad.getAdIdNumber();
            Log.d(TAG, message);
            callback(1002, Yodo1Mas.AdType.Banner, TAG + ":{" + message + "}");
            // Resetting to NONE makes isBannerAdvertLoaded false until a new banner arrives. It
            // also clears the LOADED state before the reload below.
            bannerState = AdvertState.NONE;
            loadBannerAdvert();
        }
    };

    private final AppLovinAdClickListener bannerClickListener = ad -> {
        String message = "method: adClicked, banner: " + ad.getAdIdNumber();
        Log.d(TAG, message);
    };

    /**
     * Maps the configured banner size to an AppLovin size. Example: IABMediumRectangle becomes
     * MREC, Banner becomes BANNER, and any other value falls back to BANNER.
     */
    private AppLovinAdSize getBannerSize() {
        Yodo1MasBannerAdSize size = bannerConfig.size;
        // size.name() is called, so bannerConfig.size must be set before a banner view is first
        // created.
        Log.d(TAG, "setBannerSize: size: " + size.name());
        if (Yodo1MasBannerAdSize.Banner == size) {
            return AppLovinAdSize.BANNER;
        } else if (Yodo1MasBannerAdSize.IABMediumRectangle == size) {
            return AppLovinAdSize.MREC;
        }
        return AppLovinAdSize.BANNER;
    }

    /**
     * Static, so it can be called with any activity. A null activity returns before any setting is
     * changed.
     */
    public static void setAppLoinPrivacy(Activity activity) {
        if (activity == null) {
            return;
        }
        // All three flags are read from Yodo1MasHelper on every call, so calling updatePrivacy
        // again passes the latest consent, age and do-not-sell choices to AppLovin.
        AppLovinPrivacySettings.setHasUserConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent(), activity);
        AppLovinPrivacySettings.setIsAgeRestrictedUser(Yodo1MasHelper.getInstance().isCOPPAAgeRestricted(), activity);
        AppLovinPrivacySettings.setDoNotSell(Yodo1MasHelper.getInstance().isCCPADoNotSell(), activity);
    }
}
