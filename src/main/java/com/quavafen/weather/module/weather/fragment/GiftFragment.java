/*
 * Lists pending coin gifts horizontally with one of three item layouts chosen by view type, and
 * makes each bound item float up and down in an endless animation whose start is delayed by its
 * position. A type 0 click opens a red packet dialog and removes the gift when it reports result
 * 1. A type 1 click follows the gift's jump target and reports the click to WeatherCoinModel,
 * removing the gift when that succeeds, and type 2 has no click action. The fragment and its
 * adapter share one gifts list, which setGifts refills in place.
 */
package com.quavafen.weather.module.weather.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavafen.stepaward.base.thread.MainThreadHandler;
import com.quavafen.stepaward.business.fragment.BaseFragment;
import com.quavafen.stepaward.business.net.CommonServerError;
import com.quavafen.stepaward.business.net.bean.NetworkResultHelper;
import com.quavafen.stepaward.business.net.bean.weather.WeatherIndexBean;
import com.quavafen.weather.R;
import com.quavafen.weather.module.weather.dialog.WeatherRedPacketDialog;
import com.quavafen.weather.module.weather.model.RewardResultBean;
import com.quavafen.weather.module.weather.model.WeatherCoinModel;
import com.xmiles.sceneadsdk.core.JumpHelper;
import com.xmiles.sceneadsdk.util.device.PxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftFragment extends BaseFragment {

    /**
     * Handed to GiftAdapter as its data, so removals and setGifts change what the list shows once
     * notifyDataSetChanged runs.
     */
    private List<WeatherIndexBean.WeatherUserPendingCoinDtos> gifts = new ArrayList<>();


    @BindView(R.id.rv_gift)
    RecyclerView rvGift;
    private GiftAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift, container, false);
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void initView() {
        adapter = new GiftAdapter(gifts);
        rvGift.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvGift.setAdapter(adapter);

        // Item clicks go to onItemClick with the adapter, the clicked view and the position.
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The gift and its view type are both read for the clicked position before any dialog or
        // network call, so the callbacks keep hold of the gift object even if the list changes in
        // the meantime.
        WeatherIndexBean.WeatherUserPendingCoinDtos gift = gifts.get(position);
        int itemViewType = adapter.getItemViewType(position);

        if (itemViewType == 0) {
            new WeatherRedPacketDialog(getActivity())
                    .showDialog(gift.getCoinId(), result -> onRewardResult(gift, result));
        } else if (itemViewType == 1) {
            // Without jump data the click neither navigates nor is reported, and the gift stays.
            if (gift.getProtrol() == null) {
                return;
            }

            // Jump type 1 routes the URL through ARouter; any other value hands it to JumpHelper.
            if (gift.getProtrol().getJumpType() == 1) {
                ARouter.getInstance()
                        .build(Uri.parse(gift.getProtrol().getJumpUrl()))
                        .navigation();
            } else {
                JumpHelper.handleJump(getContext(), gift.getProtrol().getJumpUrl());
            }

            // The click is reported after navigating. On failure nothing happens and the gift
            // stays in the list.
            WeatherCoinModel.getInstance(getContext())
                    .clickWeatherCoin(gift.getCoinId(), new NetworkResultHelper<RewardResultBean>() {
                        @Override
                        public void onSuccess(RewardResultBean data) {
                            onRewardReceived(data);
                        }

                        @Override
                        public void onFail(CommonServerError serverError) {

                        }

                        public void onRewardReceived(RewardResultBean data) {
                            // Removes the clicked gift itself, wherever the list has moved it since.
                            gifts.remove(gift);
                            GiftFragment.this.adapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * Any result other than 1 leaves the gift in place. Removal is by object, not by the position
     * that was clicked.
     */
    private void onRewardResult(WeatherIndexBean.WeatherUserPendingCoinDtos gift, int result) {
        if (result == 1) {
            gifts.remove(gift);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null simply empties the list. adapter comes from initView, so this must not run before it.
     */
    public void setGifts(List<WeatherIndexBean.WeatherUserPendingCoinDtos> gifts) {
        this.gifts.clear();
        if (gifts != null) {
            this.gifts.addAll(gifts);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    /**
     * A raw-typed multi-type adapter in which view types 0, 1 and 2 map to three gift layouts.
     * Items must be WeatherUserPendingCoinDtos for the cast in convert.
     */
    public static class GiftAdapter extends BaseMultiItemQuickAdapter {
        /**
         * Keyed by the adapter position at bind time, and a rebind of the same position replaces
         * the entry.
         */
        private HashMap<Integer, ObjectAnimator> animators = new HashMap<>();

        private int itemHeight;

        public GiftAdapter(List data) {
            super(data);

            addItemType(0, R.layout.item_weather_gift_layout);
            addItemType(1, R.layout.item_weather_gift2_layout);
            addItemType(2, R.layout.item_weather_gift3_layout);

            itemHeight = Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.cpt_200dp);


        }

        @Override
        public void onViewAttachedToWindow(BaseViewHolder helper) {
            super.onViewAttachedToWindow(helper);
        }

        /**
         * Forwards the generic holder to the BaseViewHolder overload, which only calls the base
         * handling.
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            onViewAttachedToWindow((BaseViewHolder) holder);
        }

        /**
         * Detaching goes through cancelAnimations, which also runs the base detach handling, so
         * the floating motion stops for views leaving the screen.
         */
        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            cancelAnimations((BaseViewHolder) holder);
        }

        public void cancelAnimations(@NonNull BaseViewHolder holder) {
            // Runs the base detach handling, then cancels this holder's animator only and clears
            // the tag, so a delayed start still pending for it does nothing.
            super.onViewDetachedFromWindow(holder);

            if (holder.itemView.getTag() instanceof ObjectAnimator) {
                ((ObjectAnimator) holder.itemView.getTag()).cancel();
                holder.itemView.setTag(null);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindGift(helper, (WeatherIndexBean.WeatherUserPendingCoinDtos) item);
        }

        protected void bindGift(BaseViewHolder helper, WeatherIndexBean.WeatherUserPendingCoinDtos item) {
            helper.setText(R.id.tv_title, item.getName());

            // Types 1 and 2 both set the coin icon, while type 0 keeps the icon from its layout.
            if (helper.getItemViewType() == 1) {
                helper.setImageResource(R.id.iv_icon, R.drawable.icon_weather_gold_coin);
            } else if (helper.getItemViewType() == 2) {
                helper.setImageResource(R.id.iv_icon, R.drawable.icon_weather_gold_coin);
            }

            // Only a type 0 item at position 1 gets the extra bottom margin; a recycled view gets
            // back the layout's 8dp.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
            if (helper.getAdapterPosition() == 1 && helper.getItemViewType() == 0) {
                lp.bottomMargin = PxUtils.dip2px(90);
            } else {
                lp.bottomMargin = PxUtils.dip2px(8);
            }

            // 上下浮动动画，按位置错开启动
            // A rebound view's previous animator is cancelled, and its tag marks the one animator
            // that the delayed start may still start.
            if (helper.itemView.getTag() instanceof ObjectAnimator) {
                ((ObjectAnimator) helper.itemView.getTag()).cancel();
            }
            // translationY moves from 0 to 60 pixels over 3000 ms and then back, so one full round
            // trip takes 6 seconds and repeats until cancelled.
            ObjectAnimator animator = ObjectAnimator.ofFloat(helper.itemView, "translationY", 0, 60);
            animator.setDuration(3000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            helper.itemView.setTag(animator);
            // The start is staggered by 1000 ms per position, so position 0 starts at once and
            // position 3 starts after 3 seconds.
            MainThreadHandler.postDelayed(() -> startAnimator(animator), helper.getAdapterPosition() * 1000);

            animators.put(helper.getAdapterPosition(), animator);
        }

        private static void startAnimator(ObjectAnimator animator) {
            // The tag is compared by reference, so only the animator most recently set on this
            // view can start.
            if (((View) animator.getTarget()).getTag() == animator) {
                animator.start();
            }
        }
    }
}
