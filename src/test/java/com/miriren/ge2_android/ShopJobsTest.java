/*
 * Exercises the points shop through its screens: the points tab, goods detail with its exchange
 * popup and store picker, cards, the spend and income lists, and the rules page. Tests give points
 * by adding rows straight to server.store's integral table, or use the app's own requests through
 * exchange and walk. They then build the activities, tap rows by their text, and check toasts,
 * started intents and the user's rows in convertRecords. Rows are matched to the user by the uid
 * saved in the "config" preferences. Step counts live in TodayStepService and the static
 * IndexActivity.mStepSum, so the After hook resets both.
 */
package com.miriren.ge2_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.index_ui.fragment.CircleFragment;
import com.miriren.ge2_android.index_ui.fragment.MineFragment;
import com.miriren.ge2_android.module.circle.ui.activity.GoodDetailActivity;
import com.miriren.ge2_android.module.circle.ui.activity.GoodRecordDetailActivity;
import com.miriren.ge2_android.module.circle.ui.activity.ShopIncomeActivity;
import com.miriren.ge2_android.module.circle.ui.activity.ShopRuleActivity;
import com.miriren.ge2_android.module.circle.ui.activity.ShopSpendActivity;
import com.miriren.ge2_android.module.circle.ui.fragment.ShopCardFragment;
import com.miriren.ge2_android.module.circle.ui.fragment.ShopGoodFragment;
import com.miriren.ge2_android.module.mine.ui.activity.MyCardActivity;
import com.miriren.ge2_android.utils.PopuWindowUtilsADDWidth;
import com.today.step.lib.TodayStepService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import devlight.io.library.ntb.NavigationTabBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points shop: the points tab, exchanging goods and claiming rewards, the records and rules. */
public class ShopJobsTest extends StandInTest {

    @After
    public void stopWalking() {
        // Resets both step sources, because mStepSum keeps its value after the screens are gone.
        TodayStepService.feed(0);
        IndexActivity.mStepSum = 0;
    }

