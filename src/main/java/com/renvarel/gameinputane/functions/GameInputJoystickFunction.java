/*
 * Returns the snapped joystick value, -1, 0 or 1, for the axis chosen by the first argument. It
 * returns null when the argument is missing or cannot be read.
 */
package com.renvarel.gameinputane.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.renvarel.gameinputane.GameInputExtensionContext;

public class GameInputJoystickFunction implements FREFunction {
    private static String TAG = "[GameInputANE]";
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        GameInputExtensionContext ctx = (GameInputExtensionContext)context;
        try {
            if (args != null && args[0] != null) {
                int key = args[0].getAsInt();
                // 0 selects X, and any other number, such as 1 or 5, selects Y.
                double joystickValue = key == 0 ? ctx.joystickX : ctx.joystickY;
                result = FREObject.newObject(joystickValue);
            }
        } catch (Exception ex) {
            // pass
        }
        return result;
    }
}
