/*
 * Drives the account screens end to end under Robolectric. Each job builds real activities, types
 * into fields, clicks views and follows the started intents from screen to screen, while the
 * inherited server object answers the app's requests and keeps users in server.store. Assertions
 * cover both sides: what the screen shows (toasts, dialogs, visibility, started activities) and
 * what the server stored or the app saved in the config preferences. Toasts raised by local input
 * checks are asserted at once; results that depend on a server reply are waited for with await.
 */
package com.miriren.ge2_android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.index_ui.activity.FlahActivity;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.index_ui.activity.LoginActivity;
import com.miriren.ge2_android.index_ui.activity.RegisterActivity;
import com.miriren.ge2_android.index_ui.activity.RegisterNextActivity;
import com.miriren.ge2_android.index_ui.activity.RetakePassWordActivity;
import com.miriren.ge2_android.index_ui.activity.Terms2Activity;
import com.miriren.ge2_android.index_ui.activity.TermsActivity;
import com.miriren.ge2_android.utils.PswUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs from the start: version check, registration, profile step, logins, password reset, terms. */
public class AccountJobsTest extends StandInTest {

    /**
     * Covers the full path for a new user: register by SMS code, return to login, then complete
     * the profile step and land on IndexActivity.
     */
    @Test
    public void registerWithTheSmsCodeThenCompleteTheProfileWithInterests() {
        // A fresh number, which the registration below expects to be unregistered.
        String phone = newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // The register link starts RegisterActivity. The same intent is kept so the result can be
        // returned to the login screen afterwards.
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        type(register, R.id.et_register_phone_num, phone);
        // newCode clicks the code button and waits for a new SMS logged for this phone, so the
        // code typed here is the one just sent.
        type(register, R.id.et_verify, newCode(register, R.id.btn_get_verify_code, phone));
        // Waits for the success toast (成功), since the code request completes asynchronously.
        await(() -> ShadowToast.showedToast("成功"));
        type(register, R.id.et_psw, "secret1");
        register.findViewById(R.id.btn_next).performClick();
        // Registration closes its screen on success, and this happens after the server replies.
        await(register::isFinishing);
        // Result code 1 marks a completed registration.
        assertEquals(1, shadowOf(register).getResultCode());
        returnResult(login, toRegister, register);
        // Once the result is returned, the login screen's phone field shows the newly registered
        // number.
        assertEquals(phone, text(login, R.id.et_phone_num));

        // A new account whose profile holds no nickname yet still goes on to the profile step.
        userdata(phone).remove("nickname");
        // The login uses the number filled in from the registration result.
        login.findViewById(R.id.btn_login).performClick();
        Intent next = nextStarted(login);
        assertEquals(RegisterNextActivity.class.getName(), next.getComponent().getClassName());
        RegisterNextActivity profile = Robolectric.buildActivity(RegisterNextActivity.class, next).setup().get();
        // Interest tags arrive from the server; waiting until 骑行 is shown ensures the tags exist
        // before they are clicked.
        await(() -> shownTexts(profile).contains("骑行"));
        clickText(profile, "跑步");
        clickText(profile, "骑行");
        type(profile, R.id.et_nick_name, "阿跑");
        // Choosing the woman icon is stored on the server as sex "0", as checked below.
        profile.findViewById(R.id.iv_woman).performClick();
        // Clicking the age field opens the birthday DatePickerDialog, which writes the chosen date
        // into this same field.
        profile.findViewById(R.id.et_age).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is 0-based, so 4 is May and the field must then read 1991-05-20.
        birthday.updateDate(1991, 4, 20);
        birthday.getButton(Dialog.BUTTON_POSITIVE).performClick();
        await(() -> text(profile, R.id.et_age).equals("1991-05-20"));
        profile.findViewById(R.id.bt_complete).performClick();
        // A completed profile leads to the home screen.
        assertEquals(IndexActivity.class.getName(), nextStarted(profile).getComponent().getClassName());

        Map<String, Object> userdata = userdata(phone);
        assertEquals("阿跑", userdata.get("nickname"));
        // Interests are saved comma-joined in click order, both on the server and in the local
        // config under USER_LOGIN_INTEREST_TAG.
        assertEquals("跑步,骑行", userdata.get("interest"));
        assertEquals("1991-05-20", userdata.get("birthDay"));
        assertEquals("0", userdata.get("sex"));
        assertEquals("跑步,骑行", config().getString("USER_LOGIN_INTEREST_TAG", ""));
    }

