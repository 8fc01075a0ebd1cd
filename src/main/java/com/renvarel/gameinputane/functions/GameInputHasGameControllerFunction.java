/*
 * Tells ActionScript whether any attached input device reports a gamepad or joystick source. It
 * scans every device id the system lists, collects the ids that match and returns true if at least
 * one was found.
 */
package com.renvarel.gameinputane.functions;

import android.view.InputDevice;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.util.ArrayList;

public class GameInputHasGameControllerFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject isGamepad = null;
        ArrayList<Integer> gamepads = new ArrayList<Integer>();
        int[] deviceIds = InputDevice.getDeviceIds();
        for (int deviceId : deviceIds) {
            InputDevice dev = InputDevice.getDevice(deviceId);
            int sources = dev.getSources();
            // The masked value must equal the whole constant, so every bit of the source constant
            // must be present and a single shared bit is not enough.
            if (((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
                    || ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
                // Duplicate ids are skipped, although only the size of the list is used.
                if (!gamepads.contains(deviceId)) {
                    gamepads.add(deviceId);
                }
            }
        }

        try {
            // On the wrong thread the exception is printed and null is returned instead of a
            // boolean.
            isGamepad = FREObject.newObject(gamepads.size() > 0);
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }

        return isGamepad;
    }
}
