/*
 * Fragment for the settings screen. It loads the user's reminder and notification switch states
 * from the server, lets the user toggle them and sends each change back. It also opens the
 * feedback, about, settings, environment-switch and fix-tool pages. Clicks arrive through the
 * generated view binding at onClickItem, which dispatches by view id and records analytics events
 * for most actions. Whenever the fragment becomes visible after its layout exists, a banner ad is
 * reloaded into adContainer. The fix-tool row shows a warning or an entrance icon depending on a
 * permission check repeated in onStart.
 */
package com.quavafen.weather.module.mine;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imusic.ringshow.config.EntranceConfig;
import com.quavafen.stepaward.business.environment.EnvironmentUtil;
import com.quavafen.stepaward.business.fragment.BaseSimpleFragment;
import com.quavafen.stepaward.business.presenter.BasePresenter;
import com.quavafen.stepaward.business.statistics.EventTracker;
import com.quavafen.stepaward.business.net.CommonServerError;
import com.quavafen.stepaward.business.net.UrlHelper;
import com.quavafen.stepaward.business.net.model.AccountNetModel;
import com.quavafen.stepaward.business.net.bean.NetworkResultHelper;
import com.quavafen.stepaward.business.net.bean.account.UserInfo;
import com.quavafen.stepaward.business.net.bean.account.WithdrawConfig;
import com.quavafen.weather.R;
import com.quavafen.weather.module.mine.bean.UserStatusInfoBean;
import com.quavafen.weather.module.mine.presenter.MinePresenter;
import com.quavafen.weather.module.mine.view.MineViewCallback;
import com.quavafen.weather.module.weather.WeatherNotification;
import com.test.rommatch.util.PermissionUtil;
import com.xmiles.sceneadsdk.ad.listener.SimpleAdListener;
import com.xmiles.sceneadsdk.core.AdLoader;
import com.xmiles.sceneadsdk.core.AdLoaderParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 *
 */
public class MineFragment extends BaseSimpleFragment implements MineViewCallback {

    public static final String KEY_FIRST = "a";
    public static final String KEY_SECOND = "b";
    public static final String KEY_THIRD = "c";
    public static boolean permissionGranted = false;
    public static boolean pendingRefresh = false;
    @BindView(R.id.switch1)
    Switch aSwitch1;
    @BindView(R.id.switch2)
    Switch aSwitch2;

    @BindView(R.id.fl_ad_container)
    FrameLayout adContainer;
    @BindView(R.id.tv_mine_title)
    TextView tvMineTitle;
    /**
     * Created in onCreate; used for both the status request and the status update requests.
     */
    private AccountNetModel dataRequester;
    @BindView(R.id.item_fix_tool)
    RelativeLayout rl_item_fix_tool;
    @BindView(R.id.tv_mine_fix_warn)
    TextView tvMineFixWarn;
    @BindView(R.id.iv_mine_fix_entrance)
    ImageView ivMineFixEntrance;
    private AdLoader adLoader;

    /**
     * Set when getLayoutId is called and cleared in onDestroyView; it guards setUserVisibleHint,
     * which may be called while no view exists.
     */
    private boolean layoutReady = false;


    /**
     * One params object is shared by initAds and reloadAdBanner, so every loader targets the
     * banner container once initAds has set it.
     */
    private AdLoaderParams adConfig = new AdLoaderParams();

