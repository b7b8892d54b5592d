package com.lanterix.craftingandbuilding2021;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.sun.net.httpserver.HttpsServer;
import com.unity3d.ads.UnityAds;

import configstore.ConfigStore;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app as its start does: serves a config file with the config-store stand-in, launches
 * MainActivity in Robolectric, runs its background download and moves the app clock. Every line
 * printed meanwhile is kept, with the app time before it.
 */
class AppHost {
    /**
     * StringBuffer rather than StringBuilder because the config server's handler prints from its
     * own thread, not the main looper.
     */
    final StringBuffer lines = new StringBuffer();
    final ActivityController<MainActivity> activity;
    private final HttpsServer server;
    /**
     * Kept so that close() can restore it, and so that the wrapping stream below still writes to
     * the real console.
     */
    private final PrintStream console = System.out;
    private final long start = SystemClock.uptimeMillis();
    private boolean dialogShowing = false;

    AppHost(String configFile) throws Exception {
        // Only println(String) is caught. Other print calls reach the console without the time and
        // are not kept, so count() misses them.
        System.setOut(new PrintStream(console, true) {
            @Override
            public void println(String line) {
                // For example, a line printed 1234 ms after start comes out as "[   1.2 s] line".
                line = String.format("[%6.1f s] %s", (SystemClock.uptimeMillis() - start) / 1000.0, line);
                lines.append(line).append('\n');
                super.println(line);
            }
        });
        server = ConfigStore.start(configFile);
        // AsyncTasks queue on this paused executor, so the config download runs at runAll(), after
        // setup() has taken the activity to resumed.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        background.runAll();
        // One pass with no time moved handles what the download and the ad loads posted, before
        // the constructor returns.
        run(0);
    }

    static AppHost withConfig(String json) throws Exception {
        Path file = Files.createTempFile("config", ".json");
        Files.writeString(file, json);
        // The file goes only when the JVM exits, not at close().
        file.toFile().deleteOnExit();
        return new AppHost(file.toString());
    }

    /** Moves the app clock by ms, in steps of 100 ms, printing when the loading dialog shows and goes. */
    void run(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        do {
            // Math.min keeps the last step from passing end. For example, run(250) moves 100, 100,
            // then 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, end - SystemClock.uptimeMillis())));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a change is printed, so a dialog that stays up gives one line. Only the latest
            // dialog is looked at.
            if (dialogShowing != (dialog != null && dialog.isShowing())) {
                dialogShowing = !dialogShowing;
                System.out.println(dialogShowing ? "loading dialog shown: " + label(dialog).getText() : "loading dialog gone");
            }
        } while (SystemClock.uptimeMillis() < end);
    }

    /** Moves the app clock until one more line holds text, for at most ms; false if none came. */
    boolean runUntil(String text, long ms) {
        int before = count(text);
        long end = SystemClock.uptimeMillis() + ms;
        // Lines that held text before the call don't count toward the wait.
        while (count(text) == before && SystemClock.uptimeMillis() < end) {
            run(100);
        }
        return count(text) > before;
    }

    int count(String text) {
        int n = 0;
        // The search resumes at i + 1, so overlapping matches count: "aa" in "aaa" gives 2.
        for (int i = lines.indexOf(text); i >= 0; i = lines.indexOf(text, i + 1)) {
            n++;
        }
        return n;
    }

    static TextView label(Dialog dialog) {
        // The label is the second child of the parent of view 11, the spinner. Another layout
        // makes these casts fail.
        return (TextView) ((ViewGroup) dialog.findViewById(11).getParent()).getChildAt(1);
    }

    void close() {
        server.stop(0);
        System.setOut(console);
        // These flags are static and outlive a test, so they are cleared for the next one.
        MobileAds.noFill = AudienceNetworkAds.noFill = UnityAds.noFill = false;
    }
}
