package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

/**
 * Makes the device refuse intents that no installed app takes, and installs apps that view links.
 */
final class Viewers {

    static void checkActivities() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Installs an app that views links of the scheme, as a browser does for http. */
    static void install(String scheme) throws Exception {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View_" + scheme);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }
}
