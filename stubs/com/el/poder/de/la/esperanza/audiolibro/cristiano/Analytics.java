/*
 * Stand-in for an analytics service: none can be had here, so each screen that is shown is only
 * written to the log.
 */
package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import android.util.Log;

public final class Analytics {

    public static void logScreen(String type, String title) {
        Log.i("Analytics", type + ": " + title);
    }
}