    @Override
    protected BasePresenter createPresenter() {
        // Routed through createMinePresenter so a subclass can substitute its own presenter.
        return createMinePresenter();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataRequester = new AccountNetModel(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from the fix-tool activity refreshes the warning and
        // the entrance icon.
        updateFixToolEntry();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Switch states are requested from the server once per created view.
        loadUserStatus();
    }

    private void updateFixToolEntry() {
        Map<Integer, Integer> checkIds = new HashMap<>();
        checkIds.put(3, 3);
        checkIds.put(100, 100);
        checkIds.put(1, 100);
        // The entrance icon replaces the warning text only when every listed id reports granted.
        boolean allGranted = PermissionUtil.isAllGranted(checkIds);
        if (allGranted) {
            tvMineFixWarn.setVisibility(View.GONE);
            ivMineFixEntrance.setVisibility(View.VISIBLE);
        } else {
            ivMineFixEntrance.setVisibility(View.GONE);
            tvMineFixWarn.setVisibility(View.VISIBLE);
        }
        
        // menu_state：菜单状态  展示
        // menu_name：菜单名  修复工具
        // extra_state: 无红点，有红点
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("menu_name", "修复工具");
            jsonObject.put("menu_state", "展示");
            // The red-dot value mirrors the warning: if not all are granted, the warning is shown
            // and the event says it has a red dot.
            jsonObject.put("extra_state", allGranted ? "无红点" : "有红点");
            EventTracker.track("weather_mine_menu",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void onSwitchChanged(final Switch aSwitch, boolean isChecked) {
        if (aSwitch.getId() == R.id.switch2) { // 常驻通知栏
            // The notification is switched locally before the server answers; onFail below undoes
            // the change.
            WeatherNotification.getInstance(getContext()).setEnabledAsync(isChecked);
        }

        // my_tab_state:我的界面tab状态  智能提醒，通知栏
        // isopen_switch:开关是否打开  打开，关闭
        try {
            JSONObject jsonObject = new JSONObject();
            // Any switch other than switch1 is reported as the notification bar toggle.
            jsonObject.put("my_tab_state", aSwitch.getId()==R.id.switch1 ? "智能提醒" :"通知栏");
            jsonObject.put("isopen_switch", isChecked ? "打开":"关闭");
            EventTracker.track("my_tab",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject data = null;
        int id = aSwitch.getId();
        try {
            JSONObject node = new JSONObject();
            // Payload example: turning switch1 on builds {"data":{"status":1,"type":1}}; turning
            // switch2 off builds {"data":{"status":0,"type":0}}.
            node.put("status", isChecked ? 1 : 0);
            if (id == R.id.switch1) { // 智能提醒
                node.put("type", 1);
            }
            if (id == R.id.switch2) { // 常驻通知栏
                node.put("type", 0);
            }
            data = new JSONObject().put("data", node);
        } catch (JSONException e) {
            Log.e(TAG, "onCheckItem: " + "配置参数失败", e);
        }
        dataRequester.updateUserStatus(data, new NetworkResultHelper<Object>() {
            @Override
            public void onSuccess(Object result) {
                Log.i(TAG, "onSuccess: 更新成功 ");
            }

            @Override
            public void onFail(CommonServerError e) {
                Log.e(TAG, "onFail: 更新失败 ");
                // Inverts whatever the switch currently shows, putting back the state from before
                // the click.
                aSwitch.setChecked(!aSwitch.isChecked()); // 请求失败则回滚
                if (id == R.id.switch2) { // the local notification goes back with the switch
                    // Uses the captured isChecked to reverse the local notification change made at
                    // the start of this method.
                    WeatherNotification.getInstance(getContext()).setEnabledAsync(!isChecked);
                }
            }
        });
    }

    /**
     * All these ids share one handler. The ifs below each test a distinct id, so at most one
     * branch runs per click.
     */
    @OnClick({R.id.item4, R.id.item3, R.id.iv_setting,
            R.id.switch1, R.id.switch2,R.id.tv_mine_title,R.id.item_fix_tool})
    public void onClickItem(View view) {
        int id = view.getId();


        if (id == R.id.item_fix_tool){
            EntranceConfig.entranceName = "修复工具";
            Intent intent = new Intent();
            // Starts the activity by explicit class name inside this app's package; if that class
            // is not in the installed package, startActivity throws.
            intent.setComponent(new ComponentName(getActivity().getPackageName(), "com.quavafen.wallpaper.activity.FixToolActivity"));
            intent.putExtra("onekey", false);
            intent.putExtra("isCheckAllPermission", false);
            // Passes the same ids that updateFixToolEntry checks.
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(3);
            ids.add(100);
            ids.add(1);
            intent.putIntegerArrayListExtra("permissionIds", ids);
            startActivity(intent);

            // menu_state：菜单状态  点击
            // menu_name：菜单名  修复工具
            // extra_state: 无红点，有红点
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("menu_name", "修复工具");
                jsonObject.put("menu_state", "点击");
                // Reads the state that updateFixToolEntry set, from the warning view's visibility,
                // instead of checking permissions again.
                jsonObject.put("extra_state", (tvMineFixWarn.getVisibility() == View.VISIBLE) ? "有红点" : "无红点");
                EventTracker.track("weather_mine_menu",jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        if (id == R.id.item3) { // 意见反馈
            // UrlHelper turns the relative path into a full address, which is opened in the common
            // web page route.
            String url = UrlHelper.buildUrl("scenead_frontend_service/common?funid=11&appid=1");
            ARouter.getInstance()
                    .build("/web/CommonWebViewPage")
                    .withString("title", getString(R.string.setting_feedback))
                    .withString("html", url)
                    .navigation();

            // my_tab_state:我的界面tab状态  意见反馈
            // isopen_switch:开关是否打开  打开
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("my_tab_state", "意见反馈");
                jsonObject.put("isopen_switch", "打开");
                EventTracker.track("my_tab",jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (id == R.id.item4) { //关于我们
            ARouter.getInstance().build("/main/AboutusPage").navigation();

            // my_tab_state:我的界面tab状态  关于我们
            // isopen_switch:开关是否打开  打开
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("my_tab_state", "关于我们");
                jsonObject.put("isopen_switch", "打开");
                EventTracker.track("my_tab",jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (id == R.id.tv_mine_title) {
            // In debug mode, initAds makes this title visible and labels it with the current
            // environment; clicking it opens the environment switch page.
            ARouter.getInstance().build("/debug/switchEnvironment").navigation();
        }
        if (id == R.id.iv_setting) { // 设置
            ARouter.getInstance().build("/main/SettingPage").navigation();
        }
        if (id == R.id.switch1) {
            // The switch has already toggled itself when the click arrives, so this is the new
            // state to store on the server.
            boolean isChecked = aSwitch1.isChecked(); // 注意这里不能直接使用 view.isChecked()
            onSwitchChanged(aSwitch1, isChecked);
        }
        if (id == R.id.switch2) {
            boolean isChecked = aSwitch2.isChecked(); // 注意这里不能直接使用 view.isChecked()
            onSwitchChanged(aSwitch2, isChecked);
        }


    }


    private void loadUserStatus() {
        dataRequester.requestUserStatus(new JSONObject(), new NetworkResultHelper<UserStatusInfoBean>() {
            @Override
            public void onSuccess(UserStatusInfoBean result) {
                onStatusLoaded(result);
            }

            public void onStatusLoaded(UserStatusInfoBean result) {
                Log.i(TAG, "onSuccess: wStatus-" + result.getWarnStatu()
                        + " iStatus-" + result.getInformStatu());
                // A value of 1 means on, and any other value leaves the switch off. setChecked
                // does not fire the click listener, so loading the states sends no update back.
                aSwitch1.setChecked(result.getWarnStatu() == 1);
                aSwitch2.setChecked(result.getInformStatu() == 1);
                // Keeps the local notification in step with the server value on each load.
                WeatherNotification.getInstance(getContext())
                        .setEnabledAsync(result.getInformStatu() == 1);
            }

            @Override
            public void onFail(CommonServerError e) {
                // On failure the switches keep their current state and nothing is retried.
                Log.d(TAG, "onFail: " + "获取用户信息失败" + e.getMsg());
            }

        });
    }


    @Override
    protected int getLayoutId() {
        // Side effect: marks the layout as ready, so setUserVisibleHint may reload the banner.
        layoutReady = true;
        return R.layout.fragment_mine;
    }


    /**
     * These presenter callbacks are left empty, so this screen does not react to them.
     */
    @Override
    public void onProgressChanged(float ratio, int stepThisDay, int recentDays) {
    }

    @Override
    public void onUserInfoLoaded(UserInfo userInfo) {
    }

    @Override
    public void onWithdrawConfigLoaded(WithdrawConfig result) {

    }

    @Override
    public void onMessageReceived(String message) {

    }

    @Override
    public void onEventReported(String message, String showTime) {

    }

    @Override
    public void onDialogShown(String ruleName, String message) {

    }

    protected MinePresenter createMinePresenter() {
        return new MinePresenter(getContext(), this);
    }


    @Override
    public void initAds() {
        // Needs adContainer to be bound. It builds a loader without a listener and does not load
        // it; reloadAdBanner creates the loader that loads.
        adConfig.setBannerContainer(adContainer);
        adLoader = new AdLoader(getActivity(), "758", adConfig);

        if (EnvironmentUtil.isDebugMode()) {
            tvMineTitle.setText(EnvironmentUtil.isTestEnvironment() ? "测试 可切换" : "正式 可切换");
            tvMineTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed, because the hint can arrive before the layout exists and
        // adContainer is bound.
        if (isVisibleToUser && layoutReady) {
            reloadAdBanner();
        }
    }

    private void reloadAdBanner() {
        // Snapshots the old banner's child views so they are removed only after a new ad loads,
        // leaving the old banner visible until then.
        List<View> childViews = new ArrayList<>();
        if (adLoader != null) {
            // When adLoader is null, nothing is destroyed and the snapshot stays empty.
            adLoader.destroy();
            for (int i = 0; i < adContainer.getChildCount(); i++) {
                childViews.add(adContainer.getChildAt(i));
            }
        }
        adLoader = new AdLoader(getActivity(), "758", adConfig, new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                for (int i = 0; i < childViews.size(); i++) {
                    adContainer.removeView(childViews.get(i));
                }

                if (adLoader != null) {
                    // Reopens the container that onAdClosed may have hidden, before the new ad is
                    // shown.
                    adContainer.setVisibility(View.VISIBLE);
                    adLoader.show();
                }
            }

            @Override
            public void onAdClosed() {
                if (adContainer != null) {
                    // The null check covers a close arriving after unbind has cleared the field.
                    adContainer.setVisibility(View.GONE);
                }
            }
        });
        adLoader.load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adLoader != null) {
            adLoader.destroy();
        }
        // Stops setUserVisibleHint from touching views until a new layout is requested.
        layoutReady = false;
    }
}
