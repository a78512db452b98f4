/*
 * Robolectric tests for FixToolActivity's grouped permission list. The modes covered are a listed
 * subset by id, a launch with no extras that lists every permission, and everything granted. The
 * list helper flattens the expandable adapter into "group: child child;" text, marking with "+"
 * each row whose open button is visible, so one string shows both grouping and state. Grants are
 * faked through shadows, system settings and AccessibilityUtil flags.
 */
package com.quavafen.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.imusic.ringshow.accessibilitysuper.util.AccessibilityUtil;
import com.quavafen.stepaward.business.utils.PreferenceHelper;
import com.quavafen.stepaward.business.utils.SettingsUtils;
import com.quavafen.wallpaper.activity.FixToolActivity;
import com.quavafen.weather.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class FixToolActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<FixToolActivity> launch(boolean oneKey, boolean checkAll, Integer... ids) {
        // Extras read by the activity: one-key mode, check-all mode and the permission ids to
        // show.
        Intent intent = new Intent(app, FixToolActivity.class).putExtra("onekey", oneKey)
                .putExtra("isCheckAllPermission", checkAll)
                .putIntegerArrayListExtra("permissionIds", new ArrayList<>(Arrays.asList(ids)));
        return Robolectric.buildActivity(FixToolActivity.class, intent).setup();
    }

    private static String list(FixToolActivity activity) {
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.expand_list_view)).getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            text.append(adapter.getGroup(g)).append(':');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Null convert view and parent make the adapter inflate a fresh row each time.
                View row = adapter.getChildView(g, c, false, null, null);
                text.append(' ').append(((TextView) row.findViewById(R.id.tv_permission_name)).getText());
                // For example "未开启: A+ B+;已开启: C;" means A and B can still be opened and C is
                // already granted.
                text.append(row.findViewById(R.id.btn_permission_open).getVisibility() == View.VISIBLE ? "+" : "");
            }
            text.append(';');
        }
        return text.toString();
    }

    private static View row(FixToolActivity activity, int group, int child) {
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.expand_list_view)).getExpandableListAdapter();
        return adapter.getChildView(group, child, false, null, null);
    }

    private static int visibility(FixToolActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void mineTabSubsetRequestsAPermissionAndAsksOnReturn() {
        // Going by the assertion below, this flag puts the background-popup permission under the
        // granted group.
        AccessibilityUtil.get(app).putBoolean("start_bg_activity", true);
        // Three ids give three rows, and neither one-key nor check-all mode is on.
        ActivityController<FixToolActivity> controller = launch(false, false, 3, 100, 1);
        FixToolActivity activity = controller.get();
        assertEquals("未开启: 允许悬浮窗权限+ 允许自启动保证天气正常运行+;已开启: 允许后台弹出界面;", list(activity));
        // In subset mode the call-show button and the one-key panel are hidden.
        assertEquals(View.GONE, visibility(activity, R.id.btn_set_call_show));
        assertEquals(View.GONE, visibility(activity, R.id.view_one_key));

        // Row 0,1 is auto-start, and opening it starts the app-details settings screen.
        row(activity, 0, 1).findViewById(R.id.btn_permission_open).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Pausing and resuming stands for the return from settings, which makes the activity ask
        // whether the permission was turned on.
        controller.pause().resume();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否已开启【自启动】权限？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming moves auto-start into the granted group without its "+".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("未开启: 允许悬浮窗权限+;已开启: 允许自启动保证天气正常运行 允许后台弹出界面;", list(activity));

        row(activity, 0, 0).findViewById(R.id.btn_permission_open).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        controller.pause().resume();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining leaves the list unchanged and dismisses the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals("未开启: 允许悬浮窗权限+;已开启: 允许自启动保证天气正常运行 允许后台弹出界面;", list(activity));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fullOneKeyModeListsEveryPermissionAndStartsTheOneKeyFix() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        launch(false, false, 3);
        // With no extras every permission is listed. Only read-contacts is granted, so only the
        // ring-modification entry is in the granted group.
        FixToolActivity activity = Robolectric.buildActivity(FixToolActivity.class).setup().get();
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_set_call_show));
        assertEquals("未开启: 展示来电视频+ 读取来电通知+ 允许自启动保证天气正常运行+ 锁屏展示来电秀+"
                + " 允许后台弹出界面+ 替换来电界面+;已开启: 修改手机来电铃声;", list(activity));
        assertEquals(View.VISIBLE, visibility(activity, R.id.view_one_key));
        assertEquals(View.GONE, visibility(activity, R.id.view_all_permissions_allow));

        // Both one-key controls start the overlay-permission settings screen.
        activity.findViewById(R.id.circle_out).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.one_key_fix_tv).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        assertEquals(View.VISIBLE, visibility(activity, R.id.tv_faq_bubble));
        // The right action hides the FAQ bubble and stores false under KEY_BUBBLE_VISIBLE, so it
        // stays hidden on later visits.
        activity.findViewById(R.id.btn_action_right).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.tv_faq_bubble));
        assertFalse(PreferenceHelper.getInstance(app).getBoolean(SettingsUtils.KEY_BUBBLE_VISIBLE, true));
    }

    @Test
    public void everythingGrantedShowsTheAllAllowedViewAndNoOneKeyPanel() {
        // Grants every checked source: overlay, both contact permissions, a notification listener
        // for this package, and the three AccessibilityUtil flags.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/.Listener");
        for (String flag : new String[] {"cm_permission_auto_start", "screen_lock_display", "start_bg_activity"}) {
            AccessibilityUtil.get(app).putBoolean(flag, true);
        }
        FixToolActivity activity = launch(true, true).get();
        assertEquals(View.VISIBLE, visibility(activity, R.id.view_all_permissions_allow));
        assertEquals(View.GONE, visibility(activity, R.id.view_one_key));
        // With nothing left to enable, group 0 holds all seven permissions.
        assertEquals(7, ((ExpandableListView) activity.findViewById(R.id.expand_list_view)).getExpandableListAdapter().getChildrenCount(0));
    }
}
