/*
 * Robolectric tests for GiftFragment's list of pending coin gifts, taken from the StubServer data
 * file's pendingCoins and shown in rv_gift. A red-packet gift opens WeatherRedPacketDialog, whose
 * claim posts clickWeatherCoin. On success a WeatherRedpacketResultDialog shows the server's
 * reward and the gift leaves the list. On failure a toast appears, the gift stays, and a delayed
 * close button is the way out. Jump gifts open their URL and leave once claimed, and rebinding
 * must not let a stale float animator start later.
 */
package com.quavafen.weather.module.weather.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavafen.stepaward.business.net.bean.weather.WeatherIndexBean.WeatherUserPendingCoinDtos;
import com.quavafen.stubserver.StubServer;
import com.quavafen.weather.R;
import com.quavafen.weather.TestSupport;
import com.quavafen.weather.module.weather.dialog.WeatherRedPacketDialog;
import com.quavafen.weather.module.weather.dialog.WeatherRedpacketResultDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GiftFragmentTest {

    /**
     * This is the path under which the server records claim bodies, so tests can read back what
     * was posted.
     */
    private static final String CLICK = "currency-service-api/api/weather/clickWeatherCoin";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private GiftFragment fragment;
    private List<WeatherUserPendingCoinDtos> gifts;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new GiftFragment();
        // commitNow attaches the fragment at once, so its view exists before setGifts and before
        // the helpers look up rv_gift.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Gifts are parsed from the server's own pendingCoins, so list items carry the same coin
        // ids the server will accept.
        gifts = new Gson().fromJson(server.data().get("pendingCoins"),
                new TypeToken<List<WeatherUserPendingCoinDtos>>() { }.getType());
        fragment.setGifts(gifts);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView list() {
        return fragment.getView().findViewById(R.id.rv_gift);
    }

    private RecyclerView laidOut() {
        // View holders exist only after a layout pass, so clicks and animator lookups go through a
        // laid-out list.
        return TestSupport.layOut(list());
    }

    private void click(int position) {
        // findViewHolderForAdapterPosition gives null for a position that was not laid out, and
        // this line would then throw.
        laidOut().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private List<String> names() {
        // This reads the adapter's current data, so it reflects gifts removed after claims or a
        // refill.
        List<?> data = ((GiftFragment.GiftAdapter) list().getAdapter()).getData();
        return data.stream().map(g -> ((WeatherUserPendingCoinDtos) g).getName()).collect(Collectors.toList());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void redPacketRewardClaimsCoinShowsResultAndRemovesGift() {
        click(0);
        WeatherRedPacketDialog packet = (WeatherRedPacketDialog) ShadowDialog.getLatestDialog();
        packet.findViewById(R.id.lottie_view).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WeatherRedpacketResultDialog);

        Dialog result = ShadowDialog.getLatestDialog();
        // The first gift's coinId is 101. It is posted wrapped in a data object, which the server
        // unwraps before matching.
        assertEquals(101, server.requests(CLICK).get(0).getAsJsonObject("data").get("coinId").getAsInt());
        // At the server's rate of 10000 coins per yuan, the 500-coin reward shows as ≈0.05元 and
        // the new total of 12500 coins as 1.25元. The withdrawLimit of 1.75 is what is still needed
        // to reach the withdrawal threshold.
        assertEquals("500", text(result, R.id.reward_tv));
        assertEquals("≈0.05元", text(result, R.id.tv_exchange));
        assertEquals("余额：1.25元", text(result, R.id.remain_money_tv));
        assertEquals("再赚1.75元可提现", text(result, R.id.tv_withdraw_limit));
        // The packet dialog stays open behind the result dialog, with its content view hidden.
        assertEquals(View.GONE, packet.getContentView().getVisibility());

        result.findViewById(R.id.continue_btn).performClick();
        // After continue and an idle, the packet dialog has closed and the claimed first gift is
        // gone, leaving the other two names in order.
        TestSupport.idle();
        assertFalse(packet.isShowing());
        assertEquals(List.of("看资讯领金币", "签到礼包"), names());
    }

    @Test
    public void failedClaimKeepsDialogAndGiftAndCloseButtonShowsAfterThreeSeconds() {
        long start = System.currentTimeMillis();
        // The first coin is removed only from the server data, so the fragment still lists it and
        // its claim fails with code 2001.
        server.data().getAsJsonArray("pendingCoins").remove(0);
        click(0);
        WeatherRedPacketDialog packet = (WeatherRedPacketDialog) ShadowDialog.getLatestDialog();
        View close = packet.findViewById(R.id.close_btn);
        // The close button starts INVISIBLE rather than GONE, so it keeps its place in the layout
        // until it is revealed.
        assertEquals(View.INVISIBLE, close.getVisibility());

        packet.findViewById(R.id.lottie_view).performClick();
        TestSupport.idleUntil(() -> "奖励领取失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(packet.isShowing());

        TestSupport.idleUntil(() -> close.getVisibility() == View.VISIBLE);
        // Timed from before the click with 100 ms of slack, the close button must not appear
        // sooner than about three seconds.
        assertTrue(System.currentTimeMillis() - start >= 2900);
        close.performClick();
        assertFalse(packet.isShowing());
        // The failed claim removes nothing, so all three gifts remain.
        assertEquals(3, names().size());
    }

    @Test
    public void jumpGiftJumpsAndLeavesOnceClaimedButWithoutProtocolDoesNothing() {
        // The gift at position 2 has no jump protocol, so its click starts nothing and posts no
        // claim.
        click(2);
        TestSupport.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(server.requests(CLICK).isEmpty());

        click(1);
        assertEquals("https://news.example.com/daily", shadowOf(app).getNextStartedActivity().getDataString());
        // The list is refilled before the claim answers: the claimed gift itself leaves.
        fragment.setGifts(gifts.subList(1, 3));
        // The refill holds only old positions 1 and 2. The claim answer must remove the news gift
        // itself, because removing by its old position 1 would have taken "签到礼包" instead.
        TestSupport.idleUntil(() -> names().size() == 1);
        assertEquals(List.of("签到礼包"), names());
    }

    @Test
    public void rebindingBeforeADelayedFloatStartLeavesOneAnimationOnTheView() {
        laidOut();
        // The adapter keeps one ObjectAnimator per adapter position in its private animators map.
        // The one for position 2 is captured before the rebind.
        Map<Integer, ObjectAnimator> animators = ReflectionHelpers.getField(list().getAdapter(), "animators");
        ObjectAnimator stale = animators.get(2);
        boolean[] started = {false};
        // This listener records whether the old animator ever starts.
        stale.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                started[0] = true;
            }
        });

        // Rebinding the same gifts replaces position 2's animator. After idling past any delayed
        // start, the old animator must not have run, so only one float animation drives the view.
        fragment.setGifts(gifts);
        laidOut();
        TestSupport.idle();
        assertNotSame(stale, animators.get(2));
        assertFalse(started[0]);
    }
}
