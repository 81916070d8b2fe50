package com.el.poder.de.la.esperanza.audiolibro.cristiano;

public final class AdConfig {

    /**
     * The ad slots of a screen.
     */
    public enum Placement {
        CONTENT
    }
}