    /**
     * Each refusal is tried on the same screen, and the already-registered account must come out
     * unchanged.
     */
    @Test
    public void registrationRefusesABadPhoneAWrongCodeATakenPhoneAndAShortPassword() {
        String taken = newPhone();
        // Creates an account with password "pw", so this number counts as taken.
        register(taken, "pw");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_register_phone_num, "12345");
        // 12345 fails the local phone check before any request, so the toast ("enter a correct
        // phone number") is there at once with no await.
        register.findViewById(R.id.btn_get_verify_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        type(register, R.id.et_register_phone_num, phone);
        String code = newCode(register, R.id.btn_get_verify_code, phone);
        // A three-character password is refused locally with "password at least six characters",
        // before the code is checked by the server.
        type(register, R.id.et_psw, "123");
        type(register, R.id.et_verify, code);
        register.findViewById(R.id.btn_next).performClick();
        assertEquals("密码至少六位", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_psw, "secret1");
        // Types any code other than the real one; 111111 is used only when the real code happens
        // to be 000000.
        type(register, R.id.et_verify, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.btn_next).performClick();
        await(() -> ShadowToast.showedToast("验证码错误"));

        // The taken number gets a valid fresh code, so the only reason left for refusal is that it
        // is already registered.
        type(register, R.id.et_register_phone_num, taken);
        type(register, R.id.et_verify, newCode(register, R.id.btn_get_verify_code, taken));
        register.findViewById(R.id.btn_next).performClick();
        await(() -> ShadowToast.showedToast("该手机号已注册"));
        assertFalse(register.isFinishing());
        // The existing account keeps its original password.
        assertEquals("pw", userByPhone(taken).get("password"));
    }

