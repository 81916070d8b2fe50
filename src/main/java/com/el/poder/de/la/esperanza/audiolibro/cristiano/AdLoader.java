package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    /**
     * Fills the container with the banner for the placement, replacing a banner already there.
     */
    public static void loadBanner(Activity activity, LinearLayout container, AdConfig.Placement placement) {
        container.removeAllViews();
        container.addView(new AdBanner(activity));
    }
}
