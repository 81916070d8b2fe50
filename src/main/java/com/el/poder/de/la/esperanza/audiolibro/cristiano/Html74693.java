/*
 * Shows bundled HTML pages from the app's assets, or a default URL from resources, in a WebView.
 * It adds a toolbar refresh action, back-key history navigation and ads below the content.
 * onCreate configures the WebView and installs two inner clients. ChromeClient answers geolocation
 * prompts through the runtime-permission flow, parking the pending callback and origin in fields
 * until onRequestPermissionsResult delivers the outcome. PageClient sends non-web schemes such as
 * tel, mailto, geo and sms to other apps, records the last handled URL, and blanks the view and
 * offers a retry when the page that last started fails. Page start and finish drive the loading
 * flag and the refresh menu item, while onResume and onPause forward lifecycle to the WebView and
 * toggle cookie syncing.
 */
package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html74693 extends AndromoActivity {

    /**
     * Assigned in onCreate; onSaveInstanceState and onKeyDown use it without a null check, so they
     * rely on onCreate having run first.
     */
    WebView webView;
    /**
     * -1 means the theme has not been captured yet; onCreate fills it once, on the first create
     * only.
     */
    int themeColor = -1;
    /**
     * Last URL whose load started, excluding about:blank. Refresh reloads it, and the error
     * handler compares the failing URL against it so that only main-page failures trigger the
     * retry dialog.
     */
    private String startUrl;

    private int pendingCode = -1;
    /**
     * While false, sms and smsto links go through openExternalUri. When true, handleUrl instead
     * hands all but the app's own pages to IntentHelper.openInBrowser.
     */
    private boolean useExternalOpener = false;
    /**
     * True between onResume and onPause; the retry dialog is only shown while this is true.
     */
    private boolean resumed;
    /**
     * Set by onPageStarted and cleared by onPageFinished. onCreateOptionsMenu reads it so that a
     * menu built mid-load still updates the refresh item.
     */
    private boolean loading = false;
    /**
     * When false, the WebView geolocation setting is left off and ChromeClient denies every
     * location prompt.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch for five settings in onCreate: built-in zoom, zoom support, overview mode and
     * wide viewport.
     */
    private boolean zoomEnabled = true;
    /**
     * Static, so one checker is shared by every instance of this screen; isParentReachable queries
     * it with the "material" key.
     */
    private static AndromoActivity.ParentReachabilityChecker reachabilityChecker = new AndromoActivity.ParentReachabilityChecker();

    /**
     * Looks up a public no-argument WebView method by name and invokes it. It does nothing when
     * webView is null, and a missing method, an access failure or an exception thrown inside the
     * call are all swallowed, so lifecycle forwarding is best-effort.
     */
    private void invokeWebViewMethod(String method) {
        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(method);
                m.invoke(webView);
            } catch (NoSuchMethodException e) {
                // Failed to find method
            } catch (IllegalAccessException e) {
                // Method not accessible
            } catch (InvocationTargetException e) {
                // Exception was thrown within the called method
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(com.el.poder.de.la.esperanza.audiolibro.cristiano.R.string.Html74693_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources()
                .getStringArray(com.el.poder.de.la.esperanza.audiolibro.cristiano.R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(com.el.poder.de.la.esperanza.audiolibro.cristiano.R.layout.webview_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Store current theme
        if (themeColor == -1) {
            themeColor = ThemeHelper.getThemeColor(this);
        }

        // Set up the toolbar
        setToolbarTitle(com.el.poder.de.la.esperanza.audiolibro.cristiano.R.string.Html74693_activity_title);

        // Must run before the CookieSyncManager.getInstance calls in onResume, onPause and
        // onPageFinished, because getInstance throws if no instance has been created.
        CookieSyncManager.createInstance(this);

        // The layout set in setContentView must contain a WebView with this id, or the cast and
        // the calls below fail.
        webView = (WebView) findViewById(com.el.poder.de.la.esperanza.audiolibro.cristiano.R.id.webView1);

        // Set chrome client to handle events such as geolocation prompts and database quota
        webView.setWebChromeClient(new ChromeClient());
        // Only enables the WebView side; ChromeClient still checks the same flag before granting a
        // prompt.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        // Set custom WebViewClient to handle unique cases
        webView.setWebViewClient(new PageClient());

        // Set WebView properties
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Points WebSQL storage at the databases folder inside the app's private data directory,
        // built from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // Settings to allow HTTP only content from HTTPS (Lollipop and above)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets HTTPS pages load some HTTP subresources, and the third-party
            // cookie setting allows embedded content to keep cookies. Both APIs exist only from
            // Lollipop, hence the version guard.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // setPluginState first appears in API 8, so it is called only above API level 7.
        if (android.os.Build.VERSION.SDK_INT > 7) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // With zoomEnabled true, pinch zoom works with the on-screen buttons hidden, and pages
        // open zoomed out to fit their wide viewport to the screen width.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false); // Hides the built-in zoom controls
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Enable downloading files
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Hands the download URL and its MIME type to any app that can view it. If no app
                // accepts the intent, it falls back to IntentHelper.openInBrowser with the URL alone, so
                // the type is dropped.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    try {
                        IntentHelper.openInBrowser(webView.getContext(), url);
                    } catch (ActivityNotFoundException ex2) {
                        Toast.makeText(getApplicationContext(), com.el.poder.de.la.esperanza.audiolibro.cristiano.R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Handle page request
        String page = "";
        Intent startIntent = getIntent();
        if (startIntent != null) {
            // getStringExtra returns null when the extra is absent, which is why the check below
            // tests for null as well as empty.
            page = startIntent.getStringExtra("com.el.poder.de.la.esperanza.audiolibro.cristiano.NAVIGATION_PAGE");
        }
        if (page != null && !page.equals("")) {
            String url = "file:///android_asset/Html74693" + page;
            webView.loadUrl(url);

        }
        else if (savedInstanceState != null) {
            // Restores the back/forward list saved by onSaveInstanceState. This only happens when
            // no page was requested, so an explicit navigation wins over restored history.
            webView.restoreState(savedInstanceState);
        }
        else {
            // Retrieve the default page from string resources
            webView.loadUrl(getString(com.el.poder.de.la.esperanza.audiolibro.cristiano.R.string.Html74693_webview_content));
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(com.el.poder.de.la.esperanza.audiolibro.cristiano.R.id.contentAdLayout);
        // Fills the content ad slot under the WebView; onDelayedAdLoad repeats the same call for
        // this slot.
        com.el.poder.de.la.esperanza.audiolibro.cristiano.AdLoader.loadBanner(this, contentAdLayout, com.el.poder.de.la.esperanza.audiolibro.cristiano.AdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(com.el.poder.de.la.esperanza.audiolibro.cristiano.R.menu.webview_options_menu, menu);
        // Keeps the item so the page callbacks can update it. A page may already have started
        // loading before the menu existed, so the item is updated at once in that case.
        refreshItem = menu.findItem(com.el.poder.de.la.esperanza.audiolibro.cristiano.R.id.refresh);
        if (loading) {
            invalidateRefreshItem();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case com.el.poder.de.la.esperanza.audiolibro.cristiano.R.id.refresh:
                if (webView != null) {
                    // Reloads startUrl rather than the current page. After a load error the view
                    // shows about:blank, which is never stored in startUrl, so refresh retries the
                    // page that failed.
                    if (startUrl != null) {
                        webView.loadUrl(startUrl);
                    } else {
                        webView.reload();
                    }
                }
                // The refresh click is consumed even when webView is null.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    MenuItem refreshItem;

    /**
     * Null-safe because page callbacks can fire before onCreateOptionsMenu has captured the item.
     */
    protected final void invalidateRefreshItem() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        // The superclass runs its own handling first, then the content slot is filled again.
        super.onDelayedAdLoad();

        LinearLayout contentAdLayout = (LinearLayout) findViewById(com.el.poder.de.la.esperanza.audiolibro.cristiano.R.id.contentAdLayout);
        com.el.poder.de.la.esperanza.audiolibro.cristiano.AdLoader.loadBanner(this, contentAdLayout, com.el.poder.de.la.esperanza.audiolibro.cristiano.AdConfig.Placement.CONTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView through reflection, then restarts periodic cookie syncing; resumed
        // is set last so the retry dialog is allowed from here on.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: pauses the WebView, stops cookie syncing and blocks the retry dialog
        // while in the background.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's back/forward list in the bundle; onCreate restores it only when no
        // page extra is present.
        webView.saveState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Capture the "back" button
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the WebView prompt that is waiting for the system permission result. It is set
     * together with geoOrigin in ChromeClient and answered under request code 1.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;
    private final static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a pending prompt is handled here; every other result goes to
        // the superclass.
        if (requestCode == 1 && geoCallback != null && geoOrigin != null) {
            boolean granted = false;
            // Permission counts as granted only if the results are non-empty and every entry is
            // granted. Example: {GRANTED, DENIED} gives false, and an empty array, as from an
            // interrupted request, also gives false.
            if (grantResults.length > 0) {
                granted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            // retain is false, so the WebView will ask again on the origin's next request instead
            // of remembering the answer.
            geoCallback.invoke(geoOrigin, granted, false);
            // Clearing both fields means a later result with code 1 is passed to the superclass
            // instead of invoking a used callback.
            geoCallback = null;
            geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private final class ChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // With geolocation off, the else branch denies every prompt immediately.
            if (geolocationEnabled) {
                String[] permList = locationPermissions;
                // The prompt is answered at once only when both fine and coarse location are
                // already granted.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(Html74693.this, permList[0]) == PackageManager.PERMISSION_GRANTED
                        && android.support.v4.content.ContextCompat.checkSelfPermission(Html74693.this, permList[1]) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    // The answer arrives asynchronously in onRequestPermissionsResult or the
                    // dialog listeners, so the callback and origin are stored before asking.
                    geoCallback = callback;
                    geoOrigin = origin;
                    String rationale = getString(com.el.poder.de.la.esperanza.audiolibro.cristiano.R.string.location_permission_request);

                    // The rationale dialog is shown if the system recommends one for either of the
                    // two permissions.
                    boolean display = ActivityCompat.shouldShowRequestPermissionRationale(Html74693.this, permList[0]);
                    if (!display) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Html74693.this, permList[1])) {
                            display = true;
                        }
                    }
                    if (display) {
                        // This is NOT the first time asking for permission so show rationale
                        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK requests both permissions with code 1, so the outcome reaches
                                // onRequestPermissionsResult. Cancel, like dismissing the dialog,
                                // denies the stored prompt directly.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Ask the system for the permissions
                                        ActivityCompat.requestPermissions(Html74693.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Cancelled! must deny now
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelled! must deny now
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        new android.support.v7.app.AlertDialog.Builder(Html74693.this)
                                .setMessage(rationale)
                                .setPositiveButton(android.R.string.ok, dialogListener)
                                .setNegativeButton(android.R.string.cancel, dialogListener)
                                .setOnCancelListener(dialogCancelListener)
                                .create()
                                .show();
                    } else {
                        // This IS the first time asking for permission so just ask
                        ActivityCompat.requestPermissions(Html74693.this, permList, 1);
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size the page asked for. Example: an estimate of 5 MB
            // raises the quota to 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

    }

    /**
     * Custom WebViewClient to handle special case URL's
     */
    private final class PageClient extends WebViewClient {
        /**
         * Last URL that was handled or let through. When about:blank loads, handleUrl uses it to
         * replay an external link or reload the previous page.
         */
        String lastUrl = "";

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Older callback for main-frame failures; the newer overload below covers API 23+ and
            // also reports subresource errors.
            showRetryDialog(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Subresource failures reach here too, but showRetryDialog acts only when the failing
            // URL equals startUrl.
            showRetryDialog(view, request.getUrl().toString());
        }

        private void showRetryDialog(final WebView view, String failingUrl) {
            // Replaces the WebView's error page with about:blank. onPageStarted skips blank pages,
            // so startUrl still holds the failed URL for Retry and refresh.
            if (startUrl != null && startUrl.equals(failingUrl)) {
                view.loadUrl("about:blank");
                // The dialog needs a visible window, so it is skipped while paused or finishing;
                // the blank page still remains.
                if (resumed && !isFinishing()) {
                    android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(Html74693.this);
                    alert.setTitle("No Internet connection");
                    alert.setMessage("Please check your connection and try again.")
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retry reloads the page that failed, since about:blank never
                                    // overwrites startUrl.
                                    if (startUrl != null) {
                                        view.loadUrl(startUrl);
                                    }
                                }
                            });
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.create().show();
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is blocked from loading and recorded as lastUrl.
            if (url != null && !url.equals("")) {
                return handleUrl(view, Uri.parse(url));
            } else {
                lastUrl = url;
                return true;
            }
        }

        /**
         * Returns true when the app dealt with the URI and the WebView must not load it, or false
         * to let the WebView load it. Schemes are tested top-down, so an earlier match wins.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();

            // If this is an Andromo URI then pass it to the system
            if (UriUtils.isAppLink(uri)) {
                if (!IntentHelper.openAppLink(Html74693.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(com.el.poder.de.la.esperanza.audiolibro.cristiano.R.string.failed_to_open_url,
                            UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; a toast is shown if no dialer exists.
                launchIntent(Intent.ACTION_DIAL, UriBuilder.withFlags(UriUtils.toTelUri(uri), 5432), com.el.poder.de.la.esperanza.audiolibro.cristiano.R.string.dialer_not_available);
                return true;
            } else if (!useExternalOpener && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // Note: mmsto: is not handled here
                openExternalUri(UriBuilder.withFlags(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                // mailto, geo, market and vnd.youtube links all open with ACTION_VIEW, each with
                // its own failure toast. They are always consumed, even when no app is found.
                launchIntent(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5418), com.el.poder.de.la.esperanza.audiolibro.cristiano.R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5418), com.el.poder.de.la.esperanza.audiolibro.cristiano.R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5432), com.el.poder.de.la.esperanza.audiolibro.cristiano.R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5383), com.el.poder.de.la.esperanza.audiolibro.cristiano.R.string.no_app_found_to_open_url);
                return true;
            } else if (useExternalOpener) {
                // Attempt to open URIs in external apps first
                // Track the processed URI so it can be reported
                Uri tryUri = null;
                String tryUrl = null;

                try {
                    // The app's own pages load in the WebView
                    boolean result = UriUtils.isLocalUri(uri);
                    if (result) {
                        lastUrl = url;
                        return false;
                    }
                    // Extract the destination URI so it can be reported
                    tryUri = UriBuilder.toWebUri(uri);
                    tryUrl = tryUri.toString();
                    try {
                        IntentHelper.openInBrowser(view.getContext(), tryUrl);
                    } catch (ActivityNotFoundException ex2) {
                        // Failed to find an app to handle the URI
                        Toast.makeText(getApplicationContext(), com.el.poder.de.la.esperanza.audiolibro.cristiano.R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = tryUrl;
                    return true;
                } catch (Exception ex3) {
                    // No matter what exception, the failure is reported below
                }

                // All else failed so tell the user which URI could not be opened
                if (UriUtils.isLocalUri(uri)) {
                    Toast.makeText(getApplicationContext(),
                            getString(com.el.poder.de.la.esperanza.audiolibro.cristiano.R.string.failed_to_open_url,
                                    UriUtils.formatForDisplay(UriUtils.getDisplayName(uri))),
                            Toast.LENGTH_SHORT).show();
                } else if (tryUri != null) {
                    Toast.makeText(getApplicationContext(),
                            getString(com.el.poder.de.la.esperanza.audiolibro.cristiano.R.string.failed_to_open_url,
                                    UriUtils.getDisplayName(tryUri)),
                            Toast.LENGTH_SHORT).show();
                    lastUrl = tryUrl;
                    return true;
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(com.el.poder.de.la.esperanza.audiolibro.cristiano.R.string.failed_to_open_url,
                                    UriUtils.getDisplayName(uri)),
                            Toast.LENGTH_SHORT).show();
                }

                lastUrl = url;
                return true;
            } else {
                // Plain pages load in the WebView and become lastUrl; the bundled webkit asset
                // path loads without updating it.
                if ("file:///android_asset/webkit/".equals(url)) {
                    return false;
                } else if ("about:blank".equalsIgnoreCase(url)) {
                    // Trigger a requested URI if it was previously cleared with about:blank
                    Uri triggerUri = Uri.parse(lastUrl);
                    String triggerScheme = triggerUri != null ? triggerUri.getScheme() : "";
                    boolean trigger = "andromo".equals(triggerScheme) || "tel".equals(triggerScheme)
                        || "mailto".equals(triggerScheme) || "geo".equals(triggerScheme)
                        || "market".equals(triggerScheme) || "vnd.youtube".equals(triggerScheme)
                        || "sms".equals(triggerScheme) || "smsto".equals(triggerScheme);

                    if (trigger) {
                        handleUrl(view, triggerUri);
                        return true;
                    }
                    else {
                        view.loadUrl(lastUrl);
                        return true;
                    }
                }
                lastUrl = url;
                return false;
            }
        }

        private boolean launchIntent(String action, Uri data, int errorMsg) {
            // lastUrl is recorded before the launch so an about:blank replay can reach this link
            // even if the launch fails. An errorMsg of 0 suppresses the toast.
            lastUrl = data.toString();
            try {
                Intent intent = new Intent(action, data);
                startActivity(intent);
                return true;
            } catch (Exception ex) {
                if (errorMsg != 0) {
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        private boolean openExternalUri(Uri data, String scheme) {
            // Same pattern as launchIntent, but the intent comes from IntentHelper.createIntent
            // using the scheme, and failure always shows the generic toast.
            lastUrl = data.toString();
            try {
                Intent intent = IntentHelper.createIntent(data, scheme);
                startActivity(intent);
                return true;
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), com.el.poder.de.la.esperanza.audiolibro.cristiano.R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Ends the loading state and updates the refresh item, then syncs cookies to storage
            // right away rather than waiting for periodic sync.
            loading = false;
            if (Html74693.this.refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }
            CookieSyncManager.getInstance().sync();
            // Clearing history on the blank placeholder keeps the back key from stepping onto the
            // error page.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is skipped so the error placeholder never replaces the real URL that
            // refresh and Retry reload.
            if (!url.equals("about:blank")) {
                startUrl = url;
            }
            loading = true;

            invalidateRefreshItem();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Returns the default result, so every request loads normally.
            return super.shouldInterceptRequest(view, url);
        }
    }
}