    /**
     * The checks on submit run in order: sensitive words, nickname, age, then interests. Each
     * click stops at the first failure.
     */
    @Test
    public void theProfileStepFiltersWordsAndNeedsNameAgeAndOneToThreeInterests() {
        // Opens the profile step directly, with loginType "phone", skipping the login screen.
        RegisterNextActivity profile = Robolectric.buildActivity(RegisterNextActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterNextActivity.class).putExtra("loginType", "phone")).setup().get();
        await(() -> shownTexts(profile).contains("美食"));
        // The filtered word is replaced by asterisks, one per character, so 赌博小王 becomes **小王, and
        // the submit stops with the sensitive-word toast.
        type(profile, R.id.et_nick_name, "赌博小王");
        profile.findViewById(R.id.bt_complete).performClick();
        await(() -> ShadowToast.showedToast("您输入的内容有敏感词,已过滤.请重新提交!"));
        assertEquals("**小王", text(profile, R.id.et_nick_name));
        // A single space counts as an empty nickname.
        type(profile, R.id.et_nick_name, " ");
        profile.findViewById(R.id.bt_complete).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.et_nick_name, "小王");
        profile.findViewById(R.id.bt_complete).performClick();
        assertEquals("年龄不能为空", ShadowToast.getTextOfLatestToast());
        // The age field takes text set directly, so the birthday dialog is not needed here.
        type(profile, R.id.et_age, "1995-01-01");
        profile.findViewById(R.id.bt_complete).performClick();
        assertEquals("最少选择一个兴趣", ShadowToast.getTextOfLatestToast());
        // The fourth tag click is refused, because at most three interests may be chosen.
        for (String tag : new String[]{"跑步", "骑行", "自驾", "徒步"}) {
            clickText(profile, tag);
        }
        assertEquals("最多选择三个兴趣", ShadowToast.getTextOfLatestToast());
        // None of the failed submits started another screen.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    /**
     * A phone-and-password login that ends on IndexActivity must leave the session in config.
     */
    @Test
    public void logInByPhoneAndPasswordStoresTheSession() {
        String phone = newPhone();
        register(phone, "secret1");
        // completeProfile gives the account a nickname, so login goes to IndexActivity instead of
        // the profile step.
        completeProfile(phone, "secret1", "小明");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone_num, phone);
        type(login, R.id.et_psw, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(IndexActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The saved token and id must equal the server's user record.
        assertEquals(userByPhone(phone).get("token"), config().getString("token", ""));
        assertEquals(userByPhone(phone).get("id"), config().getString("id", ""));
        assertEquals("小明", config().getString("USER_LOGIN_NICKNAME", ""));
        // The password is kept in config only in a form that PswUtils.matches accepts, never as
        // the plain text.
        assertFalse(config().getString("userLoginPsw", "").contains("secret1"));
        assertTrue(PswUtils.matches("secret1", config().getString("userLoginPsw", "")));
    }

    /**
     * Covers a wrong password, an unknown phone and missing input; none of them may start a screen
     * or save a token.
     */
    @Test
    public void loginRefusesAWrongPasswordAnUnknownPhoneAndMissingInput() {
        String phone = newPhone();
        register(phone, "pw");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are checked locally in order, phone then password, with no request sent.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone_num, phone);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_psw, "wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password and an unknown phone give the same toast.
        await(() -> ShadowToast.showedToast("此账号不正确或者密码错误"));
        // Resetting the toast record stops the next await from passing on the toast that was
        // already shown.
        ShadowToast.reset();
        type(login, R.id.et_phone_num, newPhone());
        login.findViewById(R.id.btn_login).performClick();
        await(() -> ShadowToast.showedToast("此账号不正确或者密码错误"));
        // The progress overlay is hidden again after a refused login.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.rl_pro).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", config().getString("token", ""));

        // ll_agree toggles the consent box, which starts checked; once it is unchecked, login is
        // refused before any input check.
        login.findViewById(R.id.ll_agree).performClick();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请阅读并同意服务条款", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Saved credentials let LoginActivity move on during setup, before any click.
     */
    @Test
    public void savedCredentialsLogInAtOnce() {
        // Token, birthday, interests and phone are saved together; with all four present, the
        // login screen forwards to IndexActivity and finishes.
        config().edit().putString("token", "t").putString("USER_LOGIN_BIRTHDAY", "1990")
                .putString("USER_LOGIN_INTEREST_TAG", "跑步").putString("userLoginPhone", newPhone()).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(IndexActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        // Emptying only the interest tag is enough to keep the login screen open.
        config().edit().putString("USER_LOGIN_INTEREST_TAG", "").commit();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    /**
     * Covers the reset-password path: new code, new password, then a login with it.
     */
    @Test
    public void resetThePasswordWithACodeThenLogInWithTheNewOne() {
        String phone = newPhone();
        register(phone, "old-pass");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forget-password link starts RetakePassWordActivity.
        login.findViewById(R.id.tv_forget_psw).performClick();
        RetakePassWordActivity reset = Robolectric.buildActivity(RetakePassWordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(reset, R.id.et_register_phone_num, phone);
        type(reset, R.id.et_verify, newCode(reset, R.id.btn_get_verify_code, phone));
        type(reset, R.id.et_psw, "new-pass");
        type(reset, R.id.et_psw_confirm, "new-pass");
        reset.findViewById(R.id.btn_submit).performClick();
        await(reset::isFinishing);
        // The server holds the new password; locally it is stored under psw only in matched form.
        assertEquals("new-pass", userByPhone(phone).get("password"));
        assertFalse(config().getString("psw", "").contains("new-pass"));
        assertTrue(PswUtils.matches("new-pass", config().getString("psw", "")));

        type(login, R.id.et_phone_num, phone);
        type(login, R.id.et_psw, "new-pass");
        login.findViewById(R.id.btn_login).performClick();
        // The new password works. Because this account's profile was never completed, login goes
        // to the profile step.
        assertEquals(RegisterNextActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    /**
     * Covers a password mismatch, a wrong code and an unknown phone; none of them may change the
     * stored password.
     */
    @Test
    public void passwordResetRefusesAMismatchAWrongCodeAndAnUnknownPhone() {
        String phone = newPhone();
        register(phone, "old-pass");
        RetakePassWordActivity reset = Robolectric.buildActivity(RetakePassWordActivity.class).setup().get();
        type(reset, R.id.et_register_phone_num, phone);
        String code = newCode(reset, R.id.btn_get_verify_code, phone);
        // A deliberately wrong code. The password mismatch is checked locally before the code is
        // sent.
        type(reset, R.id.et_verify, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.et_psw, "new-pass");
        type(reset, R.id.et_psw_confirm, "new-pas");
        reset.findViewById(R.id.btn_submit).performClick();
        // The mismatch toast ("passwords differ") is immediate, so no await is needed.
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_psw_confirm, "new-pass");
        reset.findViewById(R.id.btn_submit).performClick();
        await(() -> ShadowToast.showedToast("验证码错误"));
        // A number that was never registered, sent with the same wrong code.
        type(reset, R.id.et_register_phone_num, newPhone());
        reset.findViewById(R.id.btn_submit).performClick();
        await(() -> ShadowToast.showedToast("该手机号未注册"));
        assertFalse(reset.isFinishing());
        // The stored password is unchanged after all three refusals.
        assertEquals("old-pass", userByPhone(phone).get("password"));
    }

    /**
     * Covers the two third-party login buttons: neither may start a screen.
     */
    @Test
    public void qqAndWeChatLoginEndInTheirStandIns() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first third-party button shows the progress overlay at once and hides it when the
        // attempt ends.
        login.findViewById(R.id.tv_qq_login).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_pro).getVisibility());
        await(() -> login.findViewById(R.id.rl_pro).getVisibility() == View.INVISIBLE);
        login.findViewById(R.id.tv_wchat_login).performClick();
        // The second one needs its client app installed; without it, it shows a toast and never
        // shows the overlay.
        assertEquals("请安装微信客户端再进行登陆", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.rl_pro).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Consent is required for any login button, and both terms links open their pages.
     */
    @Test
    public void theTermsOpenTheServersPagesAndTheConsentToggles() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Unchecking the consent box, which starts checked, makes even a third-party login refused
        // with the read-and-agree toast.
        login.findViewById(R.id.ll_agree).performClick();
        assertFalse(((CheckBox) login.findViewById(R.id.checkbox)).isChecked());
        login.findViewById(R.id.tv_qq_login).performClick();
        assertEquals("请阅读并同意服务条款", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_terms).performClick();
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertTrue(shownTexts(terms).contains("服务条款"));
        // The terms page is loaded from the server's base URL plus this path.
        assertEquals(server.baseUrl() + "ge_app/index.php?m=api3&c=Web&a=terms",
                shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
        login.findViewById(R.id.tv_terms2).performClick();
        // The second terms link opens its own activity.
        assertEquals(Terms2Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * An update prompt appears when the server's version is newer. In the optional case the user
     * can postpone and go on to login; in the mandatory case the only way on is the download.
     */
    @Test
    public void aNewerVersionPromptsAnUpdateThatCanWaitOrMustBeDownloaded() {
        // Clears the firststart flag before the launcher runs.
        config().edit().putBoolean("firststart", false).commit();
        // Takes the server's first version row. Its max and status are saved here and restored in
        // finally, so later jobs see the row unchanged.
        Map<String, Object> latest = server.store.table("version").get(0);
        Object max = latest.get("max"), status = latest.get("status");
        try {
            // A max of 9.9 makes the launcher show the update dialog with that version number.
            latest.put("max", "9.9");
            FlahActivity optional = Robolectric.buildActivity(FlahActivity.class).setup().get();
            await(() -> ShadowDialog.getLatestDialog() != null && shownTexts(ShadowDialog.getLatestDialog()).contains("版本更新:版本号 9.9"));
            clickText(ShadowDialog.getLatestDialog(), "暂不更新");
            assertEquals(LoginActivity.class.getName(), nextStarted(optional).getComponent().getClassName());

            // Status "3" makes the update mandatory: the dialog has no postpone button and the
            // launcher does not go on.
            latest.put("status", "3");
            ShadowDialog.reset();
            FlahActivity forced = Robolectric.buildActivity(FlahActivity.class).setup().get();
            await(() -> ShadowDialog.getLatestDialog() != null);
            assertFalse(shownTexts(ShadowDialog.getLatestDialog()).contains("暂不更新"));
            clickText(ShadowDialog.getLatestDialog(), "立即下载");
            DownloadManager downloads = (DownloadManager) forced.getSystemService(Context.DOWNLOAD_SERVICE);
            // The launcher saves the download id under "plato" in downloadplato; the request with
            // that id must point at the server's apk.
            long id = forced.getSharedPreferences("downloadplato", Context.MODE_PRIVATE).getLong("plato", -1);
            assertEquals(server.baseUrl() + "ge_app/Uploads/app.apk",
                    shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
            assertNull(shadowOf(forced).getNextStartedActivity());
        } finally {
            latest.put("max", max);
            latest.put("status", status);
        }
    }

    /**
     * Without a reachable server, the launcher shows an error dialog and closes instead of going
     * on.
     */
    @Test
    public void withoutTheServerTheLauncherSaysSoAndCloses() {
        String before = URLs.BASE_URL;
        try {
            // Points the app at port 1 on loopback, where the version request is expected to fail.
            URLs.BASE_URL = "http://127.0.0.1:1/";
            FlahActivity flah = Robolectric.buildActivity(FlahActivity.class).setup().get();
            await(() -> ShadowDialog.getLatestDialog() != null);
            // The network-error dialog appears; confirming it closes the launcher without starting
            // another screen.
            assertTrue(shownTexts(ShadowDialog.getLatestDialog()).contains("网络异常，请联网后重试!"));
            clickText(ShadowDialog.getLatestDialog(), "确定");
            assertTrue(flah.isFinishing());
            assertNull(shadowOf(flah).getNextStartedActivity());
        } finally {
            URLs.BASE_URL = before;
        }
    }

    // --- helpers shared with ProfileJobsTest

    static SharedPreferences config() {
        // The app's "config" preferences, which the jobs read and also write directly.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the shown text (an interest tag, a dialog button). */
    static void clickText(Activity activity, String text) {
        tapShownText(activity.getWindow().getDecorView(), text);
    }

    static void clickText(Dialog dialog, String text) {
        tapShownText(dialog.getWindow().getDecorView(), text);
    }

    static List<String> shownTexts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and their subtrees are skipped. A TextView's children are never visited, so
        // a button counts as one text.
        if (view.isShown() && view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        } else if (view.isShown() && view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static Map<String, Object> userByPhone(String phone) {
        // Scans every stored user and fails the job if none has this phone.
        for (Map<String, Object> user : server.store.users.values()) {
            if (phone.equals(user.get("phone"))) {
                return user;
            }
        }
        throw new AssertionError("no user with phone " + phone);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> userdata(String phone) {
        // The server-side profile fields (nickname, interest, birthDay, sex) are nested under
        // "userdata".
        return (Map<String, Object>) userByPhone(phone).get("userdata");
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> privatedata(String phone) {
        return (Map<String, Object>) userByPhone(phone).get("userprivatedata");
    }

    /** Clicks the view that asks for an SMS code to the phone; the new code, from the stand-in's log. */
    static String newCode(Activity activity, int button, String phone) {
        // Counts codes already sent before the click, so an earlier code for this phone is not
        // taken for the new one.
        int before = codesSent(phone);
        activity.findViewById(button).performClick();
        await(() -> codesSent(phone) > before);
        return smsCode(phone);
    }

    private static int codesSent(String phone) {
        int count = 0;
        for (String line : server.log()) {
            // Only log lines of this exact SMS-code form for this phone are counted.
            if (line.startsWith("SMS to " + phone + ": code ")) {
                count++;
            }
        }
        return count;
    }
}
