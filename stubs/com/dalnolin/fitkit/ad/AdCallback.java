// Stand-in for the ad service's splash callback: the ad service is not rebuilt, so it has no ad to
// show and reports the splash as shown, on the main looper after it is bound.
package com.dalnolin.fitkit.ad;

import android.os.Handler;
import android.os.Looper;

import com.dalnolin.fitkit.splash.SplashPresenter;

/**
 * Stand-in for the ad service's splash callback (the ad service is not rebuilt). It has no ad to
 * show, so it reports the splash as shown; like a service, it answers later, not inside bind, and
 * not once released.
 */
public class AdCallback {
    private SplashPresenter presenter;

    public void bind(SplashPresenter presenter) {
        this.presenter = presenter;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.presenter == presenter) {
                presenter.handleEvent("SplashShow");
            }
        });
    }

    public void release() {
        presenter = null;
    }
}
