/*
 * Nested scroll view with only the XML constructor, so it is created from a layout. It is used
 * inside the pull-to-refresh layout.
 */
package com.quavafen.weather.module.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The weather screen's scrolling content inside the pull-to-refresh layout.
 */
public class WeatherScrollView extends NestedScrollView {

    public WeatherScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
