/*
 * with must run before request, because request reads the activity and list that with stores. The
 * fragment argument is ignored, and unknown ids get an empty name.
 */
package com.test.rommatch.activity;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.imusic.ringshow.accessibilitysuper.permissionfix.PermissionFixHelper;
import com.test.rommatch.entity.AutoPermission;

import java.util.List;

/** Stand-in for the ROM permission SDK's PermissionRequestManager: opens the settings screens of missing permissions. */
public class PermissionRequestManager {
    private static final PermissionRequestManager INSTANCE = new PermissionRequestManager();

    private Activity activity;
    private List<AutoPermission> permissions;

    public interface Callback {
        void onResult(int missing);
    }

    public static PermissionRequestManager getInstance() {
        return INSTANCE;
    }

    public PermissionRequestManager with(Activity activity, List<AutoPermission> permissions) {
        this.activity = activity;
        this.permissions = permissions;
        return this;
    }

    /** Starts the settings screen of each missing permission, then reports how many were missing. */
    public void request(Fragment fragment, Callback callback) {
        int missing = 0;
        for (AutoPermission permission : permissions) {
            if (PermissionFixHelper.getPermissionState(activity, permission.getId(), 2) != 3) {
                activity.startActivity(PermissionFixHelper.getSettingsIntent(activity, permission.getId()));
                missing++;
            }
        }
        callback.onResult(missing);
    }

    public static String getPermissionName(int id) {
        switch (id) {
            case 1:
                return "悬浮窗";
            case 2:
                return "通知使用权";
            case 3:
                return "自启动";
            case 31:
                return "修改系统设置";
            case 32:
                return "锁屏显示";
            case 100:
                return "后台弹出界面";
            default:
                return "";
        }
    }
}
