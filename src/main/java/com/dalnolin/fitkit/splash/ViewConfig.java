/*
 * Holds mutable splash settings that a SplashPresenter is built from through newBuilder, which
 * passes this object itself. Setters return this so calls can be chained, but the fields are
 * public too, so they can be written directly.
 */
package com.dalnolin.fitkit.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.dalnolin.fitkit.listener.SplashListener;

public class ViewConfig {
    public Context context;
    public SplashListener listener;
    public String title;
    public String hint;
    /**
     * Starts at 1, while count, backgroundRes and both flags start at 0 or false.
     */
    public int columns = 1;
    public int count;
    public boolean enabled;
    public boolean cancelable;
    /**
     * Drawable id of the splash background; 0 = none.
     */
    public int backgroundRes;
    public ViewGroup container;

    public ViewConfig(Context context) {
        this.context = context;
    }

    /**
     * Only the container and listener are set to null; the context, title, hint, counts and flags
     * keep their values, so setting those two again makes the config usable once more.
     */
    public void clear(){
        this.container=null;
        this.listener = null;
    }

    public SplashPresenter newBuilder(){
        return new SplashPresenter(this);
    }

    public SplashListener getListener() {
        return listener;
    }

    public Context getContext() {
        return context;
    }

    public int getCount() {
        return count;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public ViewConfig setListener(SplashListener value) {
        this.listener = value;
        return this;
    }

    public ViewConfig setEnabled(boolean value) {
        this.enabled = value;
        return this;
    }

    public ViewConfig setCancelable(boolean value) {
        this.cancelable = value;
        return this;
    }

    public ViewConfig setTitle(String value) {
        this.title = value;
        return this;
    }

    public ViewConfig setHint(String value) {
        this.hint = value;
        return this;
    }

    public ViewConfig setContainer(ViewGroup container) {
        this.container=container;
        return this;
    }
}
