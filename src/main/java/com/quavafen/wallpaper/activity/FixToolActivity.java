/*
 * Shows a permission repair screen with several parts: an always-expanded list of permissions
 * split into not-enabled and enabled groups, a one-key fix panel, an FAQ bubble and an all-allowed
 * banner. initViews reads the launch extras into the static flags, then updateViewVisibility sets
 * visibility, listeners and a fresh PermissionAdapter. onResume refreshes visibility and calls
 * checkPermissionResult, which either rebuilds the list through loadPermissions or first asks
 * whether the last requested permission was enabled. Tapping a row stores it in currentPermission
 * and opens the request. The answer is tracked, some ids write a flag through AccessibilityUtil,
 * and the list is rebuilt. An animated dash line is sized to the not-enabled group.
 */
package com.quavafen.wallpaper.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imusic.ringshow.accessibilitysuper.fix.OneKeyFixManager;
import com.imusic.ringshow.accessibilitysuper.permissionfix.PermissionFixHelper;
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityUtil;
import com.imusic.ringshow.config.AppConstants;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.stepaward.base.utils.StatusBarUtils;
import com.quavafen.stepaward.business.presenter.BasePresenter;
import com.quavafen.stepaward.business.statistics.EventTracker;
import com.quavafen.stepaward.business.utils.AppUtils;
import com.quavafen.stepaward.business.utils.DimensionUtils;
import com.quavafen.stepaward.business.utils.DeviceUtils;
import com.quavafen.stepaward.business.utils.SettingsUtils;
import com.quavafen.wallpaper.R;
import com.quavafen.wallpaper.adapter.PermissionAdapter;
import com.quavafen.wallpaper.model.bean.PermissionItemInfo;
import com.quavafen.wallpaper.utils.WallpaperPermissionHelper;
import com.quavafen.wallpaper.utils.SystemUtils;
import com.quavafen.wallpaper.widgets.CommonActionBar;
import com.quavafen.wallpaper.widgets.OnekeyFixConstraintLayout;
import com.test.rommatch.activity.PermissionRequestManager;
import com.test.rommatch.entity.AutoPermission;
import com.test.rommatch.fragment.PermissionRequestFragment;
import com.test.rommatch.util.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Permission Fix Activity
 */
public class FixToolActivity extends WallpaperBaseActivity implements View.OnClickListener {

    /**
     * These flags are static; initViews resets the two modes on every launch, and permissionIds
     * is read only in subset mode.
     */
    public static boolean isOneKeyMode;
    public static boolean isCheckAllPermission = true;
    /**
     * Used as a set, with each id mapped to itself. Supplies the listed ids when
     * isCheckAllPermission is false, and is kept across launches unless a new "permissionIds"
     * extra replaces it.
     */
    public static Map<Integer, Integer> permissionIds = new HashMap<>();

    /**
     * The row whose request was last opened; while it is non-null, checkPermissionResult asks
     * about it on return. Both dialog answers and a tap on the wallpaper row clear it.
     */
    private PermissionItemInfo currentPermission;
    /**
     * The last dialog shown, kept so that a new question can close it first.
     */
    private AlertDialog permissionDialog;
    private PermissionAdapter permissionAdapter;

