// The start: runs the app under Robolectric (the Android host) with the stand-in servers started,
// reading commands from standard input. "app" starts MainActivity; "air" plays the AIR runtime:
// an activity with a focused view whose lifecycle states reach the two extensions, which are
// called by function name. See HostSession for the commands.
package com.pritatix.stub;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Launcher {

    public static void main(String[] args) {
        String mode = args.length > 0 ? args[0] : "app";
        if (!"app".equals(mode) && !"air".equals(mode)) {
            System.err.println("usage: Launcher app|air");
            System.exit(2);
        }
        System.setProperty("stub.mode", mode);
        Result result = new JUnitCore().run(HostSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 1 when the session failed, 2 on bad usage.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
