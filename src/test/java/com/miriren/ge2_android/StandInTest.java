package com.miriren.ge2_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.index_ui.bean.PhoneLoginBean;
import com.miriren.ge2_android.index_ui.bean.SendCodeBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.utils.PswUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backendstub.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' base: one backend stand-in on 127.0.0.1 for the whole run, on the free port the build
 * reserved; the build also points the app at it the way a run is (the system property
 * MyApplication reads). And waiting for answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected static BackendServer server;
    private static int phones;

    static {
        try {
            server = BackendServer.start(Integer.parseInt(System.getProperty("stand-in.port")));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void freshRetrofit() {
        RetrofitHelper.retrofitInstance = null;
    }

    /** Runs the main looper (50 ms of its clock a step) until the condition holds; fails after 30 s. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper for a second of real time, for answers that nothing shown waits on. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Runs the action with the app pointed at a closed port, so that its requests fail, and settles. */
    protected static void offline(Runnable action) {
        String before = URLs.BASE_URL;
        try {
            URLs.BASE_URL = "http://127.0.0.1:1/";
            RetrofitHelper.retrofitInstance = null;
            action.run();
            settle();
        } finally {
            URLs.BASE_URL = before;
            RetrofitHelper.retrofitInstance = null;
        }
    }

    /** Scrolls the list to its end while the server can't be reached, so that a page fails, then to its end again. */
    protected static void scrollPastAFailedPage(RecyclerView list) {
        offline(() -> list.scrollBy(0, 100000));
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
    }

    /** The first answer of an Observable, waited for on the main looper. */
    protected static <T> T first(rx.Observable<T> request) {
        final AtomicReference<T> answer = new AtomicReference<>();
        request.compose(com.miriren.ge2_android.net.RxJavaHelper.<T>observeOnMainThread()).subscribe(answer::set);
        await(() -> answer.get() != null);
        return answer.get();
    }

    protected static HttpService api() {
        return RetrofitHelper.createApi(HttpService.class);
    }

    /** A phone number no test has used yet. */
    protected static synchronized String newPhone() {
        return String.format("139%08d", ++phones);
    }

    /** The last SMS code the stand-in wrote to its log for the phone. */
    protected static String smsCode(String phone) {
        List<String> log = server.log();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("SMS to " + phone + ": code ")) {
                return log.get(i).substring(log.get(i).lastIndexOf(' ') + 1);
            }
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /** Registers a new user with the phone and password, through the app's own requests. */
    protected static void register(String phone, String password) {
        HashMap<String, String> send = new HashMap<>();
        send.put("phone", phone);
        send.put("codeType", "1");
        first(api().sendCodeDate(send));
        HashMap<String, String> form = new HashMap<>();
        form.put("receiveData", "{\"identityType\":\"0\",\"phone\":\"" + phone + "\",\"code\":\"" + smsCode(phone)
                + "\",\"password\":\"" + password + "\"}");
        assertTrue("2".equals(first(api().register(form)).getStatus()));
    }

    /** Fills the public profile that the login screen asks for before the main screen. */
    protected static void completeProfile(String phone, String password, String nickname) {
        PhoneLoginBean.DataBean data = login(phone, password);
        HashMap<String, String> form = new HashMap<>();
        form.put("uid", data.getUserInfo().getId());
        form.put("token", data.getToken());
        form.put("updateType", "1");
        form.put("updateData", "{\"nickname\":\"" + nickname + "\",\"birthDay\":\"1990\",\"interest\":\"跑步\",\"sex\":\"1\"}");
        assertTrue("2".equals(first(api().requestUpdateUserinfo(form)).getStatus()));
    }

    /** Signs in as the app's login does: the user id and token in the "config" preferences. */
    protected static PhoneLoginBean.DataBean signIn(String phone, String password) {
        PhoneLoginBean.DataBean data = login(phone, password);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("id", data.getUserInfo().getId()).putString("token", data.getToken())
                .putString("userLoginPhone", phone).putString("userLoginPsw", PswUtils.hash(password)).commit();
        return data;
    }

    /** A new user with a complete profile, signed in; returns the phone (password "pw"). */
    protected static String newSignedInUser(String nickname) {
        String phone = newPhone();
        register(phone, "pw");
        completeProfile(phone, "pw", nickname);
        signIn(phone, "pw");
        return phone;
    }

    /** How many calls of the action the stand-in has answered so far. */
    protected static int calls(String action) {
        int count = 0;
        for (String line : server.log()) {
            if (line.startsWith(action + " ")) {
                count++;
            }
        }
        return count;
    }

    /** The activity that the one given starts next, waited for. */
    protected static Intent nextStarted(Activity activity) {
        final AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> next.get() != null || next.compareAndSet(null, shadowOf(activity).getNextStartedActivity()) && next.get() != null);
        return next.get();
    }

    /** Hands the result the child set when it finished back to the parent that started it with the intent. */
    protected static void returnResult(Activity parent, Intent started, Activity child) {
        assertTrue("not finished", child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the shown text (waited for) in the view tree: the nearest clickable view holding it. */
    protected static void tapShownText(android.view.View root, String text) {
        final AtomicReference<android.view.View> found = new AtomicReference<>();
        await(() -> {
            found.set(findText(root, text));
            return found.get() != null;
        });
        android.view.View view = found.get();
        while (!view.isClickable() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
    }

    private static android.view.View findText(android.view.View view, String text) {
        if (!view.isShown()) {
            return null;
        } else if (view instanceof android.widget.TextView) {
            return text.equals(((android.widget.TextView) view).getText().toString()) ? view : null;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the TextViews that show on the activity's screen now. */
    protected static List<String> shownTexts(Activity activity) {
        return Launcher.shownTexts(activity);
    }

    /** Logs in by phone and password; the answer's data. */
    protected static PhoneLoginBean.DataBean login(String phone, String password) {
        HashMap<String, String> form = new HashMap<>();
        form.put("phone", phone);
        form.put("password", password);
        return first(api().requestPhoneLogin(form)).getData();
    }
}
