/*
 * Returns to ActionScript the stored state of the key code passed as the first argument. The
 * result is 1 while the key is held, and 0 if it was released, was never seen, or no map exists
 * yet.
 */
package com.renvarel.gameinputane.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.renvarel.gameinputane.GameInputExtensionContext;

public class GameInputGetButtonFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        GameInputExtensionContext ctx = (GameInputExtensionContext)context;
        try {
            if (args != null && args[0] != null) {
                int key = args[0].getAsInt();
                if (ctx.buttons != null) {
                    // A key never seen is not in the map and counts as released.
                    Integer state = ctx.buttons.get(key);
                    result = FREObject.newObject(state == null ? 0 : state);
                } else {
                    result = FREObject.newObject(0);
                }
            }
        } catch (Exception ex) {
            // pass
        }
        // The result stays null if args is null or empty, if its first element is null, or if
        // reading the argument throws, because the exception is swallowed.
        return result;
    }
}
