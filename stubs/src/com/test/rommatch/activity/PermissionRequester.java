package com.test.rommatch.activity;

import android.app.Activity;

import com.test.rommatch.entity.AutoPermission;

import java.util.List;

/** Stand-in for the ROM permission SDK's PermissionRequester: PermissionRequestManager under another entry name. */
public class PermissionRequester extends PermissionRequestManager {
    private static final PermissionRequester INSTANCE = new PermissionRequester();

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    public PermissionRequester prepare(Activity activity, List<AutoPermission> permissions) {
        with(activity, permissions);
        return this;
    }
}
