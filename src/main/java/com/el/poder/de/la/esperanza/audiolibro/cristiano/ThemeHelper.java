/*
 * Resolves the theme's colorPrimary, following references, into a packed color int, which
 * AndromoActivity paints behind screens that ask.
 */
package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeHelper {

    /**
     * The colorPrimary of the context's theme.
     */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
