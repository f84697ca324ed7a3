package com.norvinor.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.sdk.model.GiftEntity;
import com.norvinor.sdk.model.NoticeEntity;
import com.norvinor.sdk.presenter.ShareManager;
import com.norvinor.sdk.presenter.UserCenterTest;
import com.norvinor.sdk.util.res.ResourceUtil;
import com.zenvoza.h5game.AppHarness;
import com.zenvoza.stubs.AiwuServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The gift and notice lists (G1, G2) as a caller's ListView shows them, against the AiWu stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
    private static int giftIds = 900;

    private final AppHarness app = new AppHarness();
    private Activity activity;
    private ListView list;

    @Before
    public void setUp() {
        activity = UserCenterTest.startActivity(app);
        list = new ListView(activity);
        activity.setContentView(list);
    }

    private View row(int position) {
        app.pump();
        return list.getChildAt(position);
    }

    private static String text(View root, String id) {
        TextView v = root.findViewById(ResourceUtil.getId(root.getContext(), id));
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    private static void click(View root, String id) {
        root.findViewById(ResourceUtil.getId(root.getContext(), id)).performClick();
    }

    private GiftEntity gift(String name, int total, int needMoney) {
        GiftEntity gift = new GiftEntity();
        gift.setGameId(10001);
        gift.setGiftId(++giftIds);
        gift.setName(name);
        gift.setvContent("金币x100");
        gift.setTotal(total);
        gift.setSurplus(total / 2);
        gift.setNeedMoney(needMoney);
        gift.setValidDate("2030-12-31");
        AiwuServer.addGift(giftIds, total, needMoney);
        return gift;
    }

    @Test
    public void giftListClaimsCodeAndCopiesIt() throws Exception {
        UserCenterTest.signIn(activity, null);
        AiwuSdkGiftAdapter adapter = new AiwuSdkGiftAdapter(activity);
        list.setAdapter(adapter);
        adapter.setGiftList(List.of(gift("新手礼包", 10, 0)));
        assertEquals("新手礼包", text(row(0), "gift_title"));
        assertEquals("剩余50%", text(row(0), "right_content"));
        assertEquals("领取", text(row(0), "gift_take"));

        click(row(0), "gift_take");
        assertTrue(app.waitFor(() -> "复制".equals(text(row(0), "gift_take"))));
        String code = text(row(0), "middle_content").replace("礼包码", "").trim();
        assertTrue(code, code.matches("[0-9A-F]{12}"));
        click(row(0), "gift_take");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        app.pump();
        assertTrue(app.toasts.contains("礼包码复制成功，祝您游戏愉快"));
    }

    @Test
    public void giftDetailRefusesUnpaidRechargeGiftAndCopiesClaimedCode() throws Exception {
        UserCenterTest.signIn(activity, null);
        AiwuSdkGiftAdapter adapter = new AiwuSdkGiftAdapter(activity);
        list.setAdapter(adapter);
        GiftEntity free = gift("免费礼包", 4, 0);
        adapter.setGiftList(List.of(gift("充值礼包", 4, 600), free));
        assertNotNull(text(row(0), "tv_gift_recharge_tag"));

        click(row(0), "ll_detail");
        app.pump();
        assertEquals("6元", ((TextView) app.view("recharge_money")).getText().toString());
        app.click("btn_gift_take");
        assertTrue(app.waitFor(() -> app.toasts.contains("充值满6元才能领取该礼包")));
        app.back();

        click(row(1), "ll_detail");
        app.click("btn_gift_take");
        assertTrue(app.waitFor(() -> app.topDialog() == null));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(free.getGiftCode(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, free.getSurplus());
        assertEquals("复制", text(row(1), "gift_take"));
    }

    @Test
    public void noticeListShowsAvatarsAndDatesAndOpensDetailsInBtMarket() throws Exception {
        UserCenterTest.signIn(activity, null);
        PackageInfo market = new PackageInfo();
        market.packageName = "com.norvinor.btmarket";
        market.versionCode = 1;
        shadowOf(activity.getPackageManager()).installPackage(market);
        NoticeEntity reply = new NoticeEntity();
        reply.setNoticeType(2);
        reply.setFromId(77);
        reply.setAvatar(AiwuServer.BASE_URL + "Image.aspx?Text=A");
        reply.setNickName("小明");
        reply.setUserId("123");
        reply.setContent("回复了你的评论");
        reply.setPostDate(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - 300000)));
        NoticeEntity system = new NoticeEntity();
        system.setNoticeType(-1);
        system.setAvatar(AiwuServer.BASE_URL + "missing.png");
        system.setNickName("系统");
        system.setUserId("0");
        system.setContent("欢迎");
        system.setPostDate("2020-01-02 03:04:05");
        AiwuSdkNoticeAdapter adapter = new AiwuSdkNoticeAdapter(activity);
        list.setAdapter(adapter);
        adapter.setNoticeList(List.of(reply, system));

        assertEquals("小明", text(row(0), "tv_name"));
        assertEquals("123", text(row(0), "tv_userId"));
        assertEquals("5分钟前", text(row(0), "tv_time"));
        assertNull(text(row(1), "tv_userId"));
        assertEquals("2020年01月02日", text(row(1), "tv_time"));
        assertEquals(View.GONE, row(1).findViewById(ResourceUtil.getId(activity, "detail_area")).getVisibility());
        ImageView avatar = row(0).findViewById(ResourceUtil.getId(activity, "im_icon"));
        ImageView empty = row(1).findViewById(ResourceUtil.getId(activity, "im_icon"));
        assertTrue(app.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable));
        assertTrue(empty.getDrawable() != null && !(empty.getDrawable() instanceof BitmapDrawable));

        click(row(0), "notice_item");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals("com.norvinor.btmarket", intent.getPackage());
        assertEquals(4, intent.getIntExtra("loginType", 0));
        assertEquals(2, intent.getIntExtra("noticeType", 0));
        assertEquals(77L, intent.getLongExtra("FromId", 0));
        assertEquals(ShareManager.getToken(activity), intent.getStringExtra("Token"));
        assertEquals(10001, intent.getIntExtra("GameId", 0));

        // a row shown again for a notice without details, while the earlier notice's avatar is still loading
        ServerSocket slow = new ServerSocket(0);
        reply.setAvatar("http://127.0.0.1:" + slow.getLocalPort() + "/a.png");
        system.setAvatar(AiwuServer.BASE_URL + "Image.aspx?Text=B");
        View recycled = adapter.getView(0, null, list);
        adapter.getView(1, recycled, list);
        assertFalse(recycled.findViewById(ResourceUtil.getId(activity, "notice_item")).hasOnClickListeners());
        ImageView icon = recycled.findViewById(ResourceUtil.getId(activity, "im_icon"));
        assertTrue(app.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable));
        slow.close(); // the earlier avatar fails only now
        assertTrue(app.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("aiwu-http-bitmap"))));
        app.pump();
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void giftClaimsWorkOnceServerAddressIsThere() throws Exception {
        UserCenterTest.signIn(activity, null);
        AiwuSdkGiftAdapter adapter = new AiwuSdkGiftAdapter(activity);
        list.setAdapter(adapter);
        adapter.setGiftList(List.of(gift("新手礼包", 4, 0), gift("免费礼包", 4, 0)));
        Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        String server = meta.getString("aiwu.Server");
        meta.putString("aiwu.Server", "");
        click(row(0), "gift_take");
        click(row(1), "ll_detail");
        app.click("btn_gift_take");
        assertTrue(app.waitFor(() -> app.toasts.stream().filter("获取服务器地址失败，请稍后重试"::equals).count() == 2));
        meta.putString("aiwu.Server", server);
        app.click("btn_gift_take");
        assertTrue(app.waitFor(() -> app.topDialog() == null));
        click(row(0), "gift_take");
        assertTrue(app.waitFor(() -> "复制".equals(text(row(0), "gift_take")) && "复制".equals(text(row(1), "gift_take"))));
    }
}
