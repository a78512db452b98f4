/*
 * Binds MineFragment's view fields and click handling to the inflated layout, and undoes that
 * binding. The constructor looks up each required view by id and stores it in the fragment's
 * field. For the seven clickable views it also installs a debouncing listener that forwards to
 * MineFragment.onClickItem. It keeps its own references to those clickable views so unbind can
 * detach their listeners. unbind also clears the fragment's fields and may run only once.
 */
package com.quavafen.weather.module.mine;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavafen.weather.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses this to detect a second call.
   */
  private MineFragment target;

  private View switch1View;

  private View switch2View;

  private View mineTitleView;

  private View itemFixToolView;

  private View item3View;

  private View item4View;

  private View settingView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.switch1, "field 'aSwitch1' and method 'onClickItem'");
    target.aSwitch1 = Utils.castView(view, R.id.switch1, "field 'aSwitch1'", Switch.class);
    switch1View = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs, so a
    // fast double tap reaches onClickItem once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch2, "field 'aSwitch2' and method 'onClickItem'");
    target.aSwitch2 = Utils.castView(view, R.id.switch2, "field 'aSwitch2'", Switch.class);
    switch2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    // Views without a click binding are looked up and cast in one step, and no reference is kept
    // for unbind.
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'adContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_mine_title, "field 'tvMineTitle' and method 'onClickItem'");
    target.tvMineTitle = Utils.castView(view, R.id.tv_mine_title, "field 'tvMineTitle'", TextView.class);
    mineTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_fix_tool, "field 'rl_item_fix_tool' and method 'onClickItem'");
    target.rl_item_fix_tool = Utils.castView(view, R.id.item_fix_tool, "field 'rl_item_fix_tool'", RelativeLayout.class);
    itemFixToolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    target.tvMineFixWarn = Utils.findRequiredViewAsType(source, R.id.tv_mine_fix_warn, "field 'tvMineFixWarn'", TextView.class);
    target.ivMineFixEntrance = Utils.findRequiredViewAsType(source, R.id.iv_mine_fix_entrance, "field 'ivMineFixEntrance'", ImageView.class);
    // item3, item4 and iv_setting have no fragment field; only the listener is bound, and the view
    // is kept so unbind can remove it.
    view = Utils.findRequiredView(source, R.id.item3, "method 'onClickItem'");
    item3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item4, "method 'onClickItem'");
    item4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onClickItem'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItem(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind throws here rather than failing on the nulled references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields drops its references to views of the released layout.
    target.aSwitch1 = null;
    target.aSwitch2 = null;
    target.adContainer = null;
    target.tvMineTitle = null;
    target.rl_item_fix_tool = null;
    target.tvMineFixWarn = null;
    target.ivMineFixEntrance = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // listeners that point back to the fragment.
    switch1View.setOnClickListener(null);
    switch1View = null;
    switch2View.setOnClickListener(null);
    switch2View = null;
    mineTitleView.setOnClickListener(null);
    mineTitleView = null;
    itemFixToolView.setOnClickListener(null);
    itemFixToolView = null;
    item3View.setOnClickListener(null);
    item3View = null;
    item4View.setOnClickListener(null);
    item4View = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
