package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import android.net.Uri;

public final class UriBuilder {

    /**
     * The Uri handed to another app, its scheme in lower case. The code is the caller's own and
     * is passed through unread.
     */
    public static Uri withFlags(Uri uri, int code) {
        return uri.normalizeScheme();
    }

    /**
     * The link as a browser address: a link without a scheme becomes an http one.
     */
    public static Uri toWebUri(Uri uri) {
        if (uri.getScheme() == null) {
            return Uri.parse("http://" + uri);
        }
        return uri.normalizeScheme();
    }
}
