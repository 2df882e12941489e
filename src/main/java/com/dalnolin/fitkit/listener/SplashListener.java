package com.dalnolin.fitkit.listener;

/**
 * Hears how a splash view ends: shown, clicked, skipped, failed, or its countdown run out.
 */
public interface SplashListener {
    /**
     * Implementers must supply all five methods; none has a default.
     */
    void onClick();

    void onFail();

    void onSuccess();

    void onShow();

    void onSkip();
}