    @Test
    public void pointsTabShowsTheBalanceAndTheGoodsOnSale() {
        newSignedInUser("积分甲");
        givePoints(150);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Index 2 of the tab bar is the points tab, hosted by CircleFragment.
        View tab = tab(index, 2, CircleFragment.class);
        await(() -> "150".equals(((TextView) tab.findViewById(R.id.tv_score)).getText().toString())
                && shownTexts(index).containsAll(Arrays.asList("咖啡兑换券", "运动水壶")));
        ((RecyclerView) tab.findViewById(R.id.recycler_view)).scrollBy(0, 1000);
        tapShownText(tab, "跑步袜");
        // Tapping an out-of-stock item gives only a toast. No detail screen is started.
        assertFalse(shownTexts(index).contains("健身房体验券"));
        assertEquals("暂时无货，请兑换其他商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void pointsTabOpensTheRulesSpendAndIncomePages() {
        newSignedInUser("积分丙");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View tab = tab(index, 2, CircleFragment.class);
        tab.findViewById(R.id.tv_spend).performClick();
        assertEquals(ShopSpendActivity.class.getName(), nextStarted(index).getComponent().getClassName());
        tab.findViewById(R.id.tv_income).performClick();
        assertEquals(ShopIncomeActivity.class.getName(), nextStarted(index).getComponent().getClassName());
        tab.findViewById(R.id.fl_detail).performClick();
        Activity rules = Robolectric.buildActivity(ShopRuleActivity.class, nextStarted(index)).setup().get();
        String url = shadowOf((WebView) rules.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The rules page loads a page under BASE_URL that ends with the integralRule action.
        assertTrue(url.startsWith(URLs.BASE_URL) && url.endsWith("a=integralRule"));
    }

    @Test
    public void exchangeByPointsPicksAPickupStoreAndShowsTheCode() {
        newSignedInUser("积分乙");
        givePoints(150);
        GoodDetailActivity detail = openGoods("咖啡兑换券");
        // The exchange count before exchanging, read back afterwards to check that it rose by
        // exactly one.
        int exchanged = Integer.parseInt((String) server.store.find("goods", "goods_id", "1").get("converted_num"));
        View popup = exchangePopup(detail);
        pickStore(popup, "北京市国贸店", "林小满");
        assertEquals("北京市国贸店", ((TextView) popup.findViewById(R.id.tv_select)).getText().toString());
        popup.findViewById(R.id.btn_exchange).performClick();

        GoodRecordDetailActivity record = Robolectric.buildActivity(GoodRecordDetailActivity.class, nextStarted(detail)).setup().get();
        assertTrue(shownTexts(record).containsAll(Arrays.asList((String) lastRecord().get("cdkey"),
                "北京市国贸店（电话:010-65050000 )", "100")));
        // 150 − 100 = 50: the coupon costs the 100 shown on the record screen.
        assertEquals(50, points());
        assertEquals(String.valueOf(exchanged + 1), server.store.find("goods", "goods_id", "1").get("converted_num"));
        // The name and phone typed in the store picker are stored on the exchange record.
        assertEquals("林小满", lastRecord().get("myName"));
        assertEquals("13712345678", lastRecord().get("myPhone"));
    }

    @Test
    public void exchangeIsRefusedWithoutAStoreAValidPhoneOrEnoughPoints() {
        newSignedInUser("积分丁");
        givePoints(50);
        GoodDetailActivity detail = openGoods("咖啡兑换券");
        Object exchanged = server.store.find("goods", "goods_id", "1").get("converted_num");
        View popup = exchangePopup(detail);
        // Exchanging with no store chosen is refused. So is pressing OK in the picker with no
        // store picked.
        popup.findViewById(R.id.btn_exchange).performClick();
        assertEquals("请选择一个门店", ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.tv_select).performClick();
        View picker = latestPopup().getContentView();
        picker.findViewById(R.id.bt_ok).performClick();
        assertEquals("请选择一个门店", ShadowToast.getTextOfLatestToast());
        tapShownText(picker, "北京市国贸店");
        ((TextView) picker.findViewById(R.id.et_phone_num)).setText("1234");
        picker.findViewById(R.id.bt_ok).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());

        pickStore(popup, "北京市国贸店", "积分丁");
        popup.findViewById(R.id.btn_exchange).performClick();
        // With a valid store, 50 points are not enough for the 100-point coupon. The balance, the
        // exchange count and the started activities stay unchanged.
        await(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(50, points());
        assertEquals(exchanged, server.store.find("goods", "goods_id", "1").get("converted_num"));
    }

    @Test
    public void exchangeRealGoodsSendsThemToTheAddressGiven() {
        newSignedInUser("积分戊");
        givePoints(300);
        GoodDetailActivity detail = openGoods("运动水壶");
        View form = exchangePopup(detail);
        String[] refusals = {"收件人姓名不能为空", "收件人手机号不合法", "收件地址不能为空"};
        // Each row leaves out one field, in the order name, phone, address. The refusals must
        // follow that same order.
        String[][] typed = {{"", "13912345678", "上海市"}, {"小戊", "1391234", "上海市"}, {"小戊", "13912345678", ""}};
        for (int i = 0; i < refusals.length; i++) {
            fill(form, typed[i]);
            form.findViewById(R.id.btn_exchange).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
        }
        fill(form, "小戊", "13912345678", "上海市浦东新区世纪大道1号");
        form.findViewById(R.id.btn_exchange).performClick();

        GoodRecordDetailActivity record = Robolectric.buildActivity(GoodRecordDetailActivity.class, nextStarted(detail)).setup().get();
        assertTrue(shownTexts(record).containsAll(Arrays.asList("运动水壶", "小编会在十个工作日寄送商品")));
        // 300 − 300 = 0: the bottle costs the whole balance. The address typed in is stored as the
        // record's remark.
        assertEquals(0, points());
        assertEquals("上海市浦东新区世纪大道1号", lastRecord().get("remark"));
        assertEquals("小戊", lastRecord().get("myName"));
    }

    @Test
    public void aStepRewardIsClaimedFromThePopupAtAPickupStore() {
        newSignedInUser("积分己");
        // 10000 steps earn the reward whose popup opens on the mine tab.
        TodayStepService.feed(10000);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        tab(index, 3, MineFragment.class);
        PopupWindow reward = await(() -> PopuWindowUtilsADDWidth.getInstance(index).getPopupWindow(),
                popup -> popup.isShowing() && "合作健身房单次体验".equals(text(popup.getContentView(), R.id.tv_content)));
        // Counts the store-list requests before opening the detail screen, so the wait below sees
        // this screen's own request.
        long asked = server.log().stream().filter(line -> line.startsWith("exchangeAddress")).count();
        reward.getContentView().findViewById(R.id.tv_see_card).performClick();

        GoodDetailActivity detail = Robolectric.buildActivity(GoodDetailActivity.class, nextStarted(index)).setup().get();
        await(() -> server.log().stream().filter(line -> line.startsWith("exchangeAddress")).count() > asked);
        settle();
        // In reward mode the detail screen offers a claim button instead of an exchange button.
        assertTrue(shownTexts(detail).contains("立即领取"));
        View popup = exchangePopup(detail);
        pickStore(popup, "北京市朝阳区建国路88号", "积分己");
        popup.findViewById(R.id.btn_exchange).performClick();
        GoodRecordDetailActivity record = Robolectric.buildActivity(GoodRecordDetailActivity.class, nextStarted(detail)).setup().get();
        assertTrue(shownTexts(record).contains((String) lastRecord().get("cdkey")));
        // A claimed reward costs no points, so the record shows no "0".
        assertFalse(shownTexts(record).contains("0"));
        assertEquals("1", lastRecord().get("status"));
    }

    @Test
    public void myCardsListEachRecordOnceAndOpenItByItsState() {
        newSignedInUser("积分庚");
        givePoints(100);
        // One coffee exchange, plus a 10000-step upload that creates an unclaimed reward record.
        exchange("1", "北京市国贸店");
        walk(10000);
        MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        await(() -> shownTexts(cards).containsAll(Arrays.asList("咖啡兑换券", "健身房体验券")));
        assertEquals(1, Collections.frequency(shownTexts(cards), "咖啡兑换券"));
        // The reward appears once and is marked claimable.
        assertEquals(1, Collections.frequency(shownTexts(cards), "<可领取>"));

        tapShownText(cards.getWindow().getDecorView(), "健身房体验券");
        // An unclaimed reward opens the goods detail in reward mode, with the record id to claim.
        Intent claim = shadowOf(cards).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), claim.getComponent().getClassName());
        assertEquals("奖励兑换", claim.getStringExtra("exchangType"));
        assertEquals(lastRecord().get("id"), claim.getStringExtra("convertRecordId"));
        // An exchanged coupon opens its record detail instead.
        tapShownText(cards.getWindow().getDecorView(), "咖啡兑换券");
        GoodRecordDetailActivity record = Robolectric.buildActivity(GoodRecordDetailActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        assertTrue(shownTexts(record).contains("北京市国贸店"));
    }

    @Test
    public void spendListsTheExchangedCouponsAndGoodsAndOpensThem() {
        newSignedInUser("积分辛");
        // 400 points cover both exchanges: 100 for the coupon and 300 for the bottle.
        givePoints(400);
        exchange("1", "北京市国贸店");
        exchange("2", "上海市人民广场");
        walk(10000);
        ShopSpendActivity spend = Robolectric.buildActivity(ShopSpendActivity.class).setup().get();
        ViewPager pager = (ViewPager) spend.findViewById(R.id.viewpager);
        View coupons = fragmentView(spend, ShopCardFragment.class);
        View goods = fragmentView(spend, ShopGoodFragment.class);
        await(() -> shownTexts(spend).containsAll(Arrays.asList("咖啡兑换券", "运动水壶")));
        // Rewards earned by walking are left out of the spend list.
        assertFalse(shownTexts(spend).contains("健身房体验券"));
        tapShownText(coupons, "咖啡兑换券");
        assertEquals(lastRecordOf("1").get("cdkey"), shadowOf(spend).getNextStartedActivity().getStringExtra("cdkey"));
        // Goods are on the pager's second page, so it is switched there before the goods row is
        // tapped.
        pager.setCurrentItem(1);
        tapShownText(goods, "运动水壶");
        GoodRecordDetailActivity record = Robolectric.buildActivity(GoodRecordDetailActivity.class,
                shadowOf(spend).getNextStartedActivity()).setup().get();
        assertTrue(shownTexts(record).contains("小编会在十个工作日寄送商品"));
    }

    @Test
    public void incomeListsThePointsEarnedButNotThoseSpent() {
        newSignedInUser("积分壬");
        givePoints(100);
        // The daily sign-in adds +10. The list must show that and the 100-point gift, but not the
        // exchange that spent points.
        first(api().requestSignIn(CommonMethod.getRequestBaseMap()));
        exchange("1", "北京市国贸店");
        ShopIncomeActivity income = Robolectric.buildActivity(ShopIncomeActivity.class).setup().get();
        await(() -> shownTexts(income).containsAll(Arrays.asList("每日签到", "+10", "新用户礼包", "+100")));
        assertFalse(shownTexts(income).contains("兑换咖啡兑换券"));
    }

    /** Opens the goods from the points tab, as a person taps it there, and waits for its store list. */
    private static GoodDetailActivity openGoods(String name) {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        tapShownText(tab(index, 2, CircleFragment.class), name);
        // Counts the store-list requests already logged, so the wait below ends only on a request
        // from this detail screen.
        long asked = server.log().stream().filter(line -> line.startsWith("exchangeAddress")).count();
        GoodDetailActivity detail = Robolectric.buildActivity(GoodDetailActivity.class, nextStarted(index)).setup().get();
        await(() -> server.log().stream().filter(line -> line.startsWith("exchangeAddress")).count() > asked);
        // After the request is seen, 300 ms of wall-clock time pass so that the reply can reach
        // the screen.
        long answered = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > answered);
        return detail;
    }

