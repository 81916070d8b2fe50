package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public final class IntentHelper {

    /**
     * Whether the store links go to a store other than Amazon's and Google Play's. This app is
     * published in no such store, so it is fixed at false.
     */
    private static boolean otherStoreEnabled = false;

    /**
     * Starts the screen that an app link names, andromo://<screen class>/<page>, with the page as
     * its NAVIGATION_PAGE extra. False when the app has no such screen.
     */
    public static boolean openAppLink(Activity activity, Uri uri) {
        try {
            Intent intent = new Intent(activity, Class.forName(activity.getPackageName() + "." + uri.getHost()));
            String page = uri.getPath();
            if ((page != null) && !page.equals("")) {
                intent.putExtra("com.el.poder.de.la.esperanza.audiolibro.cristiano.NAVIGATION_PAGE", page);
            }
            activity.startActivity(intent);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the URL in the browser. Throws ActivityNotFoundException when no app can view it.
     */
    public static void openInBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The intent that hands an sms or smsto link to a messaging app.
     */
    public static Intent createIntent(Uri uri, String scheme) {
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The Amazon id of a Google Play details?id=<package> link, "android?p=<package>", or "" when
     * the link names no app.
     */
    public static String getAmazonAppId(String appLink) {
        Uri link = Uri.parse("market://" + appLink);
        String id = link.getQueryParameter("id");
        if (!"details".equals(link.getHost()) || (id == null) || id.equals("")) {
            return "";
        }
        return "android?p=" + id;
    }

    public static boolean isOtherStoreAvailable() {
        return otherStoreEnabled;
    }

    /**
     * The other store's link for the app link, null when there is none: with no other store
     * configured, there never is.
     */
    public static String getStoreAppId(Context context, String appLink) {
        return null;
    }

    /**
     * Opens the store's own link, or the web link in the browser when no app takes the first.
     */
    public static void openStoreLink(Context context, String storeUri, String webUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            openInBrowser(context, webUrl);
        }
    }
}
