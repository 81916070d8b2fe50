package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import android.net.Uri;

public final class UriUtils {

    /**
     * Longest text that formatForDisplay leaves whole.
     */
    private static final int MAX_DISPLAY_LENGTH = 40;

    /**
     * True for an app link, andromo://<screen class>/<page>.
     */
    public static boolean isAppLink(Uri uri) {
        return "andromo".equals(uri.getScheme());
    }

    /**
     * The link as a person reads it, with escaped characters decoded.
     */
    public static String getDisplayName(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * Shortens the text to MAX_DISPLAY_LENGTH characters, ending a cut text with an ellipsis.
     */
    public static String formatForDisplay(String text) {
        if (text.length() <= MAX_DISPLAY_LENGTH) {
            return text;
        }
        return text.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
    }

    /**
     * The tel: Uri of the number in a tel link, for ACTION_DIAL.
     */
    public static Uri toTelUri(Uri uri) {
        return Uri.fromParts("tel", uri.getSchemeSpecificPart(), null);
    }

    /**
     * True for the app's own bundled pages (file:).
     */
    public static boolean isLocalUri(Uri uri) {
        return "file".equals(uri.getScheme());
    }
}
