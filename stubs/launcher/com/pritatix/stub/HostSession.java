// The host session that Launcher runs under Robolectric. It prints what a person would see (toasts,
// the top window's text, status events, function results, SDK log lines) and reads commands:
//   call <pritatix|gameinput> <function> [args]  call an extension function (air mode); an argument
//                                               starting with { or " takes the rest of the line
//   state <STARTED|RESTARTED|RESUMED|PAUSED|STOPPED|DESTROYED>  move the host activity (air mode)
//   tap <id|text>       click the view with that id name (android ids too), or else that text
//   type <id> <text>    put text into a field of the top window
//   back                press Back
//   key <down|up> <code>  send a key event to the focused view
//   joystick <x> <y>    send a joystick move to the focused view
//   wait <ms>           let that much time pass
//   show                print the top window again
//   png <file>          save a picture of the screen
//   quit                end (so does the end of input)
package com.pritatix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.MainActivity;
import com.galterex.leitingaar.PritatixSDKExtension;
import com.renvarel.gameinputane.GameInputExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostSession {
    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();
    private final Map<String, FREContext> mContexts = new HashMap<>();
    private ActivityController<AirHostActivity> mAirHost;
    private int mToasts;
    private int mLogs;
    private String mLastScreen = "";

    /** The AIR runtime's activity: one focused view, results passed on to the extensions. */
    public static class AirHostActivity extends Activity {
        private View mStage;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mStage = new View(this);
            mStage.setFocusable(true);
            mStage.setFocusableInTouchMode(true);
            setContentView(mStage);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Test
    public void run() throws Exception {
        StubServer.start();
        mLogs = ShadowLog.getLogs().size();
        if ("air".equals(System.getProperty("stub.mode"))) {
            startAir();
        } else {
            mActivities.add(Robolectric.buildActivity(MainActivity.class).setup());
        }
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if ("quit".equals(line)) {
                break;
            }
            System.out.println("> " + line);
            try {
                command(line);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle();
        }
    }

    private void startAir() {
        AndroidActivityWrapper.GetAndroidActivityWrapper()
                .setStatusEventListener((code, level) -> System.out.println("event: " + code + " " + level));
        mAirHost = startAirHost(mContexts);
        mActivities.add(mAirHost);
    }

    /**
     * Plays the AIR runtime: loads both extensions (their contexts go into contexts), starts the
     * host activity with its focused view and passes its first states on.
     */
    public static ActivityController<AirHostActivity> startAirHost(Map<String, FREContext> contexts) {
        AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
        ActivityController<AirHostActivity> airHost = Robolectric.buildActivity(AirHostActivity.class);
        wrapper.setActivity(airHost.get());
        PritatixSDKExtension pritatix = new PritatixSDKExtension();
        pritatix.initialize();
        // The extensions are initialized and each given its context as soon as the host starts,
        // always with the context type "", whereas under AIR this happens only when ActionScript
        // creates an extension context, and that code chooses the context type.
        contexts.put("pritatix", pritatix.createContext(""));
        GameInputExtension gameInput = new GameInputExtension();
        gameInput.initialize();
        contexts.put("gameinput", gameInput.createContext(""));
        airHost.setup();
        AirHostActivity host = airHost.get();
        host.mStage.requestFocus();
        shadowOf(host).setCurrentFocus(host.mStage);
        // The wrapper hears STARTED and RESUMED only because they are sent here and in state():
        // AirHostActivity forwards nothing of its own lifecycle, only onActivityResult.
        wrapper.onActivityStateChanged(AndroidActivityWrapper.ActivityState.STARTED);
        wrapper.onActivityStateChanged(AndroidActivityWrapper.ActivityState.RESUMED);
        return airHost;
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "call":
                call(words[1], words[2].split("\\s+", 2));
                break;
            case "state":
                state(AndroidActivityWrapper.ActivityState.valueOf(words[1]));
                break;
            case "tap":
                find(words[1]).performClick();
                break;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "back":
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                View root = topWindow();
                root.dispatchKeyEvent(down);
                root.dispatchKeyEvent(up);
                break;
            case "key":
                int action = "up".equals(words[1]) ? KeyEvent.ACTION_UP : KeyEvent.ACTION_DOWN;
                topActivity().dispatchKeyEvent(new KeyEvent(action, Integer.parseInt(words[2])));
                break;
            case "joystick":
                joystick(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                break;
            case "wait":
                pass(Long.parseLong(words[1]));
                break;
            case "show":
                mLastScreen = "";
                break;
            case "png":
                png(words[1]);
                break;
            default:
                System.out.println("unknown command " + words[0]);
        }
    }

    private void call(String extension, String[] rest) throws Exception {
        FREContext context = mContexts.get(extension);
        if (context == null) {
            System.out.println("no extension " + extension + " (air mode has pritatix and gameinput)");
            return;
        }
        FREFunction function = context.getFunctions().get(rest[0]);
        if (function == null) {
            System.out.println("no function " + rest[0]);
            return;
        }
        List<FREObject> args = new ArrayList<>();
        String remaining = rest.length > 1 ? rest[1].trim() : "";
        while (!remaining.isEmpty()) {
            if (remaining.startsWith("{") || remaining.startsWith("\"")) {
                String text = remaining.startsWith("\"") && remaining.endsWith("\"") && remaining.length() > 1
                        ? remaining.substring(1, remaining.length() - 1) : remaining;
                args.add(FREObject.newObject(text));
                break;
            }
            String[] parts = remaining.split("\\s+", 2);
            // Argument types come from the typed text rather than from an ActionScript value, so
            // "7" and "-7" become ints, "1.5" and ".5" doubles, and anything else, such as "1e3"
            // or "true", a string.
            args.add(parts[0].matches("-?\\d+") ? FREObject.newObject(Integer.parseInt(parts[0]))
                    : parts[0].matches("-?\\d*\\.\\d+") ? FREObject.newObject(Double.parseDouble(parts[0]))
                    : FREObject.newObject(parts[0]));
            remaining = parts.length > 1 ? parts[1].trim() : "";
        }
        FREObject result = function.call(context, args.toArray(new FREObject[0]));
        System.out.println("return: " + (result == null ? "null" : result.getAsString()));
    }

    /**
     * Unlike the AIR runtime, which follows its activity's real lifecycle, the state here changes
     * only when a command asks for it, and any name other than the five listed ends in destroy().
     */
    private void state(AndroidActivityWrapper.ActivityState state) {
        switch (state) {
            case STARTED: mAirHost.start(); break;
            case RESTARTED: mAirHost.restart(); break;
            case RESUMED: mAirHost.resume(); break;
            case PAUSED: mAirHost.pause(); break;
            case STOPPED: mAirHost.stop(); break;
            default: mAirHost.destroy(); break;
        }
        AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityStateChanged(state);
    }

    private void joystick(float x, float y) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        coords.setAxisValue(MotionEvent.AXIS_Y, y);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, props,
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
        topActivity().getCurrentFocus().dispatchGenericMotionEvent(event);
    }

    private Activity topActivity() {
        return mActivities.get(mActivities.size() - 1).get();
    }

    /** The visible windows, bottom first. */
    public static List<View> windows() {
        List<View> windows = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.getVisibility() == View.VISIBLE) {
                windows.add(root);
            }
        }
        return windows;
    }

    public static View topWindow() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    private View find(String idName) {
        return find(topActivity(), idName);
    }

    /** The shown view with that id name (the app's or android's) in the top window first, or with that text. */
    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            id = activity.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        View byText = windows.isEmpty() ? null : findText(windows.get(windows.size() - 1), idName);
        if (byText == null) {
            throw new IllegalArgumentException("no view " + idName + " on screen");
        }
        return byText;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void pass(long ms) throws InterruptedException {
        for (long waited = 0; waited < ms; waited += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            report();
        }
    }

    /** Lets background work and posted messages finish, printing what shows meanwhile. */
    private void settle() throws InterruptedException {
        pass(1500);
    }

    private void report() {
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; mLogs < logs.size(); mLogs++) {
            ShadowLog.LogItem item = logs.get(mLogs);
            if (item.tag.startsWith("[") || item.tag.contains("Pritatix") || item.tag.contains("pritatix") || item.tag.equals("ANE")) {
                System.out.println("log: " + item.tag + " " + item.msg);
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(mActivities)) {
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    mActivities.add(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    System.out.println("cannot start " + next);
                }
            }
        }
        for (int i = mActivities.size() - 1; i > 0; i--) {
            if (mActivities.get(i).get().isFinishing()) {
                mActivities.remove(i).pause().stop().destroy();
            }
        }
        List<View> windows = windows();
        String screen = windows.isEmpty() ? mLastScreen : screen(windows.get(windows.size() - 1));
        if (!screen.equals(mLastScreen)) {
            mLastScreen = screen;
            System.out.println("screen: " + screen);
        }
    }

    public static String screen(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            if (!shown.isEmpty() || !id.isEmpty()) {
                sb.append(sb.length() > 0 ? " | " : "").append(id.isEmpty() ? "" : "[" + id + "] ").append(shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    private void png(String file) throws Exception {
        List<View> windows = windows();
        View bottom = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(bottom.getWidth(), 1), Math.max(bottom.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows) {
            canvas.save();
            if (window != bottom) {
                canvas.drawColor(0x66000000);
                canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            }
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
