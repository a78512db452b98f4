/*
 * Writes single UI flags to the shared settings file and commits at once, so the value is stored
 * before the call returns.
 */
package com.quavafen.stepaward.business.utils;

import com.blankj.utilcode.util.Utils;

/**
 * Small UI settings of the app.
 */
public final class SettingsUtils {

    public static final String KEY_BUBBLE_VISIBLE = "fix_tool_bubble_visible";

    private SettingsUtils() {
    }

    /**
     * Whether the fix tool's FAQ bubble is still to be shown.
     */
    public static void setBubbleVisible(boolean visible) {
        PreferenceHelper preferences = PreferenceHelper.getInstance(Utils.getApp());
        preferences.putBoolean(KEY_BUBBLE_VISIBLE, visible);
        // This commit also writes any other puts still pending in the shared editor.
        preferences.commit();
    }
}
