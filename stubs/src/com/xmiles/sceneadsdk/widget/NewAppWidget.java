// Stand-in for the ad SDK's NewAppWidget: the widget provider the app pushes its views to.
package com.xmiles.sceneadsdk.widget;

import android.appwidget.AppWidgetProvider;

public class NewAppWidget extends AppWidgetProvider {
}
