/*
 * Builds a fragment's view from the subclass's layout and ButterKnife bindings, then forwards
 * start, stop and destroy to the presenter that the subclass creates. The view and the presenter
 * have different lifetimes: bindings are released in onDestroyView, while the presenter is
 * destroyed only in onDestroy. Between those two calls the presenter still exists, but its bound
 * fields are gone.
 */
package com.quavafen.stepaward.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavafen.stepaward.business.presenter.BasePresenter;

/**
 * Inflates getLayoutId, binds it with ButterKnife, creates the presenter and then loads the ads.
 */
public abstract class BaseSimpleFragment extends Fragment {

    /**
     * Holds the runtime subclass's simple name, not this base class's name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected BasePresenter presenter;

    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract BasePresenter createPresenter();

    /**
     * Runs once the views are bound.
     */
    protected void initAds() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding comes before createPresenter and initAds so that both already see the bound
        // fields; the Unbinder is kept so the bindings can be released with the view.
        unbinder = ButterKnife.bind(this, view);
        presenter = createPresenter();
        initAds();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // presenter is null when createPresenter returns null, so every lifecycle hook checks it
        // first.
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Clearing the field lets the null check skip unbinding when no new view has been
            // bound since.
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // destroy sets the presenter's destroyed flag before the presenter's own onDestroy
            // runs.
            presenter.destroy();
        }
    }
}