    /** Opens the exchange popup of the goods detail screen and returns its view. */
    private static View exchangePopup(GoodDetailActivity detail) {
        detail.findViewById(R.id.btn_exchange).performClick();
        // Takes the most recent popup shown anywhere in the app, which is the one this click just
        // opened.
        return latestPopup().getContentView();
    }

    /** Chooses the pickup store in the store picker of the exchange popup, with the name typed in. */
    private static void pickStore(View popup, String store, String name) {
        popup.findViewById(R.id.tv_select).performClick();
        View picker = latestPopup().getContentView();
        tapShownText(picker, store);
        ((TextView) picker.findViewById(R.id.et_name)).setText(name);
        ((TextView) picker.findViewById(R.id.et_phone_num)).setText("13712345678");
        picker.findViewById(R.id.bt_ok).performClick();
    }

    /**
     * Fills name, phone and address from positions 0, 1 and 2. Fewer than three values throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void fill(View form, String... nameTelAddress) {
        ((TextView) form.findViewById(R.id.et_name)).setText(nameTelAddress[0]);
        ((TextView) form.findViewById(R.id.et_tel)).setText(nameTelAddress[1]);
        ((TextView) form.findViewById(R.id.et_address)).setText(nameTelAddress[2]);
    }

    /** Exchanges the goods through the app's own request, as the goods screen sends it. */
    static void exchange(String goodsId, String address) {
        HashMap<String, String> form = CommonMethod.getRequestBaseMap();
        form.put("goodsId", goodsId);
        form.put("exchangeAddress", address);
        // Name and phones are sent empty. Status "2" is taken as a successful exchange.
        form.put("myName", "");
        form.put("myPhone", "");
        form.put("mallPhone", "");
        assertEquals("2", first(api().requestConvertGoods(form)).getStatus());
    }

