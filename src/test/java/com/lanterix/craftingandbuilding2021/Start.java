package com.lanterix.craftingandbuilding2021;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README's start command, run with -Dtest=Start): launches MainActivity in
 * Robolectric with the config-store stand-in serving -Dconfig (default stubs/config.json), plays
 * -Dminutes of app time (default 10), then pauses and destroys the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        AppHost app = new AppHost(System.getProperty("config", "stubs/config.json"));
        // Long.getLong gives 10 when -Dminutes is unset or not a number; 10 minutes is 600 000 ms
        // of app time.
        app.run(Long.getLong("minutes", 10) * 60_000);
        app.activity.pause().stop().destroy();
        System.out.println("activity paused and destroyed");
        app.close();
    }
}
