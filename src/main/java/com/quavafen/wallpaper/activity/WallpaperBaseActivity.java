/*
 * Sets the subclass's layout, creates its presenter and only then calls initViews, so views can
 * already use the presenter. Destroying the activity destroys the presenter. The loading dialog is
 * built on first show and then reused.
 */
package com.quavafen.wallpaper.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.quavafen.stepaward.business.presenter.BasePresenter;

/**
 * Base page of the wallpaper module: its layout, its presenter, and a loading dialog.
 */
public abstract class WallpaperBaseActivity extends AppCompatActivity {

    protected BasePresenter presenter;

    private Dialog loadingDialog;

    protected abstract int getLayoutResId();

    protected abstract BasePresenter createPresenter();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        presenter = createPresenter();
        initViews();
    }

    protected void showLoadingDialog() {
        // Built once and kept, so repeated shows reuse one dialog. setCancelable(false) stops the
        // back key from closing it, which leaves hideLoadingDialog as the way to close it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is null when createPresenter returned null.
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
