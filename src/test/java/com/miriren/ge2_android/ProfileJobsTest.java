/*
 * Drives the app's profile and settings screens end to end under Robolectric against a local test
 * server, then checks what each screen shows, what the server stored and what landed in the shared
 * config. Each test starts from loggedIn, which registers a fresh phone, fills its profile and
 * logs in through the real login screen, so tests share no user rows. Screens are chained by hand:
 * a click queues an intent, open builds the next activity from that exact intent, and returnResult
 * hands the child's result back so the parent refreshes. The static helpers inherited from the
 * base class and AccountJobsTest supply typing, clicking, polling and the server-side reads.
 */
package com.miriren.ge2_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.index_ui.activity.LoginActivity;
import com.miriren.ge2_android.index_ui.fragment.MineFragment;
import com.miriren.ge2_android.module.home.ui.activity.ClipImageActivity;
import com.miriren.ge2_android.module.home.ui.activity.CricleMemberActivity;
import com.miriren.ge2_android.module.mine.ui.activity.AboutActivity;
import com.miriren.ge2_android.module.mine.ui.activity.BindPhoneActivity;
import com.miriren.ge2_android.module.mine.ui.activity.ChangeServerActivity;
import com.miriren.ge2_android.module.mine.ui.activity.CheckSbNumAcrtivity;
import com.miriren.ge2_android.module.mine.ui.activity.DetailInfoActivity;
import com.miriren.ge2_android.module.mine.ui.activity.MyCodeActivity;
import com.miriren.ge2_android.module.mine.ui.activity.PhotoViewActivity;
import com.miriren.ge2_android.module.mine.ui.activity.SettingActivity;
import com.miriren.ge2_android.module.mine.ui.activity.UpdateAddressActivity;
import com.miriren.ge2_android.module.mine.ui.activity.UpdateCarInfoActivity;
import com.miriren.ge2_android.module.mine.ui.activity.UpdateIdNumActivity;
import com.miriren.ge2_android.module.mine.ui.activity.UpdateInterestActivity;
import com.miriren.ge2_android.module.mine.ui.activity.UpdateNameActivity;
import com.miriren.ge2_android.module.mine.ui.activity.UpdatePswActivity;
import com.miriren.ge2_android.module.mine.ui.activity.UpdateSexActivity;
import com.miriren.ge2_android.module.mine.ui.activity.UpdateSgmGoodActivity;
import com.miriren.ge2_android.module.mine.ui.activity.UpdateTrueNameActivity;
import com.miriren.ge2_android.module.mine.ui.activity.ValidatePswActivity;
import com.miriren.ge2_android.utils.PswUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import devlight.io.library.ntb.NavigationTabBar;

import static com.miriren.ge2_android.AccountJobsTest.clickText;
import static com.miriren.ge2_android.AccountJobsTest.config;
import static com.miriren.ge2_android.AccountJobsTest.newCode;
import static com.miriren.ge2_android.AccountJobsTest.privatedata;
import static com.miriren.ge2_android.AccountJobsTest.text;
import static com.miriren.ge2_android.AccountJobsTest.type;
import static com.miriren.ge2_android.AccountJobsTest.userByPhone;
import static com.miriren.ge2_android.AccountJobsTest.userdata;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile and settings jobs: the Mine header, SettingActivity and its editors, the user card, the plain pages. */
public class ProfileJobsTest extends StandInTest {

    @Test
    public void aNewNicknameShowsInSettingsInTheMineHeaderAndOnTheServer() {
        // The returned phone is the key for the later userdata, privatedata and userByPhone reads
        // of this user's server rows.
        String phone = loggedIn("旧名字");
        IndexActivity index = mineTab();
        // The header shows an age computed from the current year minus 1990, so the expected text
        // follows the clock instead of being fixed.
        String age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990);
        await(() -> shownTexts(index).containsAll(Arrays.asList("旧名字", "跑步", age)));
        mine(index).getView().findViewById(R.id.ll_setting).performClick();
        // getNextStartedActivity takes the intent off the queue; building SettingActivity from it
        // passes along whatever the fragment put in it, and the same intent is reused below to
        // return the result.
        Intent toSetting = shadowOf(index).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
        assertTrue(shownTexts(setting).containsAll(Arrays.asList("旧名字", "男", "跑步", phone, "修改密码", "未完善", "未验证")));

