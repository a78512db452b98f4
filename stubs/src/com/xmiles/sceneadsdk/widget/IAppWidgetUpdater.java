// Stand-in for the ad SDK's IAppWidgetUpdater: hands new data to a widget.
package com.xmiles.sceneadsdk.widget;

public interface IAppWidgetUpdater {
    void setData(Object data);
}
