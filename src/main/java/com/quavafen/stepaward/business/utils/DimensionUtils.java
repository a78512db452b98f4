/*
 * Converts dp to pixels by screen density and rounds: 10 dp at density 2.75 gives 27.5, which
 * rounds to 28 px.
 */
package com.quavafen.stepaward.business.utils;

import android.content.Context;

public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
