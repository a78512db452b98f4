/*
 * Decides when initView runs. initData runs it at once for a fragment that is not lazy or is
 * already visible; otherwise setUserVisibleHint runs it the first time the fragment becomes
 * visible after its view exists. viewInitialized is shared between the two paths so the visibility
 * path does not repeat the work.
 */
package com.quavafen.stepaward.business.fragment;

import androidx.fragment.app.Fragment;

/**
 * A fragment that sets up its views in initView. A lazy one waits until it is visible to the user.
 */
public abstract class BaseFragment extends Fragment {

    private boolean viewInitialized;

    public abstract void initView();

    public boolean isLazyLoad() {
        return true;
    }

    /**
     * Call once the views are bound.
     */
    protected void initData() {
        if (!isLazyLoad() || getUserVisibleHint()) {
            viewInitialized = true;
            initView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() != null keeps initView from running before the views exist, and the flag keeps
        // it from running a second time.
        if (isVisibleToUser && !viewInitialized && getView() != null) {
            viewInitialized = true;
            initView();
        }
    }
}
