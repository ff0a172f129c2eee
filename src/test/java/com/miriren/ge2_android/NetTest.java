package com.miriren.ge2_android;

import com.google.gson.Gson;
import com.miriren.ge2_android.index_ui.bean.PhoneLoginBean;
import com.miriren.ge2_android.index_ui.bean.RegisterBean;
import com.miriren.ge2_android.index_ui.bean.SendCodeBean;
import com.miriren.ge2_android.index_ui.bean.UserDataBean;
import com.miriren.ge2_android.module.mine.bean.UpdateInfoResultBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;

import org.junit.Test;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The account requests of net/ (AppActionImpl, HttpService) against the backend stand-in. */
public class NetTest extends StandInTest {

    private static <T> T viaAppAction(java.util.function.Consumer<ActionCallbackListener<T>> call) {
        final AtomicReference<T> answer = new AtomicReference<>();
        call.accept(new ActionCallbackListener<T>() {
            @Override
            public void onSuccess(T data) {
                answer.set(data);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                throw new AssertionError(message);
            }
        });
        await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        String phone = newPhone();
        SendCodeBean sent = viaAppAction(l -> new AppActionImpl().sendCodeDate(new HashMap<String, String>(), phone, "1", l));
        assertEquals("2", sent.getStatus());
        register(phone, "secret1");
        PhoneLoginBean.DataBean data = login(phone, "secret1");
        assertNotEquals("", data.getToken());
        assertNotEquals("", data.getUserInfo().getId());
    }

    @Test
    public void aWrongCodeIsRefused() {
        String phone = newPhone();
        NetTest.<SendCodeBean>viaAppAction(l -> new AppActionImpl().sendCodeDate(new HashMap<String, String>(), phone, "1", l));
        String wrong = smsCode(phone).equals("000000") ? "111111" : "000000";
        HashMap<String, String> form = new HashMap<>();
        form.put("receiveData", "{\"identityType\":\"0\",\"phone\":\"" + phone + "\",\"code\":\"" + wrong + "\",\"password\":\"x\"}");
        RegisterBean answer = first(api().register(form));
        assertNotEquals("2", answer.getStatus());
    }

    @Test
    public void aProfileFieldChangesAndReadsBack() {
        String phone = newPhone();
        register(phone, "pw");
        PhoneLoginBean.DataBean data = login(phone, "pw");
        HashMap<String, String> base = new HashMap<>();
        base.put("uid", data.getUserInfo().getId());
        base.put("token", data.getToken());
        UpdateInfoResultBean answer = viaAppAction(l -> new AppActionImpl().requestUpdateUserinfo(base, "1", "{\"nickname\":\"Runner\"}", l));
        assertEquals("2", answer.getStatus());
        UserDataBean userdata = new Gson().fromJson(login(phone, "pw").getUserInfo().getUserdata(), UserDataBean.class);
        assertEquals("Runner", userdata.getNickname());
    }

    @Test
    public void aBadTokenIsAnsweredAsTokenUtilsExpects() {
        String phone = newPhone();
        register(phone, "pw");
        HashMap<String, String> base = new HashMap<>();
        base.put("uid", login(phone, "pw").getUserInfo().getId());
        base.put("token", "stale");
        UpdateInfoResultBean answer = viaAppAction(l -> new AppActionImpl().requestUpdateUserinfo(base, "1", "{\"nickname\":\"x\"}", l));
        assertEquals("-100", answer.getStatus());
    }
}
