package com.miriren.ge2_android;

import android.widget.EditText;

import com.miriren.ge2_android.index_ui.activity.FlahActivity;
import com.miriren.ge2_android.index_ui.activity.GuideActivity;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.index_ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import devlight.io.library.ntb.NavigationTabBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The program's start: launcher, guide on the first run, login, the main screen and its tabs. */
public class StartTest extends StandInTest {

    @Test
    public void launcherThenLoginReachesTheMainScreenWithItsTabs() {
        String phone = newPhone();
        register(phone, "secret1");
        // The nickname "小跑" is the text that marks the tab at index 3 further down.
        completeProfile(phone, "secret1", "小跑");

        // Two separate launcher instances are built: the first must open the guide and the second
        // must open login, so the launcher has to remember across instances that the guide was
        // already shown.
        Intent next = nextStarted(Robolectric.buildActivity(FlahActivity.class).setup().get());
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        next = nextStarted(Robolectric.buildActivity(FlahActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.et_psw)).setText("secret1");
        // The login answer comes back asynchronously, so nextStarted keeps running the main looper
        // until the next activity has been started.
        login.findViewById(R.id.btn_login).performClick();
        next = nextStarted(login);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
        NavigationTabBar tabs = (NavigationTabBar) index.findViewById(R.id.ntb_horizontal);
        assertEquals(4, tabs.getModels().size());
        await(() -> shownTexts(index).contains("奔跑吧部落"));
        tabs.setModelIndex(2);
        await(() -> shownTexts(index).contains("咖啡兑换券"));
        tabs.setModelIndex(3);
        await(() -> shownTexts(index).contains("小跑"));
        tabs.setModelIndex(1);
        // Index 1 only has to show something without the nickname; if the previous tab were still
        // on screen, "小跑" would still be among the shown texts.
        await(() -> !shownTexts(index).contains("小跑") && !shownTexts(index).isEmpty());
    }
}
