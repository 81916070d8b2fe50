/*
 * Shows bundled HTML pages in a WebView under a toolbar. On start it opens a requested asset page,
 * restores saved WebView state, or loads a start URL from resources, then loads a content banner.
 * The chrome client grants a page's geolocation request at once when both location permissions are
 * held. Otherwise it parks the callback in pendingGeoCallback and pendingGeoOrigin until a
 * rationale dialog or onRequestPermissionsResult answers it. The WebView client tracks currentUrl
 * and pageLoading to drive the refresh item, sends special-scheme links to other apps, and keeps
 * lastUrl so that leaving the blank error page can reload or re-dispatch the last target.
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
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

public class Html74997 extends AndromoActivity {
    /**
     * Both location permissions are always requested together under request code 1, the code
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions;
    /**
     * One checker shared by all instances; isParentReachable delegates to it.
     */
    private static AndromoActivity.ParentReachabilityChecker parentChecker;
    WebView webView;
    /**
     * -1 marks the colour as unset, and onCreate looks it up from ThemeHelper only in that case.
     */
    int themeColor = -1;
    /**
     * Set when the options menu is created and null before that, so every use checks for null
     * first.
     */
    MenuItem refreshItem;
    private int unusedIndex = -1;
    /**
     * URL of the last started page other than about:blank. Refresh and the error dialog's Retry
     * reload it, and showConnectionErrorDialog reacts only to errors for this URL.
     */
    private String currentUrl;
    /**
     * While false, sms and smsto links go to a messaging app and other non-local links stay in the
     * WebView. While true, sms links skip that branch, and every non-local link is converted and
     * opened in the browser.
     */
    private boolean openExternalSchemes = false;
    /**
     * True only between onResume and onPause; it gates the connection error dialog.
     */
    private boolean resumed;
    /**
     * True from onPageStarted until onPageFinished, so a menu created mid-load can still show the
     * loading state.
     */
    private boolean pageLoading = false;
    /**
     * While false, onCreate leaves WebView geolocation off and the chrome client denies every
     * prompt.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives built-in zoom, zoom support, overview mode and wide viewport together in onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * Callback and origin held while a rationale dialog or permission request is outstanding;
     * onRequestPermissionsResult answers them and clears both.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Calls a public no-argument WebView method by name through reflection. It does nothing when
     * webView is null or the method is missing, inaccessible or throws. onPause and onResume pass
     * "onPause" and "onResume".
     */
    private void invokeWebViewMethod(String methodToInvoke) {
        if (webView != null) {
            try {
                WebView.class.getMethod(methodToInvoke).invoke(webView);
            } catch (NoSuchMethodException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
        }
    }

    /**
     * Expanding the refresh item's action view shows a load in progress, and onPageFinished
     * collapses it again. Before the menu exists this does nothing.
     */
    protected final void updateRefreshIcon() {
        if (this.refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(this.refreshItem);
        }

    }

    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Html74997_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        // The result comes from the shared checker, queried with the key "material".
        return parentChecker.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A colour already set is kept; only the -1 sentinel triggers the lookup.
        if (this.themeColor == -1) {
            this.themeColor = ThemeHelper.getThemeColor(this);
        }

        this.setToolbarTitle(R.string.Html74997_activity_title);
        // The sync manager is created here because onPause, onResume and onPageFinished all fetch
        // it with getInstance.
        CookieSyncManager.createInstance(this);
        this.webView = (WebView)this.findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new HtmlChromeClient());
        // WebView geolocation is switched on only when the flag is set, and the chrome client
        // checks the same flag again.
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }

        this.webView.setWebViewClient(new HtmlWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        // The mixed-content mode and the third-party cookie setting only exist from API 21 on,
        // hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets some insecure content load on secure pages.
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }

        if (Build.VERSION.SDK_INT > 7) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons are always hidden.
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        // A download is handed off in three steps. First comes an ACTION_VIEW intent with the URL
        // and MIME type, then the browser if no app takes that type, and finally a toast if
        // neither can be started.
        this.webView.setDownloadListener(new DownloadListener() {
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setDataAndType(Uri.parse(url), mimetype);

                try {
                    Html74997.this.startActivity(myIntent);
                } catch (ActivityNotFoundException e) {
                    try {
                        IntentHelper.openInBrowser(Html74997.this.webView.getContext(), url);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(Html74997.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        String page = "";
        Intent baseIntent = this.getIntent();
        if (baseIntent != null) {
            page = baseIntent.getStringExtra("com.el.poder.de.la.esperanza.audiolibro.cristiano.NAVIGATION_PAGE");
        }

        String pageUrl;
        if (page != null && !page.equals("")) {
            pageUrl = "file:///android_asset/Html74997" + page;
            this.webView.loadUrl(pageUrl);
        } else if (savedInstanceState != null) {
            this.webView.restoreState(savedInstanceState);
        } else {
            pageUrl = this.getString(R.string.Html74997_webview_content);
            this.webView.loadUrl(pageUrl);
        }

        // onDelayedAdLoad repeats this same banner request into contentAdLayout.
        AdLoader.loadBanner(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        this.refreshItem = menu.findItem(R.id.refresh);
        // If a page began loading before the menu was built, the icon catches up here.
        if (this.pageLoading) {
            this.updateRefreshIcon();
        }

        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through WebView history first and closes the activity only when there is no
        // history left.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        } else {
            this.webView.goBack();
            return true;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        } else {
            if (this.webView != null) {
                // currentUrl is reloaded rather than calling reload(), because after an error the
                // WebView shows about:blank while currentUrl still names the failed page. reload()
                // is used only when no page has started yet.
                if (this.currentUrl != null) {
                    this.webView.loadUrl(this.currentUrl);
                } else {
                    this.webView.reload();
                }
            }

            return true;
        }
    }

    protected void onPause() {
        super.onPause();
        // The WebView and cookie sync are paused together, and resumed is cleared so no error
        // dialog opens while the activity is in the background.
        this.invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        this.resumed = false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a pending callback and origin is this class's location request;
        // any other result goes to the superclass.
        if (requestCode == 1 && this.pendingGeoCallback != null && this.pendingGeoOrigin != null) {
            boolean allowed = true;
            // Access is granted only if every requested permission came back as
            // PERMISSION_GRANTED. An empty result, as when the request is interrupted, counts as
            // denial.
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allowed = false;
                        break;
                    }
                }
            } else {
                allowed = false;
            }

            // The answer is given with retain false, so the WebView prompts again next time. Both
            // fields are then cleared so a later result cannot reuse the callback.
            this.pendingGeoCallback.invoke(this.pendingGeoOrigin, allowed, false);
            this.pendingGeoCallback = null;
            this.pendingGeoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void onResume() {
        super.onResume();
        // Mirrors onPause: the WebView and cookie sync restart and resumed is set, allowing error
        // dialogs again.
        this.invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.resumed = true;
    }

    public void onSaveInstanceState(Bundle outState) {
        // The superclass saves the window and fragment state, then the WebView state is added.
        super.onSaveInstanceState(outState);
        // onCreate restores this state only when the intent carries no NAVIGATION_PAGE extra.
        this.webView.saveState(outState);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        this.setContentView(R.layout.webview_main);
    }

    static {
        locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        parentChecker = new AndromoActivity.ParentReachabilityChecker();
    }

    private final class HtmlChromeClient extends WebChromeClient {
        private HtmlChromeClient() {
        }

        /**
         * Each overrun raises the quota to twice the database's estimated size; an estimate of 5
         * MB, for example, gives 10 MB.
         */
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(estimatedSize * 2L);
        }

        /**
         * With the flag off the prompt is denied. With both permissions held it is granted.
         * Otherwise the callback is parked and either a rationale dialog or the system request
         * follows, and answers are never retained.
         */
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (Html74997.this.geolocationEnabled) {
                // Missing either permission triggers a request for both.
                if (ContextCompat.checkSelfPermission(Html74997.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(Html74997.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Html74997.this.pendingGeoCallback = callback;
                    Html74997.this.pendingGeoOrigin = origin;
                    // The rationale dialog is shown only when the system reports that a rationale
                    // should be shown for either permission; otherwise the request goes out
                    // directly.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html74997.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Html74997.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String message = Html74997.this.getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                switch(which) {
                                    // Only the positive button goes on to the system permission
                                    // request.
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        Html74997.this.pendingGeoCallback.invoke(Html74997.this.pendingGeoOrigin, false, false);
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html74997.this, Html74997.locationPermissions, 1);
                                }

                            }
                        };
                        // Dismissing the dialog without a button, such as by back or an outside
                        // touch, counts as a denial.
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            public final void onCancel(DialogInterface dialog) {
                                Html74997.this.pendingGeoCallback.invoke(Html74997.this.pendingGeoOrigin, false, false);
                            }
                        };
                        (new AlertDialog.Builder(Html74997.this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener).create().show();
                    } else {
                        ActivityCompat.requestPermissions(Html74997.this, Html74997.locationPermissions, 1);
                    }

                    // Returning here leaves the callback unanswered until the dialog or
                    // onRequestPermissionsResult answers it.
                    return;
                }

                callback.invoke(origin, true, false);
            } else {
                callback.invoke(origin, false, false);
            }

        }
    }

    private final class HtmlWebViewClient extends WebViewClient {
        /**
         * Last URL this client loaded or dispatched, starting empty. A navigation to about:blank
         * uses it to decide what to reload or re-dispatch.
         */
        String lastUrl;

        private HtmlWebViewClient() {
            this.lastUrl = "";
        }

        public final void onLoadResource(WebView view, String url) {
        }

        public final void onPageFinished(WebView view, String url) {
            Html74997.this.pageLoading = false;
            if (Html74997.this.refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(Html74997.this.refreshItem);
            }

            CookieSyncManager.getInstance().sync();
            // Once the blank page finishes, earlier history is dropped, so the back key in
            // onKeyDown finds none and falls through to the activity.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }

        }

        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is skipped so currentUrl keeps naming the failed page after the error
            // handler loads the blank page.
            if (!url.equals("about:blank")) {
                Html74997.this.currentUrl = url;
            }

            Html74997.this.pageLoading = true;
            Html74997.this.updateRefreshIcon();
        }

        public final void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            // Both error callbacks pass the failing URL to showConnectionErrorDialog.
            this.showConnectionErrorDialog(view, failingUrl);
        }

        @TargetApi(24)
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload also reports subresource failures, but showConnectionErrorDialog
            // ignores any URL other than currentUrl.
            String failingUrl = request.getUrl().toString();
            this.showConnectionErrorDialog(view, failingUrl);
        }

        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(24)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return this.handleUrlLoad(view, request.getUrl());
        }

        public final boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            // A null or empty URL is recorded in lastUrl and its load cancelled by returning true.
            if (urlNewString != null && !urlNewString.equals("")) {
                return this.handleUrlLoad(view, Uri.parse(urlNewString));
            } else {
                this.lastUrl = urlNewString;
                return true;
            }
        }

        /**
         * Returns true when the link is handled outside the WebView or dropped, and false when the
         * WebView should load it. The checks run in order: app links, tel, sms and smsto (only
         * while openExternalSchemes is false), mailto, geo, market and vnd.youtube. Then, with
         * external schemes on, every non-local link goes to the browser; otherwise the asset URL,
         * about:blank and ordinary URLs follow.
         */
        private boolean handleUrlLoad(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String urlNewString = uri.toString();
            if (UriUtils.isAppLink(uri)) {
                // On failure a toast names the link; lastUrl records it either way.
                if (!IntentHelper.openAppLink(Html74997.this, uri)) {
                    Toast.makeText(Html74997.this.getApplicationContext(), Html74997.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            } else {
                if (!"tel".equals(scheme)) {
                    // This branch is taken unless openExternalSchemes is false and the scheme is
                    // sms or smsto; that case falls to the else branch below.
                    if (Html74997.this.openExternalSchemes || !"sms".equals(scheme) && !"smsto".equals(scheme)) {
                        if ("mailto".equals(scheme)) {
                            // Each special scheme passes its URI through UriBuilder.withFlags with
                            // its own constant before the intent is built.
                            uri = UriBuilder.withFlags(uri, 5418);
                            this.startIntentWithFallback(Intent.ACTION_VIEW, uri, R.string.no_email_clients_configured);
                            return true;
                        }

                        if ("geo".equals(scheme)) {
                            uri = UriBuilder.withFlags(uri, 5418);
                            this.startIntentWithFallback(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_map_location);
                            return true;
                        }

                        if ("market".equals(scheme)) {
                            uri = UriBuilder.withFlags(uri, 5432);
                            this.startIntentWithFallback(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_market_link);
                            return true;
                        }

                        if ("vnd.youtube".equals(scheme)) {
                            uri = UriBuilder.withFlags(uri, 5383);
                            this.startIntentWithFallback(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_url);
                            return true;
                        }

                        // With external schemes on, only local URIs stay in the WebView;
                        // everything else is converted to a web URI for the browser.
                        if (Html74997.this.openExternalSchemes) {
                            Uri processedUri = null;
                            String newUrl = null;

                            try {
                                // The app's own pages stay inside the WebView. Returning false lets it load
                                // the page, and lastUrl records it for a later return from
                                // about:blank.
                                if (UriUtils.isLocalUri(uri)) {
                                    this.lastUrl = urlNewString;
                                    return false;
                                }

                                // processedUri and newUrl are declared outside the try so the
                                // catch can tell whether conversion succeeded and name the
                                // converted URL in its toast.
                                processedUri = UriBuilder.toWebUri(uri);
                                newUrl = processedUri.toString();

                                try {
                                    IntentHelper.openInBrowser(view.getContext(), newUrl);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(Html74997.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                                }

                                this.lastUrl = newUrl;
                                return true;
                            } catch (Exception e) {
                                // A failure on a local URI, or before conversion, shows a toast
                                // and records the original URL. A failure after conversion records
                                // the converted one instead.
                                if (UriUtils.isLocalUri(uri)) {
                                    Toast.makeText(Html74997.this.getApplicationContext(), Html74997.this.getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayName(uri))), Toast.LENGTH_SHORT).show();
                                } else if (processedUri != null) {
                                    Toast.makeText(Html74997.this.getApplicationContext(), Html74997.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayName(processedUri)), Toast.LENGTH_SHORT).show();
                                    this.lastUrl = newUrl;
                                    return true;
                                } else {
                                    Toast.makeText(Html74997.this.getApplicationContext(), Html74997.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
                                }

                                this.lastUrl = urlNewString;
                                return true;
                            }
                        }
                    } else {
                        // Messaging links keep their own scheme name, passed on to
                        // IntentHelper.createIntent through startActivityForUri.
                        boolean isSmsto = "smsto".equals(scheme);
                        uri = UriBuilder.withFlags(uri, 5432);
                        this.startActivityForUri(uri, isSmsto ? "smsto" : "sms");
                        return true;
                    }

                    // This exact asset URL loads in the WebView without being recorded in lastUrl.
                    if ("file:///android_asset/webkit/".equals(urlNewString)) {
                        return false;
                    } else if ("about:blank".equalsIgnoreCase(urlNewString)) {
                        // Leaving the blank error page: re-dispatch a special-scheme URL or reload the last page
                        boolean isSpecialUri = false;
                        // For example, when lastUrl is "mailto:x@y", returning to about:blank
                        // re-dispatches the mail link through handleUrlLoad. A plain http lastUrl
                        // is simply reloaded in the WebView.
                        Uri lastUri = Uri.parse(this.lastUrl);
                        if (lastUri != null) {
                            String lastScheme = lastUri.getScheme();
                            isSpecialUri = "andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme);
                        }

                        if (isSpecialUri) {
                            this.handleUrlLoad(view, lastUri);
                        } else {
                            view.loadUrl(this.lastUrl);
                        }

                        return true;
                    } else {
                        // Ordinary URLs are recorded and left to the WebView to load.
                        this.lastUrl = urlNewString;
                        return false;
                    }
                } else {
                    // tel links are first normalised by UriUtils.toTelUri and open the dialer with
                    // ACTION_DIAL, which does not place the call.
                    uri = UriBuilder.withFlags(UriUtils.toTelUri(uri), 5432);
                    this.startIntentWithFallback(Intent.ACTION_DIAL, uri, R.string.dialer_not_available);
                    return true;
                }
            }
        }

        /**
         * lastUrl is recorded before the attempt, so even a failed start is what a later
         * about:blank navigation re-dispatches. Any exception shows a toast and returns false.
         */
        private boolean startActivityForUri(Uri uri, String scheme) {
            this.lastUrl = uri.toString();

            try {
                Intent intent = IntentHelper.createIntent(uri, scheme);
                Html74997.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(Html74997.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        private void showConnectionErrorDialog(final WebView view, final String failingUrl) {
            // Only failures of the current page count. The blank page replaces the browser's error
            // page, and the dialog is built only while the activity is resumed and not finishing.
            // Retry reloads currentUrl, which still names the failed page.
            if (Html74997.this.currentUrl != null && Html74997.this.currentUrl.equals(failingUrl)) {
                view.loadUrl("about:blank");
                if (Html74997.this.resumed && !Html74997.this.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Html74997.this);
                    builder.setTitle("No Internet connection").setMessage("Please check your connection and try again.").setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            if (Html74997.this.currentUrl != null) {
                                view.loadUrl(
                                        Html74997.this.currentUrl
                                );
                            }

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }

        }

        /**
         * Works like startActivityForUri but builds a plain intent from the given action. A
         * message id of 0 suppresses the toast on failure.
         */
        private boolean startIntentWithFallback(String action, Uri uri, int notInstalledMsgId) {
            this.lastUrl = uri.toString();

            try {
                Intent intent = new Intent(action, uri);
                Html74997.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                if (notInstalledMsgId != 0) {
                    Toast.makeText(Html74997.this.getApplicationContext(), notInstalledMsgId, Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        }
    }
}
