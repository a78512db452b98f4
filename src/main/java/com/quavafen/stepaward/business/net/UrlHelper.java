/*
 * Joins the current server base URL and a relative path by plain concatenation; because the base
 * ends with "/", a path that starts with "/" gives a double slash.
 */
package com.quavafen.stepaward.business.net;

import com.quavafen.stepaward.business.environment.EnvironmentUtil;

public final class UrlHelper {

    private UrlHelper() {
    }

    /**
     * The server URL of the current environment followed by path.
     */
    public static String buildUrl(String path) {
        return EnvironmentUtil.getServerUrl() + path;
    }
}
