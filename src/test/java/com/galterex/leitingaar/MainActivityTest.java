/*
 * Robolectric tests that tap MainActivity's buttons by name and read the results the activity
 * writes into the test_txt view, with a StubServer from TestSupport answering as the backend. They
 * cover login with the activation and real-name steps, visitor login, the account center, logout,
 * quit, pay, customer service, the network check and the language switch. Each checks both the
 * visible text and what the server recorded.
 */
package com.galterex.leitingaar;

import static com.pritatix.stub.TestSupport.pass;
import static com.pritatix.stub.TestSupport.screen;
import static com.pritatix.stub.TestSupport.tap;
import static com.pritatix.stub.TestSupport.type;
import static com.pritatix.stub.TestSupport.until;
import static com.pritatix.stub.TestSupport.untilScreen;
import static com.pritatix.stub.TestSupport.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.stub.StubServer;
import com.pritatix.stub.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer mServer;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        mServer = TestSupport.server();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Every result check here reads this text, so tests clear it before an action whose result
     * could match text already present.
     */
    private String text() {
        return ((TextView) mActivity.findViewById(R.id.test_txt)).getText().toString();
    }

    /** Logs in an account that the server has already activated and bound. */
    private StubServer.Account loggedIn() {
        // The server-side flags are set before this login runs, so it should end with status 1 and
        // show no activation or real-name screen.
        StubServer.Account account = TestSupport.loginAgainAs(mActivity, a -> {
            a.activated = true;
            a.realNameBound = true;
        });
        until("login", () -> text().contains("\"status\":\"1\""));
        return account;
    }

    @Test
    public void loginAsksForActivationThenRealName() {
        tap(mActivity, "btn_login");
        untilScreen("activate_edit");
        // ACT-0000 is expected to be refused. The check after the toast confirms that the
        // activation screen stays up for a retry.
        type(mActivity, "activate_edit", "ACT-0000");
        tap(mActivity, "common_submit");
        untilToast("wrong activation code");
        assertTrue(screen().contains("activate_edit"));
        type(mActivity, "activate_edit", "ACT-1001");
        TestSupport.nextLogin();
        tap(mActivity, "common_submit");
        untilScreen("real_name_input_view");
        // Cancelling real name here still ends in a successful login. In SdkErrorPathTest,
        // guideCount is set and the same cancel fails the login.
        tap(mActivity, "real_name_authority_cancel_button");
        String userId = mServer.account(PhoneUtil.getUniqueSerial(mActivity)).userId;
        until("login result", () -> text().contains("\"status\":\"1\"") && text().contains(userId));
    }

    @Test
    public void forcedRealNameBindingLogsIn() {
        StubServer.Account account = TestSupport.loginAgainAs(mActivity, a -> {
            a.activated = true;
            // guideCount 1 without realNameBound brings up the real-name screen, which this test
            // has to complete.
            a.guideCount = 1;
        });
        untilScreen("real_name_input_view");
        tap(mActivity, "real_name_authority_submit_button");
        untilToast("姓名不能为空");
        type(mActivity, "real_name_input_view", "张三");
        // This number fails the check digit. The same digits ending in a lower-case x pass,
        // because the dialog upper-cases the ID before checking.
        type(mActivity, "id_card_number_input_view", "110105194912310021");
        tap(mActivity, "real_name_authority_submit_button");
        untilToast("身份证号格式不正确");
        assertTrue(screen().contains("real_name_input_view"));
        type(mActivity, "id_card_number_input_view", "11010519491231002x");
        tap(mActivity, "real_name_authority_submit_button");
        // A completed binding reports adult 1 in the login result and sets realNameBound on the
        // server account.
        until("login result", () -> text().contains("\"adult\":\"1\""));
        assertTrue(account.realNameBound);
    }

    @Test
    public void visitorLogin() {
        StubServer.Account account = loggedIn();
        TestSupport.nextLogin();
        ((TextView) mActivity.findViewById(R.id.test_txt)).setText("");
        // The text was just cleared, so the earlier login's user id cannot satisfy the
        // visitor-login wait.
        tap(mActivity, "btn_visitorLogin");
        until("visitor login", () -> text().contains("登录成功") && text().contains(account.userId));
    }

    @Test
    public void accountCenterShowsTheSignedInAccount() {
        tap(mActivity, "btn_accountcenter");
        // Before login the account center shows the not-logged-in text. After loggedIn it must
        // show that account's user id.
        untilScreen("尚未登录");
        tap(mActivity, "button1");
        StubServer.Account account = loggedIn();
        tap(mActivity, "btn_accountcenter");
        untilScreen(account.userId);
    }

    @Test
    public void logout() {
        loggedIn();
        tap(mActivity, "btn_logout");
        until("logout", () -> text().contains("{\"status\":\"1\",\"memo\":\"注销成功\"}"));
        // A second logout, with no one logged in, reports not logged in instead of success.
        tap(mActivity, "btn_logout");
        until("second logout", () -> text().contains("尚未登录"));
    }

    @Test
    public void quitByButtonAndBack() {
        tap(mActivity, "btn_quit");
        until("quit", () -> text().contains("{\"status\":\"1\",\"memo\":\"退出成功\"}"));
        ((TextView) mActivity.findViewById(R.id.test_txt)).setText("");
        // The text was cleared, so the check after the back key only sees what the back-key quit
        // wrote. The activity must also keep running.
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pass(500);
        assertTrue(text().contains("退出成功"));
        assertTrue(!mActivity.isFinishing());
    }

    @Test
    public void payReachesTheServerAndShowsTheUnpaidResult() {
        StubServer.Account account = loggedIn();
        // Counting first makes the check independent of any orders already on the server.
        int orders = mServer.orders().size();
        tap(mActivity, "btn_pay");
        until("pay result", () -> text().contains("{\"status\":\"2\",\"resultMsg\":\"支付未完成\"}"));
        assertEquals(orders + 1, mServer.orders().size());
        // The new order carries the logged-in user id under sid and the demo product name.
        assertTrue(mServer.orders().values().stream().anyMatch(o -> account.userId.equals(o.get("sid")) && "小钻石".equals(o.get("productName"))));
    }

    @Test
    public void customerServiceOpensTheHelpPageLoggedInOrNot() {
        tap(mActivity, "kfzx_unlogin");
        Intent help = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SdkActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/help", help.getStringExtra("url"));
        loggedIn();
        tap(mActivity, "kfzx");
        assertEquals(SdkActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkCheckToastsTheCheckIdAndReportsIt() {
        int events = mServer.events().size();
        tap(mActivity, "btn_login_show");
        // The check id is the toast starting with NC. It is then used as the key into the server's
        // network-check records.
        until("check id toast", () -> TestSupport.toast() != null && TestSupport.toast().startsWith("NC"));
        String checkId = TestSupport.toast();
        assertTrue(mServer.netChecks().get(checkId).contains("设备型号"));
        until("event report", () -> mServer.events().size() > events);
        // The first event after the earlier count must be event 6, carrying the check id as JSON.
        assertEquals("6", mServer.events().get(events).get("event"));
        assertEquals("{\"checkId\":\"" + checkId + "\"}", mServer.events().get(events).get("data"));
    }

    @Test
    public void switchLanguage() {
        tap(mActivity, "btn_login_verify");
        untilScreen("cn | en");
        tap(mActivity, "en");
        assertEquals("en", mActivity.getSharedPreferences("preConfig", 0).getString("language", null));
        assertEquals(Locale.ENGLISH, mActivity.getResources().getConfiguration().getLocales().get(0));
        assertTrue(!screen().contains("cn | en"));
    }
}
