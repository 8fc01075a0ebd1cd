/*
 * Connects Android input to the shared context. It resets the button map, then attaches key and
 * generic-motion listeners to the view that has focus in the AIR activity. Key events become
 * pressed or released flags, and joystick moves become snapped X and Y values, which getButton and
 * getJoystick read later.
 */
package com.renvarel.gameinputane.functions;

import android.app.Activity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.renvarel.gameinputane.GameInputExtensionContext;

import java.util.HashMap;

public class GameInputInitFunction implements FREFunction {
    private static String TAG = "[GameInputANE]";
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        final GameInputExtensionContext ctx = (GameInputExtensionContext)context;
        Activity activity = context.getActivity();
        // Because the map starts empty, keys pressed before this call read as released.
        ctx.buttons = new HashMap<Integer,Integer>();

        // A focused view is required, and only events dispatched to that view are captured.
        final View focusedView = activity.getCurrentFocus();
        focusedView.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                ctx.addKeyEvent(keyCode, event.getAction());
                // Returning false leaves the event unconsumed, so normal handling still takes
                // place.
                return false;
            }
        });

        focusedView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View view, MotionEvent event) {
                // Only joystick-source move events update the axes, with AXIS_X stored at index 0
                // and AXIS_Y at index 1.
                if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) ==
                        InputDevice.SOURCE_JOYSTICK &&
                        event.getAction() == MotionEvent.ACTION_MOVE) {

                    ctx.setJoystick(0, event.getAxisValue(MotionEvent.AXIS_X));
                    ctx.setJoystick(1, event.getAxisValue(MotionEvent.AXIS_Y));
                }
                return false;
            }
        });
        ctx.activity = activity;
        return null;
    }
}
