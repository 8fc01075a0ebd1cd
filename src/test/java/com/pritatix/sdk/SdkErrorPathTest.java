/*
 * Robolectric tests for the SDK's failure and edge paths: unreachable or non-JSON servers, refused
 * or overlapping payments, unconfigured plugs, and ChannelService used before its channels load.
 * Settings change through TestSupport.setting. Login and pay results sent to mPayCallback are
 * queued in two lists so tests can wait for them.
 */
package com.pritatix.sdk;

import static com.pritatix.stub.TestSupport.setting;
import static com.pritatix.stub.TestSupport.tap;
import static com.pritatix.stub.TestSupport.until;
import static com.pritatix.stub.TestSupport.untilScreen;
import static com.pritatix.stub.TestSupport.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.galterex.leitingaar.MainActivity;
import com.galterex.leitingaar.R;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelService;
import com.pritatix.stub.StubServer;
import com.pritatix.stub.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

@RunWith(RobolectricTestRunner.class)
public class SdkErrorPathTest {
    private StubServer mServer;
    private MainActivity mActivity;
    private final List<String> mPayResults = new ArrayList<>();
    private final List<String> mLoginResults = new ArrayList<>();
    /**
     * Login and pay results are collected in arrival order, while logout and quit results are
     * ignored.
     */
    private final IPritaTixCallback mPayCallback = new IPritaTixCallback() {
        @Override
        public void loginCallBack(String result) {
            mLoginResults.add(result);
        }

        @Override
        public void payCallBack(String result) {
            mPayResults.add(result);
        }

        @Override
        public void loginOutCallBack(String result) {
        }

        @Override
        public void quitCallBack(String result) {
        }
    };

