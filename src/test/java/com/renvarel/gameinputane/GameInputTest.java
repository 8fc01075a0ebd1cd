/*
 * Runs the game input extension under Robolectric. Before each test, setUp starts the AIR host
 * through HostSession, picks the context registered as "gameinput" and calls its init. Each test
 * then feeds real Android input, such as key events on the activity, joystick motion on the
 * focused view or a gamepad added to the shadow InputManager. It reads the results back through
 * the extension's functions, whose answers arrive as strings.
 */
package com.renvarel.gameinputane;

import static com.pritatix.stub.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.adobe.fre.FREContext;
import com.pritatix.stub.HostSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameInputTest {
    private FREContext mContext;
    private Activity mActivity;

    @Before
    public void setUp() {
        Map<String, FREContext> contexts = new HashMap<>();
        mActivity = HostSession.startAirHost(contexts).get();
        // A host that registered no "gameinput" context leaves this null, and the init call below
        // then fails.
        mContext = contexts.get("gameinput");
        call(mContext, "init");
    }

    private void joystick(float x, float y) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        coords.setAxisValue(MotionEvent.AXIS_Y, y);
        long now = SystemClock.uptimeMillis();
        // The event goes to whichever view has focus, so the host must have a focused view. It is
        // a single-pointer ACTION_MOVE from SOURCE_JOYSTICK that carries only the X and Y axes.
        mActivity.getCurrentFocus().dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[]{new MotionEvent.PointerProperties()}, new MotionEvent.PointerCoords[]{coords},
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0));
    }

    @Test
    public void buttonsFollowKeyDownAndUp() {
        // 96 is KeyEvent.KEYCODE_BUTTON_A; a key that was never pressed must read "0", not fail.
        assertEquals("a key never pressed", "0", call(mContext, "getButton", 96));
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 96));
        assertEquals("1", call(mContext, "getButton", 96));
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 96));
        assertEquals("0", call(mContext, "getButton", 96));
    }

    @Test
    public void joystickSnapsOutsideTheDeadZone() {
        // Axes snap to -1, 0 or 1: X at 0.35 reads 0.0 while 0.4 reads 1.0, and Y at -0.6 reads
        // -1.0 while 0.1 reads 0.0, so the cut-off lies above 0.35 and at or below 0.4. Index 0 is
        // X and 1 is Y.
        joystick(0.35f, -0.6f);
        assertEquals("0.0", call(mContext, "getJoystick", 0));
        assertEquals("-1.0", call(mContext, "getJoystick", 1));
        joystick(0.4f, 0.1f);
        assertEquals("1.0", call(mContext, "getJoystick", 0));
        assertEquals("0.0", call(mContext, "getJoystick", 1));
    }

    @Test
    public void hasGameControllerAnswersFromTheInputDevices() {
        // Expects false while no input device declares gamepad sources.
        assertEquals("false", call(mContext, "hasGameController"));
        InputDevice gamepad = new InputDevice.Builder().setId(7).setName("pad")
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build();
        // The device is added after init, so the test requires the answer to reflect devices
        // present at call time.
        shadowOf(mActivity.getSystemService(InputManager.class)).addInputDevice(gamepad);
        assertEquals("true", call(mContext, "hasGameController"));
    }
}