    /** Uploads today's step count through the app's own request, as the mine tab does. */
    static void walk(int steps) {
        HashMap<String, String> form = CommonMethod.getRequestBaseMap();
        form.put("stepNum", String.valueOf(steps));
        // The reply's status is not checked, unlike exchange.
        first(api().requestSaveStep(form));
    }

    static PopupWindow latestPopup() {
        // The latest popup window recorded for the whole application, not for any one screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(View root, int id) {
        View view = root.findViewById(id);
        // Null when the id is missing or the view is not a TextView.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** The value, once it is there and passes the check (waited for). */
    static <T> T await(java.util.function.Supplier<T> value, java.util.function.Predicate<T> check) {
        // Calls the supplier again for each check and once more at return, so the supplier should
        // give the same value every time it is called.
        await(() -> value.get() != null && check.test(value.get()));
        return value.get();
    }

    /** Switches the main screen to the tab and returns the view of its fragment. */
    static View tab(IndexActivity index, int position, Class<? extends Fragment> type) {
        ((NavigationTabBar) index.findViewById(R.id.ntb_horizontal)).setModelIndex(position);
        return fragmentView(index, type);
    }

    static View fragmentView(FragmentActivity host, Class<? extends Fragment> type) {
        // Returns the view of the first added fragment of the type. That view can be null before
        // the fragment has created it.
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The signed-in user's balance, as the stand-in now counts it. */
    static long points() {
        // Asks the server for the current balance. A non-numeric value throws
        // NumberFormatException.
        return Long.parseLong(first(api().requestMyIntergal(CommonMethod.getRequestBaseMap())).getData().getIntegralNum());
    }

    static String uid() {
        // An empty string when no id has been saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("id", "");
    }

    /** Points the signed-in user got (as the seed's gift to new users). */
    static void givePoints(long points) {
        // Locks the store object while adding, so the row is not added in the middle of another
        // synchronized use of the store.
        synchronized (server.store) {
            Map<String, Object> record = new HashMap<>();
            record.put("uid", uid());
            record.put("type", "0");
            // The remark is the label the income list shows for this gift.
            record.put("remark", "新用户礼包");
            record.put("integral_num", String.valueOf(points));
            record.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            server.store.table("integral").add(record);
        }
    }

    private static Map<String, Object> lastRecord() {
        return lastRecordOf(null);
    }

    /** The user's newest exchange or reward record (of the goods, if given). */
    private static Map<String, Object> lastRecordOf(String goodsId) {
        Map<String, Object> last = null;
        // Goes through every row and keeps the last one that matches, so it relies on new records
        // being appended. It returns null when none matches.
        for (Map<String, Object> record : server.store.table("convertRecords")) {
            boolean goods = goodsId == null || goodsId.equals(record.get("goods_id"));
            last = uid().equals(record.get("uid")) && goods ? record : last;
        }
        return last;
    }
}
