/*
 * Robolectric tests that start an AIR host activity, take the extension context registered as
 * pritatix and call its functions by name through TestSupport.call, as a game would. Results come
 * back either as the call's return value or as coded events such as LOGINCALLBACK, PAYCALLBACK and
 * PAYWALLCALLBACK, which event() collects in order. Screens, toasts, logs, preferences, files and
 * StubServer records are checked as well. PayApp's paid flag is shared state: some tests set it
 * and tearDown resets it.
 */
package com.galterex.leitingaar;

import static com.pritatix.stub.TestSupport.call;
import static com.pritatix.stub.TestSupport.lastEvent;
import static com.pritatix.stub.TestSupport.pass;
import static com.pritatix.stub.TestSupport.screen;
import static com.pritatix.stub.TestSupport.tap;
import static com.pritatix.stub.TestSupport.type;
import static com.pritatix.stub.TestSupport.until;
import static com.pritatix.stub.TestSupport.untilScreen;
import static com.pritatix.stub.TestSupport.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.util.ExceptionReportUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.stub.HostSession;
import com.pritatix.stub.PayApp;
import com.pritatix.stub.StubServer;
import com.pritatix.stub.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PritatixExtensionTest {
    /**
     * These are game-side paywall data. Money 600 appears on the pay button as 6.0, and redeemInfo
     * is the text the redeem help screen must show.
     */
    private static final String PAYWALL = "{\"money\":600,\"titleText\":\"Unlock the full game\",\"contentText\":\"Buy once\","
            + "\"redeemInfo\":\"Codes come with the box\",\"userId\":\"U1\",\"zoneId\":\"1\",\"roleId\":\"r1\",\"roleName\":\"Clink\","
            + "\"orderId\":\"g1\",\"notifyUri\":\"http://notify.example\",\"productName\":\"Full game\"}";
    /**
     * This is a plain pay order. Tests swap its orderId to send a second, distinct order.
     */
    private static final String ORDER = "{\"money\":600,\"zoneId\":\"1\",\"roleName\":\"Clink\",\"userId\":\"U1\",\"orderId\":\"g2\","
            + "\"notifyUri\":\"http://notify.example\",\"productName\":\"Full game\"}";
    private StubServer mServer;
    private FREContext mContext;
    private Activity mActivity;
    /**
     * event() ignores events before this count. The count starts at the value taken just before
     * init.
     */
    private int mEvents;

    @Before
    public void setUp() {
        mServer = TestSupport.server();
        Map<String, FREContext> contexts = new HashMap<>();
        // startAirHost puts the contexts it creates into this map, keyed by extension name.
        mActivity = HostSession.startAirHost(contexts).get();
        mContext = contexts.get("pritatix");
        mEvents = TestSupport.eventCount();
        // init is called in every test before any other extension function.
        call(mContext, "init");
        pass(100);
    }

    @After
    public void tearDown() {
        // Resetting here stops a test that sets the flag from making a later test's payment
        // succeed.
        PayApp.setPaid(false);
    }

    /**
     * Waits for an event with this code newer than mEvents and returns its payload. It then moves
     * mEvents to the current count, so a second call for the same code needs a newer event.
     */
    private String event(String code) {
        until(code, () -> lastEvent(code, mEvents) != null);
        String level = lastEvent(code, mEvents);
        mEvents = TestSupport.eventCount();
        return level;
    }

    private String activatedAndBoundUser() {
        // The first login creates the device's account on the server. Its flags are then changed,
        // and a second login must succeed.
        call(mContext, "login");
        event("LOGINCALLBACK");
        StubServer.Account account = mServer.account(PhoneUtil.getUniqueSerial(mActivity));
        account.activated = true;
        account.realNameBound = true;
        TestSupport.nextLogin();
        call(mContext, "login");
        assertTrue(event("LOGINCALLBACK").contains("\"status\":\"1\""));
        return account.userId;
    }

    @Test
    public void initPassesTheLifecycleOn() {
        ShadowLog.clear();
        // PAUSED and DESTROYED from the AIR activity wrapper must reach the extension as onPause
        // and onDestory lines under the ANE log tag.
        AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityStateChanged(AndroidActivityWrapper.ActivityState.PAUSED);
        AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityStateChanged(AndroidActivityWrapper.ActivityState.DESTROYED);
        assertTrue(ShadowLog.getLogsForTag("ANE").stream().anyMatch(l -> l.msg.equals("onPause")));
        assertTrue(ShadowLog.getLogsForTag("ANE").stream().anyMatch(l -> l.msg.equals("onDestory")));
        assertEquals("Evoland", call(mContext, "getPropertiesValue", "gameName"));
    }

    @Test
    public void loginActivateAndGetUserId() {
        call(mContext, "login");
        JSONObject need = json(event("LOGINCALLBACK"));
        // A fresh device first gets status 9, after which activate opens the activation screen.
        assertEquals("9", need.optString("status"));
        call(mContext, "activate");
        untilScreen("activate_edit");
        type(mActivity, "activate_edit", "ACT-1002");
        TestSupport.nextLogin();
        tap(mActivity, "common_submit");
        untilScreen("real_name_input_view");
        tap(mActivity, "real_name_authority_cancel_button");
        JSONObject login = json(event("LOGINCALLBACK"));
        assertEquals("1", login.optString("status"));
        // The user id from the status 9 result stays the same after activation, and getUserId
        // returns it.
        assertEquals(need.optString("userId"), login.optString("userId"));
        assertEquals(login.optString("userId"), call(mContext, "getUserId"));
    }

    @Test
    public void accountCenterLogoutAndQuit() {
        String userId = activatedAndBoundUser();
        call(mContext, "accountCenter");
        untilScreen(userId);
        tap(mActivity, "button1");
        call(mContext, "logout");
        // Logout and quit each answer with one event carrying the same JSON that the demo activity
        // shows.
        assertEquals("{\"status\":\"1\",\"memo\":\"注销成功\"}", event("LOGOUTCALLBACK"));
        call(mContext, "quit");
        assertEquals("{\"status\":\"1\",\"memo\":\"退出成功\"}", event("QUITCALLBACK"));
    }

    @Test
    public void roleReportsReachTheServer() {
        String userId = activatedAndBoundUser();
        // Only reports after this count are checked, so reports already on the server do not
        // matter.
        int reports = mServer.roleReports().size();
        String role = "{\"roleId\":\"r1\",\"roleName\":\"Clink\",\"level\":\"5\"}";
        call(mContext, "loginReport", role);
        call(mContext, "createRoleReport", role);
        call(mContext, "levelUpReport", role);
        until("reports", () -> mServer.roleReports().size() == reports + 3);
        List<Map<String, String>> sent = mServer.roleReports().subList(reports, reports + 3);
        // Each type must appear exactly once, without relying on the order in which the three
        // reports arrive.
        for (String type : new String[]{"login", "createRole", "levelUp"}) {
            assertEquals(type, 1, sent.stream().filter(r -> type.equals(r.get("type"))).count());
        }
        for (Map<String, String> report : sent) {
            // Every report keeps the role JSON as sent and adds the logged-in user id and the game
            // name.
            assertEquals(role, report.get("data"));
            assertEquals(userId, report.get("userId"));
            assertEquals("evoland12", report.get("game"));
        }
    }

    @Test
    public void payDispatchesThePayResult() {
        activatedAndBoundUser();
        call(mContext, "pay", ORDER);
        JSONObject unpaid = json(event("PAYCALLBACK"));
        assertEquals("2", unpaid.optString("status"));
        assertEquals("支付未完成", unpaid.optString("resultMsg"));
        // Once PayApp reports paid, an order with a fresh id succeeds. The server marks it paid
        // under the pritatixNo from the result.
        PayApp.setPaid(true);
        call(mContext, "pay", ORDER.replace("g2", "g3"));
        JSONObject paid = json(event("PAYCALLBACK"));
        assertEquals("1", paid.optString("status"));
        assertEquals("600", paid.optString("money"));
        assertEquals("1", mServer.orders().get(paid.optString("pritatixNo")).get("paid"));
    }

    @Test
    public void payWallShowsTheGameDataAndPaysOrCloses() {
        call(mContext, "payWall", PAYWALL);
        untilScreen("[paywall_title_text] Unlock the full game | [paywall_content_text] Buy once | [paywall_pay_btn] 6.0元支持");
        // While unpaid, the pay button answers -1. Closing answers 2 and removes the paywall. Once
        // paid, the button answers 0.
        tap(mActivity, "paywall_pay_btn");
        assertEquals("-1", event("PAYWALLCALLBACK"));
        call(mContext, "payWall", PAYWALL);
        untilScreen("paywall_pay_btn");
        tap(mActivity, "close_iv");
        assertEquals("2", event("PAYWALLCALLBACK"));
        assertTrue(!screen().contains("paywall"));
        PayApp.setPaid(true);
        call(mContext, "payWall", PAYWALL.replace("g1", "g4"));
        untilScreen("paywall_pay_btn");
        tap(mActivity, "paywall_pay_btn");
        assertEquals("0", event("PAYWALLCALLBACK"));
    }

    @Test
    public void payWallRedeemCode() {
        call(mContext, "payWall", PAYWALL);
        untilScreen("paywall_use_redeem_code");
        tap(mActivity, "paywall_use_redeem_code");
        untilScreen("redeem_edit_content");
        // The redeem help screen shows redeemInfo from the paywall data, and its back button
        // returns to code entry.
        tap(mActivity, "redeem_bottom_ly");
        untilScreen("[redeem_info_content] Codes come with the box");
        tap(mActivity, "redeem_info_iv_back");
        untilScreen("redeem_edit_content");
        tap(mActivity, "redeem_submit");
        untilToast("请输入兑换码");
        type(mActivity, "redeem_edit_content", "GIFT-9999");
        tap(mActivity, "redeem_submit");
        // GIFT-9999 is refused, and the result screen shows the server message with code 1.
        // Closing it returns to code entry for another try.
        untilScreen("[redeem_result_text] 激活失败 | [redeem_result_msg] no such code：1");
        tap(mActivity, "iv_close");
        untilScreen("redeem_edit_content");
        type(mActivity, "redeem_edit_content", "GIFT-0001");
        tap(mActivity, "redeem_submit");
        untilScreen("[redeem_result_text] 激活成功");
        tap(mActivity, "iv_close");
        // Only closing a successful redeem makes the paywall answer 1 and leaves no redeem screen.
        assertEquals("1", event("PAYWALLCALLBACK"));
        assertTrue(!screen().contains("redeem"));
    }

    @Test
    public void helperOpensTheHelpPage() {
        activatedAndBoundUser();
        call(mContext, "helper", "12", "Clink", "1");
        assertEquals(SdkActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedUserInfo() {
        call(mContext, "saveUserInfo", "{\"userId\":\"U78\",\"token\":\"a\"}");
        call(mContext, "saveUserInfo", "{\"userId\":\"U8\",\"token\":\"b\"}");
        call(mContext, "saveUserInfo", "{\"userId\":\"U7\",\"token\":\"c\"}");
        call(mContext, "saveUserInfo", "{\"userId\":\"U8\",\"token\":\"c\"}");
        // getUserInfo returns the latest save. The id list keeps each id once, in the order first
        // saved: U78, U8, U7. U8's second save adds nothing, and U78 does not hide U8.
        assertEquals("{\"userId\":\"U8\",\"token\":\"c\"}", call(mContext, "getUserInfo"));
        assertEquals("U78,U8,U7", call(mContext, "getLocalUserIds"));
    }

    @Test
    public void unlockAndPayInfoSurviveInExternalStorage() {
        // Each pair holds the function-name part and the key in the data preferences.
        for (String[] kind : new String[][]{{"Unlock", "UNLOCK"}, {"Pay", "PAY"}}) {
            assertNull(call(mContext, "get" + kind[0] + "Info"));
            call(mContext, "save" + kind[0] + "Info");
            assertEquals("1", call(mContext, "get" + kind[0] + "Info"));
            // With the preference removed, the value must still read 1, so the getter also finds a
            // copy kept outside that file.
            mActivity.getSharedPreferences("data", Context.MODE_PRIVATE).edit().remove(kind[1]).commit();
            assertEquals("1", call(mContext, "get" + kind[0] + "Info"));
        }
    }

    @Test
    public void decryptUseDes() throws Exception {
        assertEquals("解锁码 evoland-42", call(mContext, "decryptUseDES", "8XdtOVrZJ+EUE/6dp1rGfpWwjRnp802i"));
        // Input that is not cipher text yields null rather than failing the call.
        assertNull(call(mContext, "decryptUseDES", "not a cipher text"));
    }

    @Test
    public void checkNameCountsListedWordsInAnyCase() {
        // The result is the number of listed words found in the name, compared regardless of case
        // and returned as a string.
        assertEquals("0", call(mContext, "checkName", "Clink"));
        assertEquals("1", call(mContext, "checkName", "Admin"));
        assertEquals("3", call(mContext, "checkName", "GMadmin"));
    }

    @Test
    public void deviceInfoTipsAndLog() throws Exception {
        JSONObject info = json(call(mContext, "getDeviceInfo"));
        for (String key : new String[]{"mac", "imei", "serialno", "androidId", "oaid"}) {
            assertTrue(key, info.has(key));
        }
        assertEquals("channelType for an unset key", "100001", call(mContext, "getPropertiesValue", "nothing"));
        call(mContext, "showTips", "saved");
        assertEquals("saved", TestSupport.toast());
        call(mContext, "logD", "from the game");
        assertTrue(ShadowLog.getLogsForTag("[SDKLogDFunction]").stream().anyMatch(l -> l.msg.equals("from the game")));
    }

    @Test
    public void eventReportGoesToTheLogOrTheMonitorPlugs() throws Exception {
        File log = new File(Environment.getExternalStorageDirectory(), ExceptionReportUtil.EVENT_LOG);
        call(mContext, "eventReport", "LogMonitor", "level", "3");
        // LogMonitor and an empty plug name both append the name and value, joined by a space, to
        // the event log.
        assertTrue(Files.readString(log.toPath()).contains("level 3"));
        call(mContext, "eventReport", "", "boss", "won");
        assertTrue(Files.readString(log.toPath()).contains("boss won"));
        long size = log.length();
        call(mContext, "eventReport", "Nobody", "lost", "1");
        // An unknown plug name writes nothing, so the file size stays the same.
        assertEquals(size, log.length());
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            // A parse failure becomes an assertion error carrying the text, so a failed test shows
            // the raw event.
            throw new AssertionError(text, e);
        }
    }
}
