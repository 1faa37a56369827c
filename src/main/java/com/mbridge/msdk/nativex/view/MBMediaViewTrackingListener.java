/*
 * Relays redirection events from native ad tracking to an MBMediaView, toggling its loading
 * indicator and click handling around each redirection. A start shows the loading view and
 * disables clicks before forwarding; a finish or failure hides it, re-enables clicks, then
 * forwards. Download and loading callbacks are ignored, and any exception while relaying is logged
 * under the MBMediaView tag instead of propagating.
 */
package com.mbridge.msdk.nativex.view;

import com.mbridge.msdk.foundation.tools.y_2;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.NativeListener;

final class MBMediaViewTrackingListener implements NativeListener.NativeTrackingListener {
    /**
     * Each redirection callback acts on this view.
     */
    final MBMediaView mediaView;

    MBMediaViewTrackingListener(MBMediaView mBMediaView) {
        this.mediaView = mBMediaView;
    }

    /**
     * Left empty because loading is driven by the redirection callbacks instead.
     */
    @Override
    public final void onDismissLoading(Campaign campaign) {
    }

    @Override
    public final void onDownloadFinish(Campaign campaign) {
    }

    @Override
    public final void onDownloadProgress(int i) {
    }

    @Override
    public final void onDownloadStart(Campaign campaign) {
    }

    @Override
    public final void onFinishRedirection(Campaign campaign, String str) {
        try {
            this.mediaView.hideLoadingView();
            this.mediaView.enableClicks();
            this.mediaView.notifyFinishRedirection(campaign, str);
        } catch (Exception e) {
            // The exception is only logged, so it never reaches whoever invoked this callback.
            y_2.d("MBMediaView", e.getMessage());
        }
    }

    // The media view shows its own loading state, so the default dialog is suppressed.
    @Override
    public final boolean onInterceptDefaultLoadingDialog() {
        return true;
    }

    @Override
    public final void onRedirectionFailed(Campaign campaign, String str) {
        try {
            this.mediaView.hideLoadingView();
            this.mediaView.enableClicks();
            this.mediaView.notifyRedirectionFailed(campaign, str);
        } catch (Exception e) {
            y_2.d("MBMediaView", e.getMessage());
        }
    }

    @Override
    public final void onShowLoading(Campaign campaign) {
    }

    @Override
    public final void onStartRedirection(Campaign campaign, String str) {
        try {
            this.mediaView.showLoadingView();
            // Clicks stay disabled until onFinishRedirection or onRedirectionFailed re-enables
            // them.
            this.mediaView.disableClicks();
            this.mediaView.notifyStartRedirection(campaign, str);
        } catch (Exception e) {
            y_2.d("MBMediaView", e.getMessage());
        }
    }
}