    CommonActionBar actionBar;
    ExpandableListView permissionList;
    View oneKeyFixLayout;
    ImageView dashLine;
    TextView oneKeyTipsText;
    ImageView bottomImage;
    TextView oneKeyFixText;
    View circleOut;
    OnekeyFixConstraintLayout oneKeyLayout;
    TextView faqBubble;
    View allPermissionsAllowView;
    TextView setCallShowButton;
    TextView flingUpView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fix_tool;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        StatusBarUtils.setLightMode(this, false);
        bindViews();
        // Issues a request through PermissionRequestManager with an empty AutoPermission list and
        // a callback that ignores its result.
        PermissionRequestManager.getInstance().with(this, new ArrayList<AutoPermission>(1)).request(new PermissionRequestFragment(), FixToolActivity::noOp);
        // Both modes are reset on every launch, so a launch without the extras lists every
        // permission in one-key mode. permissionIds is only replaced when its extra is present.
        isOneKeyMode = true;
        isCheckAllPermission = true;
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("onekey")) {
            isOneKeyMode = intent.getBooleanExtra("onekey", true);
        }
        if (intent != null && intent.hasExtra("isCheckAllPermission")) {
            isCheckAllPermission = intent.getBooleanExtra("isCheckAllPermission", true);
        }
        if (intent != null && intent.hasExtra("permissionIds")) {
            // Example: [1, 31, 1] gives {1=1, 31=31}. A null list leaves the previous entries in
            // place.
            List<Integer> ids = intent.getIntegerArrayListExtra("permissionIds");
            if (ids != null) {
                permissionIds.clear();
                Iterator<Integer> it = ids.iterator();
                while (it.hasNext()) {
                    Integer num = it.next();
                    permissionIds.put(num, num);
                }
            }
        }
        // Must follow the flag setup, because it reads the flags, and bindViews, because it
        // touches the views.
        updateViewVisibility();
        setupHeader();
    }

    private void setupHeader() {
        bottomImage.setOnClickListener(this);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("为您自动解决99%权限问题");
        // Characters 6 to 9 are "99%".
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#EE4365")), 6, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        oneKeyTipsText.setText(spannableStringBuilder);
        oneKeyFixText.setOnClickListener(this);
    }

    /**
     * Rebuilds the list from the current states. In all-permissions mode it covers every id from
     * getAllPermissionStates plus, where call screens are supported, a wallpaper row with id -1.
     * In subset mode it covers only the ids in permissionIds and hides the set-call-show button.
     * Only the map keys are used; the grant state comes from buildPermissionInfo or, for id -1,
     * from hasWallpaperPermission.
     */
    private void loadPermissions() {
        List<String> headerList = new ArrayList<>();
        List<List<PermissionItemInfo>> bodyList = new ArrayList<>();
        final List<PermissionItemInfo> enabledList = new ArrayList<>();
        final List<PermissionItemInfo> disabledList = new ArrayList<>();
        if (isCheckAllPermission) {
            Map<Integer, Boolean> permissionAllState = PermissionUtil.getAllPermissionStates(this);
            for (Integer permId : permissionAllState.keySet()) {
                PermissionItemInfo itemInfo = buildPermissionInfo(permId);
                if (itemInfo.isGranted()) {
                    enabledList.add(itemInfo);
                } else {
                    disabledList.add(itemInfo);
                }
            }
            if (PermissionUtil.isCallScreenSupported()) {
                PermissionItemInfo wallpaperInfo = new PermissionItemInfo();
                wallpaperInfo.setPermissionId(-1);
                wallpaperInfo.setResId(R.mipmap.ic_permission_list_background_jump);
                wallpaperInfo.setName("替换来电界面");
                boolean hasWallpaper = SystemUtils.hasWallpaperPermission(this);
                if (hasWallpaper) {
                    wallpaperInfo.setGranted(true);
                    enabledList.add(wallpaperInfo);
                } else {
                    wallpaperInfo.setGranted(false);
                    disabledList.add(wallpaperInfo);
                }
            }
        } else {
            setCallShowButton.setVisibility(View.GONE);
            Map<Integer, Boolean> permissionState = PermissionUtil.getPermissionStates(this, permissionIds);
            for (Integer permId : permissionState.keySet()) {
                PermissionItemInfo itemInfo = buildPermissionInfo(permId);
                if (itemInfo.isGranted()) {
                    enabledList.add(itemInfo);
                } else {
                    disabledList.add(itemInfo);
                }
            }
        }
        // The not-enabled group comes first, and an empty group gets no header, so the list holds
        // zero to two groups.
        if (!disabledList.isEmpty()) {
            headerList.add("未开启");
            bodyList.add(disabledList);
        }
        if (!enabledList.isEmpty()) {
            headerList.add("已开启");
            bodyList.add(enabledList);
        }
        permissionAdapter.setData(headerList, bodyList);
        permissionList.setAdapter(permissionAdapter);
        // Every group is opened, and the group click listener keeps them from collapsing.
        for (int i = 0; i < permissionAdapter.getGroupCount(); i++) {
            permissionList.expandGroup(i);
        }
        // Uses the not-enabled count captured here, half a second later.
        permissionList.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDashHeight(disabledList.size());
            }
        }, 500L);
    }

    /**
     * A row counts as granted when getPermissionState(..., 2) returns 3, the same test
     * checkPermissionResult uses. Icon and name are set for ids 1, 2, 3, 31, 32 and 100; any other
     * id gets neither.
     */
    private PermissionItemInfo buildPermissionInfo(int permId) {
        PermissionItemInfo itemInfo = new PermissionItemInfo();
        itemInfo.setPermissionId(permId);
        itemInfo.setGranted(PermissionFixHelper.getPermissionState(this, permId, 2) == 3);
        // Label order does not matter in a Java switch: 100 still reaches its own case although it
        // follows default. Only ids without a case enter the nested switch for 31 and 32.
        switch (permId) {
            case 1:
                itemInfo.setResId(R.mipmap.ic_permission_list_float);
                // Id 1 gets a different name in all-permissions mode than in subset mode.
                itemInfo.setName(isCheckAllPermission ? "展示来电视频" : "允许悬浮窗权限");
                break;
            case 2:
                itemInfo.setResId(R.mipmap.ic_permission_list_notification);
                itemInfo.setName("读取来电通知");
                break;
            case 3:
                itemInfo.setResId(R.mipmap.ic_permission_list_launch);
                itemInfo.setName("允许自启动保证天气正常运行");
                break;
            default:
                switch (permId) {
                    case 31:
                        itemInfo.setResId(R.mipmap.ic_permission_list_audio);
                        itemInfo.setName("修改手机来电铃声");
                        break;
                    case 32:
                        itemInfo.setResId(R.mipmap.ic_lockscreen);
                        itemInfo.setName("锁屏展示来电秀");
                        break;
                    default:
                        break;
                }
                break;
            case 100:
                itemInfo.setResId(R.mipmap.ic_permission_list_background_jump);
                itemInfo.setName("允许后台弹出界面");
                break;
        }
        return itemInfo;
    }

    /**
     * Stretches the line over the header plus one 60 dp row per not-enabled item. Example: with a
     * 100 px header and 60 dp = 180 px, cnt 3 gives 100 + 540 = 640 px. With cnt 0 the line is
     * hidden and no animation starts.
     */
    private void updateDashHeight(int cnt) {
        if (dashLine == null) {
            return;
        }
        if (cnt > 0) {
            dashLine.getLayoutParams().height = permissionAdapter.getHeaderHeight() + DimensionUtils.dp2px(this, 60) * cnt;
            dashLine.requestLayout();
            startDashAnimation();
        } else {
            dashLine.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by startDashAnimation and onPause.
     */
    private ValueAnimator dashAnimator;
    private void startDashAnimation() {
        // Built once and reused. Alpha goes 0 to 1 three times per 8 s cycle, repeating forever.
        if (dashAnimator == null) {
            dashAnimator = ValueAnimator.ofFloat(0F, 1F, 0F, 1F, 0F, 1F, 0F);
            dashAnimator.setDuration(8000L);
            dashAnimator.setRepeatCount(ValueAnimator.INFINITE);
            dashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (dashLine != null) {
                        dashLine.setAlpha((Float) valueAnimator.getAnimatedValue());
                    }
                }
            });
            // The animator repeats forever, so onAnimationEnd comes only after a cancel such as
            // the one in onPause, which hides the line. Each start shows the line again.
            dashAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if (dashLine != null) {
                        dashLine.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (dashLine != null) {
                        dashLine.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Calling start while the animator is running restarts it from the beginning.
        dashAnimator.start();
    }

    /**
     * Sets visibility from the flags and current states, then wires listeners and creates
     * permissionAdapter. loadPermissions and updateDashHeight both use that adapter, so this
     * method must run first.
     */
    private void updateViewVisibility() {
        setupActionBar();
        
        // The one-key panel shows only in one-key mode, when not every permission is granted and
        // DeviceUtils.isSupported() is false.
        if (!isOneKeyMode || PermissionUtil.isAllPermissionsGranted() || DeviceUtils.isSupported()) {
            oneKeyLayout.setVisibility(View.GONE);
        } else {
            oneKeyLayout.setVisibility(View.VISIBLE);
        }
        
        if (isOneKeyMode) {
            faqBubble.setVisibility(View.VISIBLE);
        } else {
            faqBubble.setVisibility(View.GONE);
        }
        
        // The all-allowed banner shows when the checked set is fully granted: every permission in
        // all mode, or the permissionIds set otherwise.
        if (isCheckAllPermission && PermissionUtil.isAllPermissionsGranted()) {
            allPermissionsAllowView.setVisibility(View.VISIBLE);
        } else {
            if (isCheckAllPermission || !PermissionUtil.arePermissionsGranted(permissionIds)) {
                allPermissionsAllowView.setVisibility(View.GONE);
            } else {
                allPermissionsAllowView.setVisibility(View.VISIBLE);
            }
        }
        
        setCallShowButton.setOnClickListener(this);
        circleOut.setOnClickListener(this);
        // After launch, the FAQ bubble follows the panel as it is shown or hidden.
        oneKeyLayout.setOnDisplayListener(new OnekeyFixConstraintLayout.OnDisplayListener() {
            @Override
            public void onDisplayChanged(boolean shown) {
                faqBubble.setVisibility(shown ? View.VISIBLE : View.GONE);
            }
        });
        flingUpView.setOnClickListener(this);
        permissionAdapter = new PermissionAdapter(this);
        permissionList.setAdapter(permissionAdapter);
        permissionAdapter.setOnItemClickListener(new PermissionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PermissionItemInfo itemInfo) {
                // The wallpaper row is neither tracked nor remembered, so no dialog follows on
                // return. It opens app settings when the wallpaper permission is missing and
                // wallpaper settings otherwise.
                if (itemInfo.getPermissionId() == -1) {
                    FixToolActivity.this.currentPermission = null;
                    if (!SystemUtils.hasWallpaperPermission(FixToolActivity.this)) {
                        WallpaperPermissionHelper.openAppSettings(FixToolActivity.this);
                    } else {
                        SystemUtils.openWallpaperSettings(FixToolActivity.this);
                    }
                } else {
                    trackPermissionEvent(itemInfo.getName(), "申请");
                    // Remembered so that onResume can ask about it once the user comes back.
                    currentPermission = itemInfo;
                    WallpaperPermissionHelper.requestPermission(FixToolActivity.this, currentPermission.getPermissionId());
                }
            }
        });
        permissionList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @SensorsDataInstrumented
            @Override
            public boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id) {
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(listView, view, groupPosition);
                // Returning true consumes the click, so groups cannot be collapsed.
                return true;
            }
        });
    }

    /**
     * Passes the phoneshow_permission event to EventTracker, sending an empty name as "未知". Any
     * exception while building or sending it is printed and swallowed.
     */
    private void trackPermissionEvent(String permissionName, String result) {
        try {
            JSONObject params = new JSONObject();
            params.put("permission_name_m", TextUtils.isEmpty(permissionName) ? "未知" : permissionName);
            params.put("permission_state", result);
            params.put("permission_page", AppConstants.PERMISSION_PAGE);
            EventTracker.track("phoneshow_permission", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupActionBar() {
        actionBar.setTitle("修复工具");
        actionBar.setBackButtonOnClickListener(this);
        actionBar.setBackButtonImg(R.drawable.action_bar_back_black);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the same panel and banner rules as updateViewVisibility, rechecked because
        // states may have changed in settings.
        if (DeviceUtils.isSupported() || PermissionUtil.isAllPermissionsGranted()) {
            oneKeyLayout.setVisibility(View.GONE);
        } else {
            if (isOneKeyMode) {
                oneKeyLayout.setVisibility(View.VISIBLE);
            } else {
                oneKeyLayout.setVisibility(View.GONE);
            }
        }
        if (isCheckAllPermission && PermissionUtil.isAllPermissionsGranted()) {
            allPermissionsAllowView.setVisibility(View.VISIBLE);
        } else {
            if (isCheckAllPermission || !PermissionUtil.arePermissionsGranted(permissionIds)) {
                allPermissionsAllowView.setVisibility(View.GONE);
            } else {
                allPermissionsAllowView.setVisibility(View.VISIBLE);
            }
        }
        AppUtils.checkState();
        checkPermissionResult();
    }

    /**
     * With no pending row, or one the state check now reports as granted, the list is simply
     * rebuilt. Otherwise the user is asked, and each answer clears currentPermission and rebuilds
     * the list.
     */
    public void checkPermissionResult() {
        if (currentPermission == null || PermissionFixHelper.getPermissionState(this, currentPermission.getPermissionId(), 2) == 3) {
            loadPermissions();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否已开启【" + PermissionRequestManager.getPermissionName(currentPermission.getPermissionId()) + "】权限？");
        builder.setPositiveButton("已经开启", this::onPermissionGranted);
        builder.setNegativeButton("未开启", this::onPermissionDenied);
        // The previous question, left open or cancelled, is closed before asking again.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        permissionDialog = builder.show();
    }

    @SensorsDataInstrumented
    private void onPermissionGranted(DialogInterface dialogInterface, int i) {
        if (currentPermission == null) {
            dialogInterface.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
            return;
        }
        if (currentPermission.getPermissionId() == 1) {
            AccessibilityUtil.get(this).putBoolean("float_window_permission", true);
        } else if (currentPermission.getPermissionId() == 3) {
            AccessibilityUtil.get(this).putBoolean("cm_permission_auto_start", true);
        } else if (currentPermission.getPermissionId() == 31) {
            AccessibilityUtil.get(this).putBoolean("write_system_setting", true);
        } else if (currentPermission.getPermissionId() == 32) {
            AccessibilityUtil.get(this).putBoolean("screen_lock_display", true);
        } else if (currentPermission.getPermissionId() == 100) {
            AccessibilityUtil.get(this).putBoolean("start_bg_activity", true);
        }
        trackPermissionEvent(currentPermission.getName(), "成功");
        currentPermission = null;
        loadPermissions();
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
    }

    @SensorsDataInstrumented
    private void onPermissionDenied(DialogInterface dialogInterface, int i) {
        // With nothing pending, it only dismisses the dialog and records the click.
        if (currentPermission == null) {
            dialogInterface.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
            return;
        }
        // Writes no AccessibilityUtil flag, unlike onPermissionGranted.
        trackPermissionEvent(currentPermission.getName(), "失败");
        currentPermission = null;
        loadPermissions();
        dialogInterface.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    private void closePage() {
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            closePage();
        } else if (id == R.id.btn_action_right) {
            faqBubble.setVisibility(View.GONE);
            // The hidden state is also stored through SettingsUtils.
            SettingsUtils.setBubbleVisible(false);
        } else if (id == R.id.fix_bottom_view) {
        } else if (id == R.id.circle_out) {
            // This turns one-key mode off for the rest of this screen's life, so onResume then
            // hides the panel; the one-key text button starts the same fix without changing the
            // mode.
            isOneKeyMode = false;
            OneKeyFixManager.getInstance().prepare();
            PermissionUtil.startOneKeyFix(this, true);
        } else if (id == R.id.one_key_fix_tv) {
            OneKeyFixManager.getInstance().prepare();
            PermissionUtil.startOneKeyFix(this, true);
        } else if (id == R.id.btn_set_call_show) {
            // Opens the main page route with tabId 10.
            ARouter.getInstance().build("/main/MainPage").withInt("tabId", 10).navigation();
        } else if (id == R.id.view_fling_up) {
            // Opens the one-key panel, whose display listener then updates the FAQ bubble.
            oneKeyLayout.expand();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Callback for the request in initViews; it ignores its argument.
     */
    private static void noOp(int i) {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dashAnimator != null) {
            // Cancelling ends the animation, and the end listener then hides the dash line until
            // the next reload starts it again.
            dashAnimator.cancel();
        }
    }
    
    /**
     * Binds every view field; initViews calls it before any other code touches them.
     */
    private void bindViews() {
        flingUpView = findViewById(R.id.view_fling_up);
        setCallShowButton = findViewById(R.id.btn_set_call_show);
        allPermissionsAllowView = findViewById(R.id.view_all_permissions_allow);
        faqBubble = findViewById(R.id.tv_faq_bubble);
        oneKeyLayout = findViewById(R.id.view_one_key);
        circleOut = findViewById(R.id.circle_out);
        oneKeyFixText = findViewById(R.id.one_key_fix_tv);
        bottomImage = findViewById(R.id.fix_bottom_view);
        oneKeyTipsText = findViewById(R.id.one_key_tips_tv);
        dashLine = findViewById(R.id.fix_line_dash_iv);
        oneKeyFixLayout = findViewById(R.id.one_key_fix_layout);
        permissionList = findViewById(R.id.expand_list_view);
        actionBar = findViewById(R.id.action_bar);
    }
}
