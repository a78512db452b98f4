/*
 * Presenter for the mine tab, built on BasePresenter with the tab's context and view. Its start,
 * stop and destroy hooks are empty, so it keeps no state and makes no calls of its own over the
 * tab's lifecycle.
 */
package com.quavafen.weather.module.mine.presenter;

import android.content.Context;

import com.quavafen.stepaward.business.presenter.BasePresenter;
import com.quavafen.weather.module.mine.view.MineViewCallback;

/**
 * The mine tab's presenter; the tab itself requests what it shows.
 */
public class MinePresenter extends BasePresenter<MineViewCallback> {

    public MinePresenter(Context context, MineViewCallback view) {
        super(context, view);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
