/*
 * Shows one WebView screen that loads bundled HTML from the app's assets, or a page named in the
 * launching intent, and sends links the page should not open itself to other apps. onCreate sets
 * up the WebView, its downloads, its chrome client and its view client, then picks the first page:
 * the navigation extra, else the saved state, else a URL from a string resource. HtmlWebViewClient
 * keeps reloadUrl and pageLoading current, and the refresh item and the error dialog both read
 * them. HtmlChromeClient holds a geolocation callback in pendingGeoCallback and pendingGeoOrigin
 * until onRequestPermissionsResult answers request code 1. Lifecycle callbacks pause and resume
 * the WebView, start and stop cookie syncing, and keep resumed, which decides whether error
 * dialogs may appear.
 */
package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class Html74366 extends AndromoActivity {

    /**
     * -1 means the color is not resolved yet; onCreate fills it from ThemeHelper only while it
     * still holds -1.
     */
    int themeColor = -1;
    WebView webView;
    MenuItem refreshMenuItem;
    private boolean resumed;
    /**
     * Last URL whose load started, never about:blank. Refresh and handleLoadError both use it to
     * find the real page behind an error placeholder.
     */
    private String reloadUrl;
    private int savedIndex = -1;
    /**
     * When true, handleUrlOverride sends every non-local link to the browser and skips the
     * sms/smsto handling. It is fixed at false here, so ordinary links stay in the WebView.
     */
    private boolean externalLinksOnly = false;
    /**
     * True from onPageStarted until onPageFinished. onCreateOptionsMenu reads it so that a menu
     * built during a load still gets updateRefreshIcon.
     */
    private boolean pageLoading = false;
    /**
     * Stays false here, so onCreate never turns geolocation on and the chrome client refuses every
     * location prompt.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch for all five zoom and viewport settings in onCreate.
     */
    private boolean zoomEnabled = true;

    /**
     * Set together when location permission is still missing, and read and cleared together in
     * onRequestPermissionsResult.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Finds a public no-argument WebView method by name through reflection and calls it. A missing
     * method or a failed call is swallowed, so the result is a silent no-op. Does nothing before
     * webView is assigned.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
        }
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the refresh item. Called from
     * onPageStarted and from menu creation.
     */
    protected final void updateRefreshIcon() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
        }
    }

    @Override
    protected boolean isParentReachable() {
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html74366_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Static, so every instance shares one checker. isParentReachable queries it with the key
     * "material".
     */
    private static AndromoActivity.ParentReachabilityChecker parentHelper = new AndromoActivity.ParentReachabilityChecker();

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (themeColor == -1) {
            themeColor = ThemeHelper.getThemeColor(this);
        }

        setToolbarTitle(R.string.Html74366_activity_title);

        // Creates the CookieSyncManager singleton that onPause, onResume and onPageFinished later
        // fetch with getInstance, so this call must come before any of them.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new HtmlChromeClient());

        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new HtmlWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //noinspection deprecation
        webView.getSettings().setLightTouchEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        // Builds the path from the package name. For a package com.x it gives
        // /data/data/com.x/databases/.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // Mixed-content mode and third-party cookies are set only on API 21 and above, where these
        // calls exist.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > 7) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // Zoom gestures follow zoomEnabled, but the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Passes a download to any app that can view its URL and MIME type. If no app matches, the
        // URL opens in the browser instead.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    try {
                        IntentHelper.openInBrowser(webView.getContext(), url);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Starts empty. getStringExtra returns null when the extra is absent, which is why the
        // check below also tests for null.
        String navigateToPage = "";

        // Navigate to a Page ID
        Intent intent = getIntent();
        if (intent != null) {
            navigateToPage = intent.getStringExtra("com.el.poder.de.la.esperanza.audiolibro.cristiano.NAVIGATION_PAGE");
        }

        if ((navigateToPage != null) && !navigateToPage.equals("")) {
            String contentUrl = "file:///android_asset/Html74366" + navigateToPage;
            webView.loadUrl(contentUrl);
        } else {
            // Restores the WebView history that onSaveInstanceState stored, so recreating the
            // activity does not reset the page.
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Html74366_webview_content));
            }
        }

        // Loads the content banner into the layout's ad container. onDelayedAdLoad repeats this
        // for the same container.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // Keeps the item for the page callbacks. If a load began before the menu existed, the icon
        // is updated here because onPageStarted found no item then.
        refreshMenuItem = menu.findItem(R.id.refresh);
        if (pageLoading) {
            updateRefreshIcon();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The back key first steps back through WebView history. Only when there is no history
        // left does the activity get the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return(super.onKeyDown(keyCode, event));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // Prefers reloadUrl because after an error the WebView shows about:blank, and
                    // reload() would just reload the blank page. loadUrl(reloadUrl) retries the
                    // page that failed.
                    if (reloadUrl != null) {
                        webView.loadUrl(reloadUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The WebView pauses while the activity is paused, and cookie syncing stops until
        // onResume.
        invokeWebViewMethod("onPause");

        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 1 matches the requestPermissions calls in HtmlChromeClient. Access is allowed only
        // when there is at least one result and every result is granted. An empty array means
        // denied, and [GRANTED, DENIED] also means denied. The third argument, false, tells the
        // WebView not to remember the decision.
        if ((requestCode == 1) && (pendingGeoCallback != null) && (pendingGeoOrigin != null)) {
            boolean allowPermission = (grantResults.length > 0);
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allowPermission = false;
                }
            }
            pendingGeoCallback.invoke(pendingGeoOrigin, allowPermission, false);
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        } else {
            // Any other request code goes to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView history into the bundle so that onCreate can restore it after the
        // activity is recreated.
        webView.saveState(outState);
    }

    /**
     * Fine and coarse location are requested together, matching the check in
     * onGeolocationPermissionsShowPrompt that requires both.
     */
    private static String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Answers WebView prompts for database storage quota and for geolocation.
     */
    private final class HtmlChromeClient extends WebChromeClient {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota, @NonNull WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimate. A 5 MB estimate gives a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // With geolocation disabled, every origin is refused at once and no permission is ever
            // requested.
            if (geolocationEnabled) {
                // Both location permissions must already be granted for the WebView to get an
                // immediate yes.
                if ((android.support.v4.content.ContextCompat.checkSelfPermission(Html74366.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                        (android.support.v4.content.ContextCompat.checkSelfPermission(Html74366.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    callback.invoke(origin, true, false);
                } else {
                    // Stored before asking, because the answer arrives later in
                    // onRequestPermissionsResult, which needs both values.
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;

                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html74366.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Html74366.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.

                        String message = getString(R.string.location_permission_request);

                        // OK asks for the permissions again with code 1. Cancel refuses the origin
                        // at once, without a system prompt.
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html74366.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                }
                            }
                        };

                        // Closing the dialog with back or an outside tap also refuses the origin.
                        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };

                        android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(Html74366.this);

                        b.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).
                                setNegativeButton(android.R.string.cancel, dialogClickListener).setOnCancelListener(onCancelListener).
                                create().show();
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(Html74366.this, locationPermissions, 1);
                    }
                }
            } else {
                // Geolocation is off, so the origin is refused and the WebView does not keep the
                // answer.
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * Tracks page loads for the refresh item, turns main-page failures into a retry dialog, and
     * decides which links the WebView loads and which go to other apps. lastUrl holds the last URL
     * loaded or handed off.
     */
    private final class HtmlWebViewClient extends WebViewClient {
        String lastUrl = "";

        /**
         * Acts only when the failing URL equals reloadUrl, that is the page itself. A failed image
         * or script is ignored. The page is replaced with about:blank, and a retry dialog appears
         * only while the activity is resumed and not finishing, so no dialog attaches to an
         * activity that is leaving.
         */
        private void handleLoadError(final WebView view, String failUrl) {
            if ((reloadUrl != null) && reloadUrl.equals(failUrl)) {
                // onPageStarted skips about:blank, so reloadUrl still names the failed page and
                // Retry or refresh can load it.
                view.loadUrl("about:blank");
                if (resumed && !isFinishing()) {
                    android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(Html74366.this);
                    b.setTitle("No Internet connection");
                    b.setMessage("Please check your connection and try again.");
                    b.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (reloadUrl != null) {
                                // Reads reloadUrl at click time, so Retry always loads the page
                                // that failed most recently.
                                view.loadUrl(reloadUrl);
                            }
                        }
                    });
                    b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    Dialog dialog = b.create();
                    dialog.show();
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Ends the loading state set in onPageStarted and flushes cookies once per finished
            // page.
            pageLoading = false;
            if (refreshMenuItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
            }

            CookieSyncManager.getInstance().sync();

            // Clearing history after the blank placeholder stops the back key from landing on it.
            // Earlier entries are dropped as well.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is skipped so that refresh and Retry aim at the real page and not at the
            // placeholder.
            if (!url.equals("about:blank")) {
                reloadUrl = url;
            }

            pageLoading = true;
            updateRefreshIcon();
        }

        @TargetApi(24)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload gets the URL from the request. Both onReceivedError overloads end in
            // handleLoadError.
            String failUrl = request.getUrl().toString();
            handleLoadError(view, failUrl);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failUrl) {
            handleLoadError(view, failUrl);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Records the URI as lastUrl before trying, so a later about:blank navigation can send it
         * out again. Any exception from startActivity shows the given message, unless the id is 0.
         * Returns whether an activity started, but callers ignore the result.
         */
        private boolean launchIntentOrToast(String action, Uri uri, int errorMessageStringId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                Html74366.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorMessageStringId != 0) {
                    Toast.makeText(getApplicationContext(), errorMessageStringId, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }

        /**
         * Like launchIntentOrToast, except IntentHelper.createIntent builds the intent from the
         * scheme and every failure shows the same message.
         */
        private boolean launchUriIntent(@NonNull Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = IntentHelper.createIntent(uri, scheme);
                Html74366.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        /**
         * Both shouldOverrideUrlLoading overloads reach handleUrlOverride, so URL rules live in
         * one place.
         */
        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, @NonNull WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUrlOverride(view, uri);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed (true), so nothing loads, and lastUrl takes that
            // value.
            if ((url == null) || (url.equals(""))) {
                lastUrl = url;
                return true;
            }
            Uri uri = Uri.parse(url);
            return handleUrlOverride(view, uri);
        }

        /**
         * Returns true when the link was handled here, meaning opened elsewhere or dropped, and
         * false when the WebView should load it. Checks run in order: app links, then tel,
         * sms/smsto, mailto, geo, market and vnd.youtube, then browser handoff when
         * externalLinksOnly is set, and finally loading in the WebView. Every special scheme
         * returns true even when no app could open it.
         */
        private boolean handleUrlOverride(final WebView view, @NonNull Uri uri) {
            String scheme = uri.getScheme();
            String uriString = uri.toString();

            // If IntentHelper cannot open an app link, a message shows, and the link is still
            // consumed.
            if (UriUtils.isAppLink(uri)) {
                if (!IntentHelper.openAppLink(Html74366.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // Converts the link with UriUtils.toTelUri and opens the dialer with ACTION_DIAL,
                // so the user still confirms the call.
                Uri externalTelUri = UriBuilder.withFlags(UriUtils.toTelUri(uri), 5432);
                launchIntentOrToast(Intent.ACTION_DIAL, externalTelUri, R.string.dialer_not_available);
                return true;
            } else if (!externalLinksOnly && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                Uri uriWithFragment = UriBuilder.withFlags(uri, 5432);
                launchUriIntent(uriWithFragment, scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                Uri uriWithFragment = UriBuilder.withFlags(uri, 5418);
                launchIntentOrToast(Intent.ACTION_VIEW, uriWithFragment, R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                Uri uriWithFragment = UriBuilder.withFlags(uri, 5418);
                launchIntentOrToast(Intent.ACTION_VIEW, uriWithFragment, R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                Uri externalUri = UriBuilder.withFlags(uri, 5432);
                launchIntentOrToast(Intent.ACTION_VIEW, externalUri, R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                Uri uriWithFragment = UriBuilder.withFlags(uri, 5383);
                launchIntentOrToast(Intent.ACTION_VIEW, uriWithFragment, R.string.no_app_found_to_open_url);
                return true;
            } else if (externalLinksOnly) {
                Uri webUri = null;
                String webUriString = null;
                try {
                    if (UriUtils.isLocalUri(uri)) {
                        lastUrl = uriString;
                        return false;
                    }
                    webUri = UriBuilder.toWebUri(uri);
                    webUriString = webUri.toString();
                    try {
                        IntentHelper.openInBrowser(view.getContext(), webUriString);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = webUriString;
                    return true;
                } catch (Exception e1) {
                    if (UriUtils.isLocalUri(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayName(uri))), Toast.LENGTH_SHORT).show();
                    } else if (webUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayName(webUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = webUriString;
                        return true;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = uriString;
                    return true;
                }
            } else {
                // This exact asset URL is left to the WebView, and lastUrl is not changed.
                if ("file:///android_asset/webkit/".equals(uriString)) {
                    // Do not change
                    return false;
                } else if ("about:blank".equalsIgnoreCase(uriString)) {
                    // Don't change lastUrl

                    Uri lastUri = Uri.parse(lastUrl);
                    // After a handoff, lastUrl still holds the external URI. A following
                    // about:blank navigation is answered by sending that URI to its handler again,
                    // for example "tel:123" reopens the dialer. For other schemes lastUrl is
                    // reloaded. Either way the blank page never loads.
                    boolean uriOverride = false;
                    if (lastUri != null) {
                        String lastUriScheme = lastUri.getScheme();
                        if ("andromo".equals(lastUriScheme) ||
                                "tel".equals(lastUriScheme) || "mailto".equals(lastUriScheme) || "geo".equals(lastUriScheme) ||
                                "market".equals(lastUriScheme) || "vnd.youtube".equals(lastUriScheme) ||
                                "sms".equals(lastUriScheme) || "smsto".equals(lastUriScheme)) {
                            uriOverride = true;
                        }
                    }

                    if (uriOverride) {
                        handleUrlOverride(view, lastUri);
                        return true;
                    } else {
                        view.loadUrl(lastUrl);
                        return true;
                    }
                } else {
                    // Any other URL loads in the WebView and becomes lastUrl.
                    lastUrl = uriString;
                    return false;
                }
            }
        }
    }
}
