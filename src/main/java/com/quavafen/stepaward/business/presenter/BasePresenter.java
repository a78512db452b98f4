/*
 * Holds the context and the view that a page hands in, plus a volatile destroyed flag. destroy
 * sets the flag before calling onDestroy, so work finishing on another thread can read it and
 * leave the view alone.
 */
package com.quavafen.stepaward.business.presenter;

import android.content.Context;

import com.quavafen.stepaward.business.activity.BaseView;

public abstract class BasePresenter<V extends BaseView> {

    protected Context context;

    protected V view;

    protected volatile boolean isDestroyed;

    public BasePresenter(Context context, V view) {
        this.context = context;
        this.view = view;
    }

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestroy();

    /**
     * Marks the presenter destroyed so late answers no longer reach the view, then lets it clean up.
     */
    public void destroy() {
        isDestroyed = true;
        onDestroy();
    }
}
