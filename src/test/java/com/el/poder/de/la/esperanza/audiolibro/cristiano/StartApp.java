/*
 * Builds whichever activity the package's launch intent names under Robolectric, prints its title
 * and each list entry, and, when the open system property equals an entry's text, taps it and
 * passes the started intent to report. report prints a toast if one was shown, else builds the
 * started screen and prints its title and loaded page, or prints the action and data of an intent
 * meant for another app.
 */
package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: the README's start command. It starts the app in its host, Robolectric, prints what
 * the launcher shows and, with -Dopen="<entry title>", taps that entry and prints what came of it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launcher comes from the manifest's launch entry rather than a fixed class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Screen: " + launcher.getTitle());
        int tapped = -1;
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  - " + list.getItemAtPosition(i));
            // A null property never equals an entry, so without -Dopen nothing is tapped; with
            // repeated titles the last match wins.
            if (list.getItemAtPosition(i).equals(System.getProperty("open"))) {
                tapped = i;
            }
        }
        if (tapped >= 0) {
            list.performItemClick(null, tapped, tapped);
            report(shadowOf(launcher).getNextStartedActivity());
        }
    }

    private static void report(Intent sent) throws Exception {
        System.out.println("Tapped " + System.getProperty("open") + ":");
        // A toast is checked first because a store link that no app takes shows one and starts
        // nothing.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        } else if (sent == null) {
            System.out.println("  nothing was started");
        } else if (sent.getComponent() != null) {
            // A component means a screen of this app, built from the same intent so an extra such
            // as the page reaches it; it is expected to hold webView1.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(sent.getComponent().getClassName()).asSubclass(Activity.class), sent).setup().get();
            WebView webView = screen.findViewById(R.id.webView1);
            System.out.println("  screen: " + screen.getTitle());
            System.out.println("  page: " + shadowOf(webView).getLastLoadedUrl());
        } else {
            System.out.println("  intent: " + sent.getAction() + " " + sent.getData());
        }
    }
}