    @Before
    public void setUp() {
        mServer = TestSupport.server();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text() {
        return ((TextView) mActivity.findViewById(R.id.test_txt)).getText().toString();
    }

    /**
     * orderId is o plus the amount, so order(4) and order(5) carry the distinct ids o4 and o5.
     */
    private static String order(int money) {
        return "{\"money\":" + money + ",\"userId\":\"U5\",\"orderId\":\"o" + money + "\",\"notifyUri\":\"http://notify.example\"}";
    }

    /**
     * Waits for the first queued pay result and removes it, so the next call sees the following
     * result.
     */
    private JSONObject payResult() throws Exception {
        until("pay result", () -> !mPayResults.isEmpty());
        return new JSONObject(mPayResults.remove(0));
    }

    @Test
    public void loginFailsWhenTheServerIsUnreachableOrAnswersGarbage() {
        // Port 1 on the local host gives the network-error result with status -3.
        setting("loginUrl", "http://127.0.0.1:1");
        tap(mActivity, "btn_login");
        until("unreachable", () -> text().contains("{\"status\":\"-3\",\"memo\":\"网络异常，请检查网络\"}"));
        // The help page does not answer with login JSON, which gives -3 with the data-format memo
        // instead.
        setting("loginUrl", "http://127.0.0.1:18080/help?path=");
        TestSupport.nextLogin();
        tap(mActivity, "btn_login");
        until("garbage", () -> text().contains("{\"status\":\"-3\",\"memo\":\"数据格式错误\"}"));
    }

    @Test
    public void cancellingForcedRealNameFailsTheLogin() {
        TestSupport.loginAgainAs(mActivity, a -> {
            a.activated = true;
            a.guideCount = 1;
        });
        untilScreen("real_name_input_view");
        // With guideCount set, the real-name step must be completed, so cancelling it ends in
        // status 2 rather than a login.
        tap(mActivity, "real_name_authority_cancel_button");
        until("login failure", () -> text().contains("{\"status\":\"2\",\"memo\":\"登录失败\"}"));
    }

    @Test
    public void payFailsWhenTheOrderIsRefusedOrTheServerUnreachable() throws Exception {
        PritatixSDK.getInstance().pay(order(0), mPayCallback);
        // Money 0 is refused with code 20001, which the SDK appends to resultMsg.
        assertEquals("bad order:20001", payResult().optString("resultMsg"));
        setting("payUrl", "http://127.0.0.1:1");
        PritatixSDK.getInstance().pay(order(3), mPayCallback);
        JSONObject unreachable = payResult();
        assertEquals("2", unreachable.optString("status"));
        // An unreachable pay server gives status 2 with the data-format memo and code -3.
        assertEquals("数据格式错误:-3", unreachable.optString("resultMsg"));
    }

    @Test
    public void aSecondPayWhileOneRunsIsDropped() throws Exception {
        int orders = mServer.orders().size();
        PritatixSDK.getInstance().pay(order(4), mPayCallback);
        PritatixSDK.getInstance().pay(order(5), mPayCallback);
        // Only the first pay yields a result. Three seconds later no second result has arrived,
        // and the server holds just one new order.
        assertEquals("2", payResult().optString("status"));
        TestSupport.pass(3000);
        assertEquals(0, mPayResults.size());
        assertEquals(orders + 1, mServer.orders().size());
    }

    @Test
    public void plugsThatAreNotConfigured() {
        // The plug list leaves out the customer-service tool, so the help button only toasts and
        // starts no activity.
        setting("plugs", "Paywall,CheckNet");
        tap(mActivity, "kfzx_unlogin");
        untilToast("暂未接入客服工具~");
        assertNull(org.robolectric.Shadows.shadowOf(mActivity).getNextStartedActivity());
        List<Object> answers = new ArrayList<>();
        PritatixSDK.getInstance().start("NoSuchPlug", answers::add, null);
        // An unknown plug name answers 10 through the callback.
        assertEquals("10", answers.get(0));
    }

    /** A channel service over the settings' channels, as PritatixSDK.initSDK makes one. */
    private ChannelService channelService(Observable load) {
        ChannelService service = new ChannelService(new String[]{"pritatix"}, load, new CallBackService(mActivity));
        service.initSDK(mActivity, mPayCallback);
        return service;
    }

    private static Observable loadObservable() {
        // java.util.Observable only notifies after setChanged, so this override marks the
        // observable changed first and every notifyObservers call reaches the observers.
        return new Observable() {
            @Override
            public void notifyObservers() {
                setChanged();
                super.notifyObservers();
            }
        };
    }

    @Test
    public void loginCalledBeforeTheChannelsLoadRunsOnceTheyDo() {
        Observable load = loadObservable();
        ChannelService service = channelService(load);
        // login runs before the load signal and must still produce a result once notifyObservers
        // fires.
        service.login(mPayCallback);
        load.notifyObservers();
        until("login result", () -> !mLoginResults.isEmpty());
    }

    @Test
    public void unknownPlatformOrNoAccountModuleLeavesTheChannelWorking() {
        // A service with no channels and no callback service must accept register and findPwd with
        // null arguments.
        ChannelService unloaded = new ChannelService(new String[0], loadObservable(), null);
        unloaded.register(null);
        unloaded.findPwd(null);
        Observable load = loadObservable();
        ChannelService service = channelService(load);
        load.notifyObservers();
        List<Integer> answers = new ArrayList<>();
        service.connect("nosuch", answers::add);
        untilToast("登录失败");
        service.disconnect("nosuch", answers::add);
        // Together, connect and disconnect on an unknown platform leave exactly one answer, -1,
        // and a login-failure toast.
        assertEquals(Collections.singletonList(-1), answers);
        // The channel still logs in after the unknown-platform calls.
        service.login(mPayCallback);
        until("login result", () -> !mLoginResults.isEmpty());
    }

    @Test
    public void networkCheckServiceUnreachable() throws Exception {
        // Both the setting and the start argument point at the unreachable port.
        setting("netCheckAddress", "127.0.0.1:1");
        List<Object> answers = new ArrayList<>();
        PritatixSDK.getInstance().start("CheckNet", answers::add, "127.0.0.1:1");
        until("check answer", () -> !answers.isEmpty());
        JSONObject answer = new JSONObject(String.valueOf(answers.get(0)));
        // The answer is a JSON string with status 0 and the network-error message.
        assertEquals("0", answer.optString("status"));
        assertEquals("网络异常，请检查网络", answer.optString("message"));
    }
}
