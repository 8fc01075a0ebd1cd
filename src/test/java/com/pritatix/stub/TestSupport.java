/*
 * Gives tests a way to drive the SDK and its extensions from the outside. server() starts one
 * shared in-process server, and its state carries across every test in the process. until and pass
 * advance Robolectric's main looper in small steps so that posted UI work and background replies
 * both get a chance to land. tap, type and screen work on HostSession's views by id or text. call
 * invokes extension functions by name, and lastEvent with eventCount reads back the status events
 * recorded on the AndroidActivityWrapper singleton.
 */
package com.pritatix.stub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Test helpers: the stand-in servers, letting time pass, the screen, and calling functions. */
public final class TestSupport {

    private TestSupport() {
    }

    public static StubServer server() {
        // Zeroes BaseUtil's static lastClickTime by reflection so a click guard left armed by an
        // earlier test cannot swallow the next tap; StubServer.start hands back the same instance
        // on every call, so accounts and used codes persist between tests.
        try {
            Field lastClick = BaseUtil.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
            return StubServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets time pass, with background work and main-thread messages running, until done holds. */
    public static void until(String what, BooleanSupplier done) {
        // Checks before each step, so a condition that already holds returns without moving time;
        // 300 steps of pass(100) allow about 30 s of looper time and about 3 s of real sleep
        // before failing.
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            pass(100);
        }
        // The current screen text goes into the failure message so a timeout shows what was
        // displayed instead.
        fail("timed out waiting for " + what + "; screen: " + screen());
    }

    public static void pass(long ms) {
        try {
            // The brief real sleep lets work on other threads, such as HTTP calls to StubServer,
            // finish and post results before idleFor advances the main looper's clock by ms and
            // runs what became due.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets a real second go by, as the login's repeat guard counts wall-clock time. */
    public static void nextLogin() {
        try {
            // 1001 rather than 1000 puts the next tap strictly past the one-second window.
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Taps login on the test screen so that the server makes this device's account (its activation
     * page is closed), sets the account up, then taps login again.
     */
    public static StubServer.Account loginAgainAs(Activity activity, Consumer<StubServer.Account> setUp) {
        // The first tap makes the server meet this device's serial; loginVerify then creates an
        // unactivated account and the activation screen appears, so the account can only be
        // fetched after untilScreen sees activate_edit.
        tap(activity, "btn_login");
        untilScreen("activate_edit");
        // Looked up by the same serial the SDK sends, so setUp edits the very record the second
        // login reads; server() also clears the click guard again here.
        StubServer.Account account = server().account(PhoneUtil.getUniqueSerial(activity));
        setUp.accept(account);
        tap(activity, "common_close");
        // Without this wait the second login tap falls inside the repeat guard.
        nextLogin();
        tap(activity, "btn_login");
        return account;
    }

    public static String screen() {
        return HostSession.screen(HostSession.topWindow());
    }

    public static void untilScreen(String text) {
        until("screen showing " + text, () -> screen().contains(text));
    }

    public static void tap(Activity activity, String id) {
        // performClick runs the handler at once; pass(600) then lets anything it posted run.
        HostSession.find(activity, id).performClick();
        pass(600);
    }

    /**
     * Sets the text without passing time; a view that is not a TextView throws ClassCastException.
     */
    public static void type(Activity activity, String id, String text) {
        ((android.widget.TextView) HostSession.find(activity, id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void untilToast(String text) {
        // Only the latest toast is compared, and exactly, so a matching toast that another toast
        // has replaced never satisfies this.
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Changes one loaded SDK setting. */
    public static void setting(String key, String value) {
        try {
            // Writes into PropertiesUtil's static sProperties, so the change stays for later tests
            // in the same process unless something sets it back.
            Field field = PropertiesUtil.class.getDeclaredField("sProperties");
            field.setAccessible(true);
            ((Properties) field.get(null)).setProperty(key, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static String call(FREContext context, String function, Object... args) {
        try {
            FREObject[] objects = new FREObject[args.length];
            for (int i = 0; i < args.length; i++) {
                // Integers go across as int values and everything else as its String.valueOf text,
                // e.g. 96 becomes an int, 0.5 becomes "0.5" and null becomes "null".
                objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i]) : FREObject.newObject(String.valueOf(args[i]));
            }
            // An unknown function name yields null from the map, and the resulting
            // NullPointerException surfaces as an AssertionError.
            FREObject result = context.getFunctions().get(function).call(context, objects);
            return result == null ? null : result.getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The level of the last status event with that code after the first skip events, or null. */
    public static String lastEvent(String code, int skip) {
        List<String[]> events = AndroidActivityWrapper.GetAndroidActivityWrapper().getStatusEvents();
        String level = null;
        // Starting at skip lets a test take eventCount() before an action and see only newer
        // events; later matches overwrite earlier ones, e.g. [(A,x),(B,y),(A,z)] with skip 1 gives
        // z and with skip 3 gives null.
        for (int i = skip; i < events.size(); i++) {
            if (events.get(i)[0].equals(code)) {
                level = events.get(i)[1];
            }
        }
        return level;
    }

    public static int eventCount() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getStatusEvents().size();
    }
}
