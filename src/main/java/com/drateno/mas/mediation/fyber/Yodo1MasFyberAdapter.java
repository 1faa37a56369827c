/*
 * Adapts the Fyber Inneractive SDK to the mediation base class for banner, interstitial and
 * rewarded ads. initSDK starts the SDK when an app id is present and, on success, applies privacy
 * settings and preloads the two fullscreen formats. Each format keeps one ad spot, which its load
 * method creates lazily with a unit controller and a request listener. Each format also keeps a
 * state that moves from NONE to LOADING, then to LOADED or back to NONE on failure. The request
 * listeners report results to the base class through callback; on failure they call the matching
 * next method and schedule a delayed reload. Show methods hand the spot's controller an activity
 * or a wrapper view, and fullscreen dismissals start the next load.
 */
package com.drateno.mas.mediation.fyber;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasBanner;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import org.json.JSONObject;

/**
 * Banner state lives in bannerState, which is not declared here and so comes from the base class.
 * The two fullscreen states are fields of this class.
 */
public class Yodo1MasFyberAdapter extends Yodo1MasAdapterBase {
    /**
     * Each spot stays null until the first load after initialization creates it, and later loads
     * reuse it. The fullscreen dismiss methods destroy their spot and set it back to null.
     */
    private InneractiveAdSpot interstitialAd;
    private InneractiveAdSpot rewardAd;
    private InneractiveAdSpot bannerAd;
    /**
     * Container bound to the banner controller on the first show. getBannerView returns it, so it
     * is null until a banner has been shown at least once for the current spot.
     */
    private ViewGroup mBannerWrapperView;
    /**
     * These states gate requests: a load is skipped while the state is LOADING, and a successful
     * show resets it to NONE so the next load can request again.
     */
    private AdvertState interstitialState = AdvertState.NONE;
    private AdvertState rewardState = AdvertState.NONE;
    /**
     * Pushes the helper's GDPR consent and CCPA do-not-sell flag into the SDK, with the flag
     * choosing between two fixed US privacy strings. Being static, it needs no adapter instance.
     */
    public static void setFyberPrivacy() {
        InneractiveAdManager.setGdprConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent());
        InneractiveAdManager.setUSPrivacyString(Yodo1MasHelper.getInstance().isCCPADoNotSell() ? "1YYN" : "1YNN");
    }

    @Override
    public void dismissBannerAdvert(boolean cleanup) {
        super.dismissBannerAdvert(cleanup);
        // Without cleanup the spot and its loaded banner are kept for reuse. Only cleanup destroys
        // the spot and resets its state, and drops the wrapper bound to it so the next show binds
        // a new one to the next spot.
        if (bannerAd != null && cleanup) {
            bannerAd.destroy();
            bannerAd = null;
            mBannerWrapperView = null;
            bannerState = AdvertState.NONE;
        }
    }

    @Override
    public void dismissInterstitialAdvert() {
        // Destroying the spot and nulling it means the next load builds a new spot with a fresh
        // controller and listener.
        super.dismissInterstitialAdvert();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = null;
    }

    @Override
    public void dismissRewardAdvert() {
        // Same teardown as the interstitial: after this, the next reward load creates a new spot.
        super.dismissRewardAdvert();
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        rewardAd = null;
    }

    @Override
    public View getBannerView() {
        return mBannerWrapperView;
    }

    @Override
    public String getAdvertCode() {
        return "fyber";
    }

    @Override
    public String getMediationVersion() {
        // Both version strings are fixed literals, not queried from the SDK at runtime.
        return "4.4.0";
    }

    @Override
    public String getSDKVersion() {
        return "7.8.4";
    }

    @Override
    public void initSDK(Activity activity, Config config, InitCallback callback) {
        // The base runs first. If the adapter is already initialized, success is reported at once.
        // A missing app id fails with a Yodo1MasError and makes no SDK call.
        super.initSDK(activity, config, callback);
        if (isInitSDK()) {
            if (callback != null) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
            return;
        }
        if (TextUtils.isEmpty(config.appId)) {
            if (callback != null) {
                callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, "config.appId is null"));
            }
            return;
        }
        // init is set before the SDK reports a status, so it records that initialization was
        // started, not that it succeeded.
        init = true;
        // The lambda runs when the SDK finishes. For any status other than SUCCESSFULLY only the
        // log line runs, and this path never invokes the callback.
        InneractiveAdManager.initialize(activity, config.appId, status -> {
            String error = "method: onFyberMarketplaceInitialized, status: " + status.name();
            Log.d(TAG, error);
            if (OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY == status) {
                // Privacy settings reach the SDK before the preloads below make their first ad
                // requests.
                updatePrivacy();
                // Only the fullscreen formats are preloaded here; the banner waits for an explicit
                // loadBannerAdvert.
                loadRewardAdvert();
                loadInterstitialAdvert();
                if (callback != null) {
                    callback.onAdapterInitSuccessful(getAdvertCode());
                }
            }
        });
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        // Readiness depends only on the spot existing and the SDK reporting it ready; the state
        // fields are not consulted.
        return bannerAd != null && bannerAd.isReady();
    }

    @Override
    public boolean isInterstitialAdvertLoaded() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public boolean isRewardAdvertLoaded() {
        return rewardAd != null && rewardAd.isReady();
    }

    @Override
    public void loadBannerAdvert(Activity activity) {
        super.loadBannerAdvert(activity);
        // Loads are ignored until initSDK has run, so no spot or request exists before then.
        if (!isInitSDK()) {
            return;
        }
        // The spot is built once, with a view controller and bannerListener. Because
        // bannerListener is a final field, it is already set when this runs, since field
        // initializers execute during construction.
        if (bannerAd == null) {
            bannerAd = InneractiveAdSpotManager.get().createSpot();
            InneractiveAdViewUnitController controller = new InneractiveAdViewUnitController();
            bannerAd.addUnitController(controller);
            bannerAd.setRequestListener(bannerListener);
        }
        // The LOADING guard stops a second request while one is pending. For example, two calls in
        // a row send one request. After a failure sets NONE, the delayed reload can send another.
        if (bannerAd != null && bannerState != AdvertState.LOADING) {
            Log.d(TAG, "method: loadBannerAdvert, loading banner ad...");
            InneractiveAdRequest request = new InneractiveAdRequest("");
            bannerAd.requestAd(request);
            bannerState = AdvertState.LOADING;
        }
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);
        if (!isInitSDK()) {
            return;
        }
        // Same lazy construction as the banner, but with a fullscreen controller and
        // interstitialListener.
        if (interstitialAd == null) {
            interstitialAd = InneractiveAdSpotManager.get().createSpot();
            InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
            interstitialAd.addUnitController(controller);
            interstitialAd.setRequestListener(interstitialListener);
        }
        // A show resets interstitialState to NONE, which lets the reload from onAdDismissed pass
        // this guard.
        if (interstitialAd != null && interstitialState != AdvertState.LOADING) {
            Log.d(TAG, "method: loadInterstitialAdvert, loading interstitial ad...");
            InneractiveAdRequest request = new InneractiveAdRequest("");
            interstitialAd.requestAd(request);
            interstitialState = AdvertState.LOADING;
        }
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        super.loadRewardAdvert(activity);
        if (!isInitSDK()) {
            return;
        }
        // Same lazy construction, with rewardListener; reward and interstitial each get their own
        // spot and controller.
        if (rewardAd == null) {
            rewardAd = InneractiveAdSpotManager.get().createSpot();
            InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
            rewardAd.addUnitController(controller);
            rewardAd.setRequestListener(rewardListener);
        }
        if (rewardAd != null && rewardState != AdvertState.LOADING) {
            Log.d(TAG, "method: loadRewardAdvert, loading reward ad...");
            InneractiveAdRequest request = new InneractiveAdRequest("");
            rewardAd.requestAd(request);
            rewardState = AdvertState.LOADING;
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Destroys the banner spot and then the whole SDK. The fullscreen spots get no destroy
        // call here.
        super.onActivityDestroy(activity);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        InneractiveAdManager.destroy();
    }

    @Override
    public void showBannerAdvert(Activity activity, JSONObject options, AdvertCallback callback) {
        super.showBannerAdvert(activity, options, callback);
        // The body dereferences bannerAd, so it relies on isCanShow passing only when a banner
        // spot exists.
        if (isCanShow(Yodo1Mas.AdType.Banner, callback)) {
            Log.d(TAG, "method: showBannerAdvert, show banner ad...");
            // The wrapper is created and bound to the banner controller once per spot. Later shows
            // reuse the same view.
            if (mBannerWrapperView == null) {
                mBannerWrapperView = new RelativeLayout(activity);
                ((InneractiveAdViewUnitController) bannerAd.getSelectedUnitController()).bindView(mBannerWrapperView);
            }
            if (mBannerWrapperView != null) {
                // Yodo1MasBanner places the wrapper on screen according to options; this adapter
                // only supplies the view.
                Yodo1MasBanner.showBanner(activity, mBannerWrapperView, options);
            }
        }
    }

    @Override
    public void showInterstitialAdvert(Activity activity, JSONObject options, AdvertCallback callback) {
        super.showInterstitialAdvert(activity, options, callback);
        if (isCanShow(Yodo1Mas.AdType.Interstitial, callback)) {
            Log.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            ((InneractiveFullscreenUnitController) interstitialAd.getSelectedUnitController()).show(activity);
            // Resetting to NONE right after show lets the load started by onAdDismissed send a new
            // request instead of being skipped.
            interstitialState = AdvertState.NONE;
        }
    }

    @Override
    public void showRewardAdvert(Activity activity, JSONObject options, AdvertCallback callback) {
        super.showRewardAdvert(activity, options, callback);
        if (isCanShow(Yodo1Mas.AdType.Reward, callback)) {
            Log.d(TAG, "method: showRewardAdvert, show reward ad...");
            ((InneractiveFullscreenUnitController) rewardAd.getSelectedUnitController()).show(activity);
            // As with the interstitial, the reset lets the reload after dismissal go through.
            rewardState = AdvertState.NONE;
        }
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();
        // Applies the same static privacy push that runs after a successful initialization.
        setFyberPrivacy();
    }

    ///////////// listener /////////////
    private final InneractiveAdSpot.RequestListener rewardListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
            // The failure path first resets the state so later loads are not blocked. It then
            // reports the error to the base class, advances with nextReward and schedules a
            // delayed retry. The reset comes first so the retry's LOADING check passes.
            String error = "method: onInneractiveFailedAdRequest, reward errorCode:" + inneractiveErrorCode.name();
            Log.d(TAG, error);
            rewardState = AdvertState.NONE;
            Yodo1MasError loadError = new Yodo1MasError(-600202, TAG + ":{" + error + "}");
            callback(loadError, Yodo1Mas.AdType.Reward);
            nextReward();
            loadRewardAdvertDelayed();
        }

        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
            Log.d(TAG, "method: onInneractiveSuccessfulAdRequest, reward: ");
            // Listeners are attached to the selected controller after each successful request, so
            // they are in place before the ad can be shown.
            rewardState = AdvertState.LOADED;
            InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) rewardAd.getSelectedUnitController();
            // Only the rewarded listener sends code 2001; impression and dismissal use the same
            // codes as the interstitial.
            controller.setRewardedListener(inneractiveAdSpot1 -> {
                String error = "method: onAdRewarded, reward: ";
                Log.d(TAG, error);
                callback(2001, Yodo1Mas.AdType.Reward, TAG + ":{" + error + "}");
            });
            controller.setEventsListener(new InneractiveFullscreenAdEventsListener() {
                @Override
                public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                    String msg = "method: onAdImpression, reward: ";
                    Log.d(TAG, msg);
                    callback(1001, Yodo1Mas.AdType.Reward, TAG + ":{" + msg + "}");
                }

                // Clicks, external-app opens, internal-browser closes and display errors are only
                // logged for this format, with no callback.
                @Override
                public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                    Log.d(TAG, "method: onAdClicked, reward: ");
                }

                @Override
                public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                    Log.d(TAG, "method: onAdWillOpenExternalApp, reward: ");
                }

                @Override
                public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                    Log.d(TAG, "method: onAdWillCloseInternalBrowser, reward: ");
                }

                @Override
                public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                    Log.d(TAG, "method: onAdEnteredErrorState, reward: ");
                }

                @Override
                public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
                    // Dismissal reports code 1002 and then starts the next load. rewardState was
                    // already reset by the show, so that request is not blocked.
                    String msg = "method: onAdDismissed, reward: ";
                    Log.d(TAG, msg);
                    callback(1002, Yodo1Mas.AdType.Reward, TAG + ":{" + msg + "}");
                    loadRewardAdvert();
                }
            });
        }
    };

    /**
     * Mirrors the reward listener without a rewarded listener. Its failure path uses the same
     * error code and the same state reset, advance and delayed retry order.
     */
    private final InneractiveAdSpot.RequestListener interstitialListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
            String error = "method: onInneractiveFailedAdRequest, interstitial: errorCode: " + inneractiveErrorCode.name();
            Log.d(TAG, error);
            interstitialState = AdvertState.NONE;
            Yodo1MasError loadError = new Yodo1MasError(-600202, TAG + ":{" + error + "}");
            callback(loadError, Yodo1Mas.AdType.Interstitial);
            nextInterstitial();
            loadInterstitialAdvertDelayed();
        }

        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
            Log.d(TAG, "method: onInneractiveSuccessfulAdRequest, interstitial: ");
            // The cast matches the fullscreen controller that loadInterstitialAdvert added to this
            // spot.
            interstitialState = AdvertState.LOADED;
            InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) interstitialAd.getSelectedUnitController();
            controller.setEventsListener(new InneractiveFullscreenAdEventsListener() {
                @Override
                public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                    String msg = "method: onAdImpression, interstitial: ";
                    Log.d(TAG, msg);
                    callback(1001, Yodo1Mas.AdType.Interstitial, TAG + ":{" + msg + "}");
                }

                // As with the reward format, these events are only logged.
                @Override
                public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                    Log.d(TAG, "method: onAdClicked, interstitial: ");
                }

                @Override
                public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                    Log.d(TAG, "method: onAdWillOpenExternalApp, interstitial: ");
                }

                @Override
                public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                    Log.d(TAG, "method: onAdWillCloseInternalBrowser, interstitial: ");
                }

                @Override
                public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                    Log.d(TAG, "method: onAdEnteredErrorState, interstitial: ");
                }

                @Override
                public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
                    // Reloading on dismissal keeps an interstitial ready for the next show without
                    // waiting for another external load call.
                    String msg = "method: onAdWillCloseInternalBrowser, interstitial: ";
                    Log.d(TAG, msg);
                    callback(1002, Yodo1Mas.AdType.Interstitial, TAG + ":{" + msg + "}");
                    loadInterstitialAdvert();
                }
            });
        }
    };

    /**
     * Unlike the fullscreen listeners, success here also reports code 1003 to the base class
     * before attaching the events listener.
     */
    private final InneractiveAdSpot.RequestListener bannerListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
            String error = "method: onInneractiveFailedAdRequest, errorcode: " + inneractiveErrorCode.name();
            Log.d(TAG, error);
            // Failure follows the fullscreen pattern: reset to NONE, report the error, call
            // nextBanner, then schedule a delayed reload.
            bannerState = AdvertState.NONE;
            Yodo1MasError loadError = new Yodo1MasError(-600202, TAG + ":{" + error + "}");
            callback(loadError, Yodo1Mas.AdType.Banner);
            nextBanner();
            loadBannerAdvertDelayed();
        }

        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
            Log.d(TAG, "method: onInneractiveSuccessfulAdRequest, banner: ");
            bannerState = AdvertState.LOADED;
            callback(1003, Yodo1Mas.AdType.Banner, TAG + ":{method: onInneractiveSuccessfulAdRequest, banner: }");
            // The cast matches the view controller that loadBannerAdvert added, which is the
            // controller the wrapper is bound to in showBannerAdvert.
            InneractiveAdViewUnitController controller = (InneractiveAdViewUnitController) bannerAd.getSelectedUnitController();
            controller.setEventsListener(new InneractiveAdViewEventsListener() {
                @Override
                public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                    Log.d(TAG, "method: onLoggingImpression, banner: ");
                    // The impression resets bannerState to NONE, so a later loadBannerAdvert can
                    // request again on the same spot.
                    bannerState = AdvertState.NONE;
                    callback(1001, Yodo1Mas.AdType.Banner, TAG + ":{method: onLoggingImpression, banner: }");
                }

                @Override
                public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                    Log.d(TAG, "method: onAdClicked, banner: ");
                }

                @Override
                public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                    Log.d(TAG, "method: onAdWillOpenExternalApp, banner: ");
                }

                @Override
                public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                    // For the banner, closing the internal browser sends code 1002, the code the
                    // fullscreen formats send on dismissal.
                    Log.d(TAG, "method: onAdWillCloseInternalBrowser, banner: ");
                    callback(1002, Yodo1Mas.AdType.Banner, TAG + ":{method: onAdWillCloseInternalBrowser, banner: }");
                }

                @Override
                public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                    Log.d(TAG, "method: onAdEnteredErrorState, banner: ");
                }

                // Expand, resize and collapse events are only logged and change no state.
                @Override
                public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
                    Log.d(TAG, "method: onAdExpanded, banner: ");
                }

                @Override
                public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {
                    Log.d(TAG, "method: onAdResized, banner: ");
                }

                @Override
                public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
                    Log.d(TAG, "method: onAdCollapsed, banner: ");
                }
            });
        }
    };
}
