/*
 * Holds the input state that the native functions share. Listeners installed by init pass key and
 * joystick events in through addKeyEvent and setJoystick, and getButton and getJoystick read the
 * stored values back. getFunctions maps the four names callable from ActionScript to their
 * handlers.
 */
package com.renvarel.gameinputane;

import android.app.Activity;
import android.view.KeyEvent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.renvarel.gameinputane.functions.GameInputGetButtonFunction;
import com.renvarel.gameinputane.functions.GameInputHasGameControllerFunction;
import com.renvarel.gameinputane.functions.GameInputInitFunction;
import com.renvarel.gameinputane.functions.GameInputJoystickFunction;

import java.util.HashMap;
import java.util.Map;

public class GameInputExtensionContext extends FREContext {
    private static String TAG = "[GameInputANE]";

    public Activity activity;
    /**
     * Maps a key code to 1 (pressed) or 0 (released). It is null until init or the first key event
     * creates it.
     */
    public Map<Integer,Integer> buttons;
    public float joystickX = 0;
    public float joystickY = 0;

    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put("init", new GameInputInitFunction());
        functionMap.put("getButton", new GameInputGetButtonFunction());
        functionMap.put("hasGameController", new GameInputHasGameControllerFunction());
        functionMap.put("getJoystick", new GameInputJoystickFunction());
        return functionMap;
    }

    @Override
    public void dispose() {
        // Only the activity reference is cleared; the button map and the joystick values are kept.
        this.activity = null;
    }

    /**
     * Stores 1 while a key is down and 0 once it is released; any action other than
     * KeyEvent.ACTION_UP counts as pressed.
     */
    public void addKeyEvent(int keyCode, int action) {
        if (this.buttons == null) {
            this.buttons = new HashMap<Integer, Integer>();
        }
        this.buttons.put(keyCode, action == KeyEvent.ACTION_UP ? 0 : 1);
    }

    public void setJoystick(int index, float value) {
        // Axis values are snapped to -1, 0 or 1, and any magnitude below 0.4 counts as centred.
        // For example, 0.3 gives 0, -0.7 gives -1 and 0.5 gives 1.
        if (Math.abs(value) < 0.4f) value = 0.0f;
        if (value < 0) value = -1.0f;
        else if (value > 0) value = 1.0f;

        // Index 0 sets X and any other index sets Y.
        if (index == 0) {
            this.joystickX = value;
        } else {
            this.joystickY = value;
        }
    }
}
