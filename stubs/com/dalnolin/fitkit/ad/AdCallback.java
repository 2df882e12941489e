// Stand-in for the ad service's splash callback: the ad service is not rebuilt, so it has no ad to
// show and reports the splash as shown when it is bound.
package com.dalnolin.fitkit.ad;

import com.dalnolin.fitkit.splash.SplashPresenter;

/**
 * Stand-in for the ad service's splash callback (the ad service is not rebuilt). It has no ad to
 * show, so on binding it reports the splash as shown.
 */
public class AdCallback {
    private SplashPresenter presenter;

    public void bind(SplashPresenter presenter) {
        this.presenter = presenter;
        presenter.handleEvent("SplashShow");
    }

    public void release() {
        presenter = null;
    }
}
