// Stand-in for the ad SDK's BaseAppWidget: builds the widget's RemoteViews and pushes them to the
// NewAppWidget provider.
package com.xmiles.sceneadsdk.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

public abstract class BaseAppWidget implements IAppWidget, IAppWidgetUpdater {

    protected abstract int getLayoutId();

    protected abstract void updateViews(RemoteViews views);

    @Override
    public void updateWidget(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        updateViews(views);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, NewAppWidget.class)), views);
    }
}
