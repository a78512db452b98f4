// Stand-in for the ad SDK's IAppWidget: a home-screen widget that can refresh itself.
package com.xmiles.sceneadsdk.widget;

import android.content.Context;

public interface IAppWidget {
    void updateWidget(Context context);
}
