package com.imusic.ringshow.config;

/** Stand-in for the permission SDK's AppConstants: the fix tool page's name for tracking. */
public class AppConstants {
    public static final String PERMISSION_PAGE = "修复工具页";
}