        UpdateNameActivity name = open(setting, R.id.rl_nick_name, UpdateNameActivity.class);
        type(name, R.id.et_nick_name, "新");
        name.findViewById(R.id.tv_ok).performClick();
        // A one-character name is refused with a toast and the editor stays open, so the same
        // screen is retyped and saved.
        assertEquals("昵称必须在2-16个字符，请重新输入", ShadowToast.getTextOfLatestToast());
        type(name, R.id.et_nick_name, "新名字");
        name.findViewById(R.id.tv_ok).performClick();
        await(name::isFinishing);
        // Only after the result is handed back does the settings row show the new name; the server
        // row was already written by the editor.
        returnResult(setting, name);
        assertEquals("新名字", text(setting, R.id.tv_nick_name));
        assertEquals("新名字", userdata(phone).get("nickname"));

        setting.findViewById(R.id.iv_back).performClick();
        // Closing settings and returning its result to the index activity is what makes the Mine
        // header pick up the new name.
        returnResult(index, toSetting, setting);
        assertTrue(shownTexts(index).contains("新名字"));
    }

    @Test
    public void aNewSexShowsInSettingsAndOnTheServer() {
        String phone = loggedIn("小白");
        SettingActivity setting = setting();
        UpdateSexActivity sex = open(setting, R.id.rl_sex, UpdateSexActivity.class);
        sex.findViewById(R.id.iv_woman).performClick();
        sex.findViewById(R.id.tv_ok).performClick();
        await(sex::isFinishing);
        returnResult(setting, sex);
        assertEquals("女", text(setting, R.id.tv_sex));
        // The server keeps sex as a code; picking the woman icon stores "0" while the screen shows
        // the text label.
        assertEquals("0", userdata(phone).get("sex"));
    }

    @Test
    public void interestsAreOneToThreeAndShowInSettingsAndOnTheServer() {
        String phone = loggedIn("小兴");
        SettingActivity setting = setting();
        UpdateInterestActivity interests = open(setting, R.id.rl_interest, UpdateInterestActivity.class);
        // The list is filled asynchronously, so the test waits for a known entry before clicking.
        await(() -> shownTexts(interests).contains("篮球"));
        // The profile already has one interest selected; clicking it deselects it, leaving none,
        // which the save button refuses.
        clickText(interests, "跑步");
        interests.findViewById(R.id.tv_ok).performClick();
        assertEquals("请至少选择一个兴趣", ShadowToast.getTextOfLatestToast());
        ((RecyclerView) interests.findViewById(R.id.recyclerview_intrest)).getAdapter().notifyDataSetChanged();
        // Rebinding the list and idling the main looper lets the rows redraw before the next
        // clicks are located by text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        clickText(interests, "骑行");
        clickText(interests, "自驾");
        clickText(interests, "跑步");
        clickText(interests, "篮球");
        // Three picks are allowed; the fourth click is refused with a toast and not added.
        assertEquals("最多选择三个兴趣", ShadowToast.getTextOfLatestToast());
        interests.findViewById(R.id.tv_ok).performClick();
        await(interests::isFinishing);
        returnResult(setting, interests);
        // Interests are stored comma-joined in the order they were picked: the three accepted
        // clicks give "骑行,自驾,跑步".
        assertEquals("骑行,自驾,跑步", userdata(phone).get("interest"));
        assertTrue(shownTexts(setting).containsAll(Arrays.asList("骑行", "自驾", "跑步")));
    }

    @Test
    public void realNameIdNumberAndAddressAreCheckedStoredAndShownAsComplete() {
        String phone = loggedIn("小真");
        SettingActivity setting = setting();
        UpdateTrueNameActivity name = open(setting, R.id.rl_true_name, UpdateTrueNameActivity.class);
        type(name, R.id.et_nick_name, "张");
        name.findViewById(R.id.tv_ok).performClick();
        assertEquals("真实姓名,控制在2-10个字符之间", ShadowToast.getTextOfLatestToast());
        save(setting, name, "张三丰");
        UpdateIdNumActivity id = open(setting, R.id.rl_id_code, UpdateIdNumActivity.class);
        // This eighteen-character number is rejected by the editor's check while the one saved
        // next is accepted, so both the refusal and the success path run.
        type(id, R.id.et_nick_name, "110101199003071234");
        id.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入合法的身份证号码", ShadowToast.getTextOfLatestToast());
        save(setting, id, "11010519491231002X");
        save(setting, open(setting, R.id.rl_address, UpdateAddressActivity.class), "北京市朝阳区");

        // The three completeness labels switch only after all three editors (name, ID number,
        // address) have saved and returned.
        assertEquals("已完善", text(setting, R.id.tv_over1));
        assertEquals("已完善", text(setting, R.id.tv_over2));
        assertEquals("已完善", text(setting, R.id.tv_over3));
        Map<String, Object> data = privatedata(phone);
        assertEquals("张三丰", data.get("name"));
        assertEquals("11010519491231002X", data.get("idNum"));
        assertEquals("北京市朝阳区", data.get("address"));
    }

    @Test
    public void detailInfoShowsWhyAndMarksEachFieldCompleteAfterItsEditor() {
        String phone = loggedIn("小细");
        DetailInfoActivity detail = Robolectric.buildActivity(DetailInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailInfoActivity.class).putExtra("type", "完善真实信息")).setup().get();
        assertEquals("该活动需要完善真实信息", ShadowToast.getTextOfLatestToast());
        assertEquals("未完善", text(detail, R.id.tv_over1));
        save(detail, open(detail, R.id.rl_true_name, UpdateTrueNameActivity.class), "李四");
        save(detail, open(detail, R.id.rl_id_code, UpdateIdNumActivity.class), "11010519491231002X");
        save(detail, open(detail, R.id.rl_address, UpdateAddressActivity.class), "上海市");
        assertEquals("已完善", text(detail, R.id.tv_over1));
        assertEquals("已完善", text(detail, R.id.tv_over2));
        assertEquals("已完善", text(detail, R.id.tv_over3));
        assertEquals("李四", privatedata(phone).get("name"));
    }

    @Test
    public void theDealerNameIsRequiredStoredAndShown() {
        String phone = loggedIn("小经");
        SettingActivity setting = setting();
        assertEquals("请填写经销商名称", text(setting, R.id.tv_business));
        UpdateSgmGoodActivity dealer = open(setting, R.id.rl_sgm_good, UpdateSgmGoodActivity.class);
        // Input made only of spaces counts as empty and is refused.
        type(dealer, R.id.et_nick_name, "  ");
        dealer.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入经销商名称", ShadowToast.getTextOfLatestToast());
        save(setting, dealer, "朝阳4S店");
        assertEquals("朝阳4S店", text(setting, R.id.tv_business));
        assertEquals("朝阳4S店", privatedata(phone).get("teambusiness"));
    }

    @Test
    public void theEmployeeNumberIsCheckedAgainstTheNameOnTheServer() {
        String phone = loggedIn("小工");
        SettingActivity setting = setting();
        CheckSbNumAcrtivity check = open(setting, R.id.rl_is_sgm, CheckSbNumAcrtivity.class);
        type(check, R.id.et_sgm_name, "李四");
        type(check, R.id.et_sgm_work_num, "SGM0001");
        check.findViewById(R.id.tv_ok).performClick();
        // The server's record pairs SGM0001 with a different name, so this pair is refused and the
        // screen stays open for a retry.
        await(() -> ShadowToast.showedToast("工号与姓名不符"));
        assertFalse(check.isFinishing());
        type(check, R.id.et_sgm_name, "张三");
        check.findViewById(R.id.tv_ok).performClick();
        await(check::isFinishing);
        returnResult(setting, check);
        assertEquals("已验证", text(setting, R.id.tv_sb_num));
        assertEquals("SGM0001", privatedata(phone).get("sbNum"));
        // On success the number is kept both in the server's private data and locally under
        // WORK_NUM.
        assertEquals("SGM0001", config().getString("WORK_NUM", ""));
    }

    @Test
    public void carInfoIsSavedWithItsPickedDates() {
        String phone = loggedIn("小车");
        SettingActivity setting = setting();
        UpdateCarInfoActivity car = open(setting, R.id.rl_car_info, UpdateCarInfoActivity.class);
        type(car, R.id.et_car_loge, "凯迪拉克");
        type(car, R.id.et_cat_price, "30万");
        type(car, R.id.et_miles, "12000");
        // The second car-type box maps to the stored value "1".
        car.findViewById(R.id.cb_two).performClick();
        car.findViewById(R.id.rl_get_time).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) shadowOf(picker).getView()).updateDate(2020, 2, 5);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        await(() -> text(car, R.id.tv_get_time).equals("20200305"));
        car.findViewById(R.id.bt_finish).performClick();
        await(car::isFinishing);
        Map<String, Object> data = privatedata(phone);
        assertEquals("凯迪拉克", data.get("mCarLoge"));
        assertEquals("1", data.get("mCarType"));
        assertEquals("20200305", data.get("mCarGetTime"));
        // Mileage is kept only in the local config, not in the server's private data, so it is
        // read from there.
        assertEquals("12000", config().getString("mMiles", ""));
    }

    @Test
    public void thePasswordChangesWithACodeToTheBoundPhone() {
        String phone = loggedIn("小密");
        SettingActivity setting = setting();
        UpdatePswActivity psw = open(setting, R.id.rl_update_psw, UpdatePswActivity.class);
        assertTrue(shownTexts(psw).contains("密码修改"));
        // The bound phone is shown masked: characters at indices 0 to 2 and from index 7 onward
        // stay, and indices 3 to 6 become four asterisks.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(psw, R.id.et_register_phone_num));
        psw.findViewById(R.id.btn_submit).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // newCode presses the get-code button and returns the SMS code the server issued for this
        // phone.
        type(psw, R.id.et_verify, newCode(psw, R.id.btn_get_verify_code, phone));
        type(psw, R.id.et_psw, "12345");
        psw.findViewById(R.id.btn_submit).performClick();
        assertEquals("密码至少六位", ShadowToast.getTextOfLatestToast());
        type(psw, R.id.et_psw, "changed1");
        type(psw, R.id.et_psw_confirm, "changed2");
        psw.findViewById(R.id.btn_submit).performClick();
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        type(psw, R.id.et_psw_confirm, "changed1");
        psw.findViewById(R.id.btn_submit).performClick();
        await(psw::isFinishing);
        returnResult(setting, psw);
        assertTrue(ShadowToast.showedToast("修改成功"));
        assertEquals("changed1", userByPhone(phone).get("password"));
        // The saved login password must not contain the plain text, yet PswUtils.matches must
        // accept it against the new password.
        assertFalse(config().getString("userLoginPsw", "").contains("changed1"));
        assertTrue(PswUtils.matches("changed1", config().getString("userLoginPsw", "")));
    }

    @Test
    public void theBoundPhoneChangesAfterThePasswordAndACodeToTheNewPhone() {
        // A second, already registered phone is made first so that binding to it can be shown to
        // fail.
        String taken = newPhone();
        register(taken, "pw");
        String phone = loggedIn("小机");
        SettingActivity setting = setting();
        ValidatePswActivity validate = open(setting, R.id.rl_bind_phone, ValidatePswActivity.class);
        type(validate, R.id.et_psw, "wrong");
        validate.findViewById(R.id.tv_ok).performClick();
        assertEquals("密码不正确,请重新输入", ShadowToast.getTextOfLatestToast());
        type(validate, R.id.et_psw, "secret1");
        BindPhoneActivity bind = open(validate, R.id.tv_ok, BindPhoneActivity.class);
        type(bind, R.id.et_register_phone_num, taken);
        type(bind, R.id.et_verify, newCode(bind, R.id.btn_get_verify_code, taken));
        // The call count is read before the click so the wait below knows the server answered,
        // even though the screen shows no change.
        int tries = calls("bindingPhone");
        bind.findViewById(R.id.tv_ok).performClick();
        await(() -> calls("bindingPhone") > tries);
        // Binding to a number that already has an account is refused and the screen stays open.
        assertFalse(bind.isFinishing());

        String fresh = bindNewPhone(bind);
        returnResult(validate, bind);
        // Results go back in reverse order of opening: binding to password check, then password
        // check to settings.
        returnResult(setting, validate);
        assertEquals(fresh, text(setting, R.id.tv_bind_phone));
        assertEquals(fresh, config().getString("userLoginPhone", ""));
        // The account moves to the new number, so the profile is found under it with the nickname
        // unchanged.
        assertEquals("小机", userdata(fresh).get("nickname"));
    }

    @Test
    public void aPhoneBoundInTheSettingsIsChangedOnlyAfterThePassword() {
        loggedIn("小绑");
        // Clearing the stored phone makes the bind-phone row open the binding screen directly
        // instead of asking for the password.
        config().edit().putString("userLoginPhone", "").commit();
        SettingActivity setting = setting();
        BindPhoneActivity bind = open(setting, R.id.rl_bind_phone, BindPhoneActivity.class);
        String fresh = bindNewPhone(bind);
        returnResult(setting, bind);
        assertEquals(fresh, text(setting, R.id.tv_bind_phone));
        // Once a phone is bound, the same row must lead to the password check; open asserts that
        // class and fails otherwise.
        open(setting, R.id.rl_bind_phone, ValidatePswActivity.class);
    }

    @Test
    public void clearingTheCacheEmptiesItAfterConfirming() throws IOException {
        loggedIn("小缓");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.bin");
        // A 2048-byte file in the cache dir makes the shown cache size non-zero.
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity setting = setting();
        assertNotEquals("0.00B", text(setting, R.id.tv_delete_cache));
        setting.findViewById(R.id.rl_delete_cache).performClick();
        // Cancelling the confirm dialog must leave the file in place; only confirming deletes it.
        clickText(ShadowDialog.getLatestDialog(), "取消");
        assertTrue(cached.exists());
        setting.findViewById(R.id.rl_delete_cache).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确定");
        assertFalse(cached.exists());
        assertEquals("0.00B", text(setting, R.id.tv_delete_cache));
    }

    @Test
    public void loggingOutForgetsTheSessionAndStaysOnTheLoginScreen() {
        loggedIn("小退");
        SettingActivity setting = setting();
        setting.findViewById(R.id.rl_exit_login).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确定");
        Intent next = shadowOf(setting).getNextStartedActivity();
        // Logging out starts the login screen and finishes settings, so going back cannot return
        // to the old session.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertEquals("", config().getString("token", ""));
        assertEquals("", config().getString("USER_LOGIN_NICKNAME", ""));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // With the token cleared, the login screen built from that intent stays open instead of
        // moving on.
        assertFalse(login.isFinishing());
    }

    @Test
    public void aLoginElsewhereEndsThisSessionAtTheNextSave() {
        String phone = loggedIn("小二");
        SettingActivity setting = setting();
        // Logging in again with the same credentials starts a new session, so the token this
        // screen holds is no longer accepted.
        login(phone, "secret1");
        UpdateNameActivity name = open(setting, R.id.rl_nick_name, UpdateNameActivity.class);
        type(name, R.id.et_nick_name, "抢先");
        name.findViewById(R.id.tv_ok).performClick();
        await(() -> ShadowToast.showedToast("其他用户登录你的账号,请重新登陆"));
        assertEquals(LoginActivity.class.getName(), shadowOf(name).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", config().getString("token", ""));
        // The rejected save changes nothing on the server, and the app drops its token and sends
        // the user to login.
        assertEquals("小二", userdata(phone).get("nickname"));
    }

    @Test
    public void theInviteCodeAndTheAboutPageShow() {
        String phone = loggedIn("小码");
        SettingActivity setting = setting();
        MyCodeActivity code = open(setting, R.id.rl_code, MyCodeActivity.class);
        // The invite code is the fixed prefix followed by the user's server id.
        assertEquals("YPJBBH" + userByPhone(phone).get("id"), text(code, R.id.tv_code));
        AboutActivity about = open(setting, R.id.rl_about, AboutActivity.class);
        assertEquals("版本 1.0", text(about, R.id.tv_version));
    }

    @Test
    public void aPickedAvatarIsCroppedUploadedAndKept() throws IOException {
        String phone = loggedIn("小头");
        IndexActivity index = mineTab();
        mine(index).getView().findViewById(R.id.iv_face).performClick();
        Intent toPhoto = shadowOf(index).getNextStartedActivity();
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, toPhoto).setup().get();
        photo.findViewById(R.id.bt_change).performClick();
        // The picker's result is delivered by hand with a generated image URI, as a gallery would
        // return it.
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture()));
        crop(photo);
        await(() -> ShadowToast.showedToast("头像已更新"));
        String avatar = (String) userByPhone(phone).get("avatar");
        // The server answers with an upload path; uploaded maps it to the file on disk, which must
        // exist.
        assertTrue(uploaded(avatar).isFile());
        assertEquals(avatar, config().getString("user_avatar", ""));
    }

    @Test
    public void aPickedHeaderPictureIsCroppedAndUploaded() throws IOException {
        String phone = loggedIn("小背");
        IndexActivity index = mineTab();
        mine(index).getView().findViewById(R.id.layout).performClick();
        // Tapping the header asks for permissions first; the test grants them and replays the
        // result so the picture menu opens.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(index).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        index.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_photo).performClick();
        // Choosing the photo option closes the popup before the picker starts.
        assertFalse(popup.isShowing());
        shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture()));
        crop(index);
        // Both the server row and the local backImg must be non-empty before the files are
        // checked.
        await(() -> !"".equals(userByPhone(phone).get("background")) && !config().getString("backImg", "").isEmpty());
        settle(); // MineFragment uploads the header picture twice (raw, then compressed)
        assertTrue(uploaded(config().getString("backImg", "")).isFile());
        assertTrue(uploaded((String) userByPhone(phone).get("background")).isFile());
        // Changing the header picture must not touch the avatar field.
        assertEquals("", userByPhone(phone).get("avatar"));
    }

    @Test
    public void theUserCardFollowsAndUnfollowsAMember() {
        loggedIn("小关");
        String me = config().getString("id", "");
        CricleMemberActivity members = Robolectric.buildActivity(CricleMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CricleMemberActivity.class).putExtra("cricleId", "1")).setup().get();
        await(() -> shownTexts(members).contains("审核员"));
        members.findViewById(R.id.iv_icon_cricle_member).performClick();
        // Tapping a member's icon shows the user card as a popup window, found through the
        // application shadow.
        PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView follow = (TextView) card.getContentView().findViewById(R.id.bt_attention_personal_information);
        String age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990);
        await(() -> texts(card.getContentView()).containsAll(Arrays.asList("审核员", age, "跑步")));
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // The button label flips after the server answers; the follows table is then read to
        // confirm the row exists.
        await(() -> "取消关注".equals(follow.getText().toString()));
        assertTrue(follows(me, "1"));
        follow.performClick();
        await(() -> "关注".equals(follow.getText().toString()));
        assertFalse(follows(me, "1"));
        // The popup is dismissed so it does not stay as the latest window for later lookups.
        card.dismiss();
    }

    @Test
    public void changeServerPointsTheAppAtTheChosenAddress() {
        // BASE_URL is a static shared by every test, so its old value is saved and restored in
        // finally.
        String before = URLs.BASE_URL;
        try {
            ChangeServerActivity change = Robolectric.buildActivity(ChangeServerActivity.class).setup().get();
            change.findViewById(R.id.tv_debug).performClick();
            assertEquals("http://server.example:4746/", URLs.BASE_URL);
            // The cached Retrofit instance is expected to be cleared so later requests are built
            // with the new address.
            assertEquals(null, com.miriren.ge2_android.net.RetrofitHelper.retrofitInstance);
            assertTrue(change.isFinishing());
        } finally {
            URLs.BASE_URL = before;
        }
    }

    // --- helpers

    /** A new user with a complete profile (password "secret1"), logged in through the login screen. */
    private static String loggedIn(String nickname) {
        // A fresh phone per call keeps users from clashing between tests.
        String phone = newPhone();
        register(phone, "secret1");
        completeProfile(phone, "secret1", nickname);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone_num, phone);
        type(login, R.id.et_psw, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        nextStarted(login);
        return phone;
    }

    private static IndexActivity mineTab() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ((NavigationTabBar) index.findViewById(R.id.ntb_horizontal)).setModelIndex(3);
        return index;
    }

    private static Fragment mine(IndexActivity index) {
        // The fragment is found by type among those the manager holds; if none matches, the test
        // fails with an AssertionError naming the cause.
        for (Fragment fragment : index.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no MineFragment");
    }

    /** SettingActivity as MineFragment opens it. */
    private static SettingActivity setting() {
        // Built with no intent extras, so the screen reads the logged-in user from its own state.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Clicks the row and starts the screen it opens, with the intent it built. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        // The click only queues an intent; nothing runs until it is built below.
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checking the target class first makes a wrong row fail here with a clear message.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The captured intent is passed on so any extras the parent added reach the new screen.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Hands the finished child's result to the parent that started it last. */
    private static void returnResult(Activity parent, Activity child) {
        // The child's own intent stands for the request that started it.
        returnResult(parent, child.getIntent(), child);
    }

    /** Types into a one-field editor (et_nick_name), saves it (tv_ok) and returns its result. */
    private static void save(Activity parent, Activity editor, String value) {
        // Works only for editors that use et_nick_name and tv_ok, which is the case for the
        // one-field screens above.
        type(editor, R.id.et_nick_name, value);
        editor.findViewById(R.id.tv_ok).performClick();
        // The wait ensures the editor finished after a successful save before its result is
        // returned.
        await(editor::isFinishing);
        returnResult(parent, editor);
    }

    /** A picture file, as a gallery pick hands it over. */
    private static Uri picture() throws IOException {
        File file = File.createTempFile("pick", ".jpg");
        // An all-black 400 by 300 RGB JPEG in a temp file is enough for the crop screen to load.
        javax.imageio.ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // A file URI matches what the picker result intent carries.
        return Uri.fromFile(file);
    }

    /** Runs the crop screen the activity (or its fragment) started and returns its result. */
    private static void crop(Activity parent) {
        Intent toClip = shadowOf(parent).getNextStartedActivity();
        // The parent must have started the crop screen next; anything else fails here.
        assertEquals(ClipImageActivity.class.getName(), toClip.getComponent().getClassName());
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, toClip).setup().get();
        clip.findViewById(R.id.tv_ok).performClick();
        // The crop result goes back with the intent that started it, so the parent can match its
        // request.
        returnResult(parent, toClip, clip);
    }

    /** Binds a new phone with its SMS code on the binding screen, which then finishes; returns the phone. */
    private static String bindNewPhone(BindPhoneActivity bind) {
        // A newly made number is never registered, so binding to it succeeds, unlike the taken
        // one.
        String fresh = newPhone();
        type(bind, R.id.et_register_phone_num, fresh);
        type(bind, R.id.et_verify, newCode(bind, R.id.btn_get_verify_code, fresh));
        bind.findViewById(R.id.tv_ok).performClick();
        // Finishing is the signal that the server accepted the new phone.
        await(bind::isFinishing);
        return fresh;
    }

    /** The stand-in's file behind a path it answered ("ge_app/Uploads/..."). */
    private static File uploaded(String path) {
        // Drops the "ge_app/Uploads/" prefix (15 characters): "ge_app/Uploads/a.jpg" maps to
        // "a.jpg" in the uploads folder. A path shorter than the prefix throws.
        return new File(server.uploads.toFile(), path.substring("ge_app/Uploads/".length()));
    }

    private static boolean follows(String uid, String other) {
        // Linear scan of the follows table; true only if a row matches both the follower and the
        // followed id, false for an empty table.
        for (Map<String, Object> follow : server.store.table("follows")) {
            if (uid.equals(follow.get("uid")) && other.equals(follow.get("followUid"))) {
                return true;
            }
        }
        return false;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Any TextView, including an EditText, contributes its text before its children.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof test in the loop condition skips the loop for leaf views; groups are
        // walked depth-first in child order.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
