// Stand-in for the ad SDK's BaseDialog: a themed Dialog with an optional layout that keeps its
// content view and its Activity.
package com.xmiles.sceneadsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public class BaseDialog extends Dialog {

    protected Activity activity;

    private final int layoutResId;

    private View contentView;

    public BaseDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        this.layoutResId = layoutResId;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (layoutResId > 0) {
            setContentView(layoutResId);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isDestroy() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isShowing();
    }
}
