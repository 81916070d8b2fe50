/*
 * Shows HTML content in a WebView. onCreate sets up the view, its two clients and a download
 * listener, then picks the first page: a path from an intent extra under a bundled asset root,
 * else saved state, else a string resource. ContentWebViewClient tracks the loading flag and the
 * current URL, sends dialer, SMS, mail, map, store and video links to other apps, and answers a
 * load error on the shown page with a blank page and a retry dialog. GeolocationChromeClient
 * answers page location prompts, parking the callback in shared fields until
 * onRequestPermissionsResult delivers the system's answer.
 */
package com.el.poder.de.la.esperanza.audiolibro.cristiano;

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

public class Html75329 extends AndromoActivity {

    /**
     * Start URL of the last page other than about:blank. Refresh reloads it, Retry reloads it, and
     * showNoInternetDialog compares it against a failing URL.
     */
    private String currentUrl;
    /**
     * When true, handleUrl opens non-local links in an outside browser instead of loading them
     * here, and sms/smsto links take that path instead of openExternalIntent. Nothing in this
     * class changes it.
     */
    private boolean externalHandlingEnabled = false;
    /**
     * Controls both the WebView geolocation setting in onCreate and the prompt handling. While
     * false, every page location prompt is answered with a denial.
     */
    private boolean geolocationEnabled = false;
    /**
     * Requested together under request code 1. onRequestPermissionsResult grants access only if
     * every returned result is PERMISSION_GRANTED.
     */
    private static String[] LOCATION_PERMISSIONS = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };

    WebView webView;
    MenuItem refreshItem;
    private static ParentReachabilityChecker parentChecker = new ParentReachabilityChecker();
    /**
     * Holds the WebView's location request while the rationale dialog or the system permission
     * request is outstanding. After onRequestPermissionsResult answers, it is reset to null
     * together with pendingLocationOrigin.
     */
    private GeolocationPermissions.Callback pendingLocationCallback = null;
    private String pendingLocationOrigin = null;
    /**
     * Set when a page starts and cleared when it finishes. It lets onCreateOptionsMenu show the
     * indicator when the menu is built after a load has already begun.
     */
    private boolean pageLoading = false;
    /**
     * True from onResume until onPause. showNoInternetDialog uses it to skip the dialog while the
     * activity is not in the foreground.
     */
    private boolean resumed;
    int themeColor = -1;
    private int unusedFlagValue = -1;
    /**
     * One switch for five zoom-related settings in onCreate: built-in controls, zoom support,
     * overview mode and wide viewport.
     */
    private boolean zoomEnabled = true;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker with the key "material".
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Call through to the super class implementation
        super.onCreate(savedInstanceState);

        // -1 means unresolved; the color is computed once per instance.
        if (themeColor == -1)
            themeColor = ThemeHelper.getThemeColor(this);

        setToolbarTitle(R.string.Html75329_activity_title);

        // Initialize cookie sync manager
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);

        // Page location prompts reach onGeolocationPermissionsShowPrompt only through this chrome
        // client, together with the geolocation setting below.
        webView.setWebChromeClient(new GeolocationChromeClient());

        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);

        webView.setWebViewClient(new ContentWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The database path is built from the package name. For example, package a.b gives
        // "/data/data/a.b/databases/".
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // Mixed-content mode and third-party cookie acceptance exist only from Lollipop, hence the
        // version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > 7) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // On-screen zoom buttons stay hidden even when built-in zoom is on, so pinch zoom is the
        // only control.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // The WebView does not download files itself. The URL goes first to an app that views its
        // MIME type, then to a browser, and a toast is shown if neither can be started.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                }
                catch (ActivityNotFoundException e) {
                    try {
                        IntentHelper.openInBrowser(webView.getContext(), url);
                    }
                    catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // getStringExtra may return null, so the check below rejects both null and the empty
        // value.
        String linkUrl = "";

        Intent intent = getIntent();
        if (intent != null)
            linkUrl = intent.getStringExtra("com.el.poder.de.la.esperanza.audiolibro.cristiano.NAVIGATION_PAGE");

        if (linkUrl != null && !linkUrl.equals("")) {
            String navigationRootPath = "file:///android_asset/Html75329";
            String fullNavigationPath = navigationRootPath + linkUrl;

            webView.loadUrl(fullNavigationPath);
        }

        else if (savedInstanceState != null) {
            // Saved state is restored only when no navigation extra arrived, so an explicit page
            // request takes priority over the restored history.
            webView.restoreState(savedInstanceState);
        }
        else {
            webView.loadUrl(getString(R.string.Html75329_webview_content));
        }

        // Loads a banner into contentAdLayout. onDelayedAdLoad repeats the same call.
        AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the options menu
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Kept for showLoadingIndicator and onPageFinished. Both tolerate null, because page
        // callbacks can run before the menu exists.
        refreshItem = menu.findItem(R.id.refresh);

        // A page that started loading before the menu existed could not show the indicator then,
        // so it is shown now.
        if (pageLoading)
            showLoadingIndicator();

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDelayedAdLoad() {

        super.onDelayedAdLoad();
        // The banner request is repeated after the base class handles the delayed load.
        AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }


    @Override
    protected void onDestroy() {

        // Call through to the base class implementation of onDestroy
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key steps through WebView history first. The key goes to default handling only
        // when there is no page to return to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            case R.id.refresh:
                if (webView != null) {
                    // Reloading currentUrl instead of calling reload() avoids reloading
                    // about:blank after an error, because currentUrl never holds that page.
                    // reload() is used only before any page has started.
                    if (currentUrl != null)
                        webView.loadUrl(currentUrl);
                    else
                        webView.reload();
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors the activity pause onto the WebView through invokeWebViewMethod. Cookie syncing
        // then stops until onResume starts it again.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Request code 1 is the code the location flow uses. Other codes, or a result with no
        // pending prompt, go to the superclass.
        if (requestCode == 1 && pendingLocationCallback != null && pendingLocationOrigin != null) {

            boolean permissionsGranted = true;

            // An empty results array counts as denied. A single non-granted entry also denies.
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false;
                        break;
                    }
                }
            }
            else
                permissionsGranted = false;

            // The third argument false answers this prompt without asking the WebView to remember
            // the decision for the origin.
            pendingLocationCallback.invoke(pendingLocationOrigin, permissionsGranted, false);
            // Clearing both fields means a later code-1 result goes to the superclass unless a new
            // prompt has been parked.
            pendingLocationCallback = null;
            pendingLocationOrigin = null;
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Resumes the WebView and cookie syncing that onPause stopped. It also marks the activity
        // as resumed, which lets error dialogs appear.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    /**
     * The superclass state is saved, then the WebView state.
     */
    @Override
    public void onSaveInstanceState(Bundle webViewState) {
        // The WebView history goes into the same bundle as the superclass state. onCreate restores
        // it only when no navigation extra is present.
        super.onSaveInstanceState(webViewState);

        // Save the state of the web view
        webView.saveState(webViewState);
    }

    @Override
    protected void onStart() {

        // Call through to the base class onStart implementation
        super.onStart();

    }

    @Override
    protected void onStop() {

        // Call through to the base class's implementation
        super.onStop();
    }


    // Calls a no-argument WebView method by reflection, ignoring failures
    private void invokeWebViewMethod(String methodName) {

        if (webView != null) {
            try {
                // getMethod finds only public no-argument methods. A missing method or a failed
                // call is ignored, so the step becomes a no-op.
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }


    @Override
    protected void setContentView() {

        // The layout must contain webView1 and contentAdLayout, which onCreate looks up.
        setContentView(R.layout.webview_main);
    }


    protected final void showLoadingIndicator() {

        // Expanding the refresh item's action view is how the loading state is shown. Before the
        // menu is built, this does nothing.
        if (refreshItem != null)
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
    }


    @Override
    protected boolean isDetailActivity() {

        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {

        // Parent class names come from a string array resource, not from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {

        return getString(R.string.Html75329_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {return "HTML Archive"; }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }


    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }


    /**
     * Tracks page progress and routes URLs. A shouldOverrideUrlLoading result of true keeps the
     * WebView from loading the URL, and false lets it load.
     */
    private final class ContentWebViewClient extends WebViewClient {

        /**
         * Last URL that handleUrl passed on or let through. An about:blank request replays it.
         */
        String lastUrl = "";

        @Override
        public void onLoadResource(WebView view, String url) {}

        @Override
        public void onPageFinished(WebView view, String url) {

            // Clears the loading flag, collapses the indicator and flushes cookies. This undoes
            // what onPageStarted set up.
            pageLoading = false;

            if (refreshItem != null)
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);

            CookieSyncManager.getInstance().sync();

            // showNoInternetDialog loads about:blank after an error. Clearing history then leaves
            // nothing for the back key to step back to.
            if (url.equals("about:blank"))
                view.clearHistory();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // about:blank is never recorded, so refresh and Retry keep pointing at the last real
            // page.
            if (!url.equals("about:blank"))
                currentUrl = url;

            pageLoading = true;
            showLoadingIndicator();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Older error callback. Both overloads pass the failing URL to the same dialog logic.
            showNoInternetDialog(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            // This callback can also report sub-resources. showNoInternetDialog acts only when the
            // URL equals currentUrl, so a failed image does not blank the page.
            showNoInternetDialog(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            return handleUrl(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {

            // A null or empty URL is recorded and its load cancelled, without reaching handleUrl.
            if (urlString == null || urlString.equals("")) {
                lastUrl = urlString;
                return true;
            }

            Uri uri = Uri.parse(urlString);

            return handleUrl(view, uri);
        }

        private void showNoInternetDialog(final WebView view, String failingUrl) {

            // The view is blanked even when the dialog is then skipped. Retry reloads currentUrl,
            // which the blank page did not overwrite.
            if (currentUrl != null && currentUrl.equals(failingUrl)) {
                view.loadUrl("about:blank");

                if (!resumed || isFinishing())
                    return;

                android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(Html75329.this);
                alertDialogBuilder.setTitle("No Internet connection");
                alertDialogBuilder.setMessage("Please check your connection and try again.");

                alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (currentUrl != null)
                            view.loadUrl(currentUrl);
                    }
                });

                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialogBuilder.create().show();
            }
        }

        private boolean startIntentWithFallback(String action, Uri uri, int errorMessageId) {

            // lastUrl is recorded before the attempt, so an about:blank replay can repeat it.
            // Passing 0 as errorMessageId makes a failure silent. The method returns whether an
            // activity started.
            lastUrl = uri.toString();

            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            }
            catch (Exception e) {
                if (errorMessageId != 0)
                    Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();

                return false;
            }
        }

        private boolean openExternalIntent(Uri uri, String scheme) {

            // Unlike startIntentWithFallback, the intent is built from both the URI and its
            // scheme, and any failure shows the generic no-app message.
            lastUrl = uri.toString();

            try {
                Intent intent = IntentHelper.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            }
            catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        private boolean handleUrl(WebView view, Uri uri) {

            // Checks run in order. App links come first, then the fixed schemes, then the
            // external-browser path, the asset webkit URL, the about:blank replay, and finally a
            // normal in-view load.
            String scheme = uri.getScheme();
            String uriStr = uri.toString();

            if (UriUtils.isAppLink(uri)) {
                if (!IntentHelper.openAppLink(Html75329.this, uri))
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
                lastUrl = uri.toString();
                return true;
            }
            else if ("tel".equals(scheme)) {
                // The load is suppressed whether or not the dialer starts. The boolean from
                // startIntentWithFallback is ignored here and in the scheme branches below.
                startIntentWithFallback(Intent.ACTION_DIAL, UriBuilder.withFlags(UriUtils.toTelUri(uri), 5432),
                        R.string.dialer_not_available);

                return true;
            }
            else if (!externalHandlingEnabled && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // Reached only when external handling is off. When it is on, SMS links fall
                // through to the browser branch.
                openExternalIntent(UriBuilder.withFlags(uri, 5432), scheme);
                return true;
            }
            else if ("mailto".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5418),
                        R.string.no_email_clients_configured);

                return true;
            }
            else if ("geo".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5418),
                        R.string.no_app_found_to_open_map_location);

                return true;
            }
            else if ("market".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5432),
                        R.string.no_app_found_to_open_market_link);

                return true;
            }
            else if ("vnd.youtube".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5383),
                        R.string.no_app_found_to_open_url);

                return true;
            }
            else if (externalHandlingEnabled) {

                String appBrowserUriStr = null;
                Uri appBrowserUri = null;
                try {
                    // Local URIs still load in the WebView even when external handling is on.
                    if (UriUtils.isLocalUri(uri)) {
                        lastUrl = uriStr;
                        return false;
                    }

                    appBrowserUri = UriBuilder.toWebUri(uri);
                    appBrowserUriStr = appBrowserUri.toString();

                    try {
                        IntentHelper.openInBrowser(view.getContext(), appBrowserUriStr);
                    }
                    catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url,
                                Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = appBrowserUriStr;
                    return true;
                }
                catch (Exception e) {

                    // Picks the toast text by how far the attempt got: local URI, converted web
                    // URI, or neither. Only the converted-URI case records that URI as lastUrl.
                    if (UriUtils.isLocalUri(uri))
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayName(uri))),
                                Toast.LENGTH_SHORT).show();
                    else if (appBrowserUri != null) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriUtils.getDisplayName(appBrowserUri)),
                                Toast.LENGTH_SHORT).show();
                        lastUrl = appBrowserUriStr;
                        return true;
                    }
                    else
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)),
                                Toast.LENGTH_SHORT).show();

                    lastUrl = uriStr;
                    return true;
                }
            }
            else if ("file:///android_asset/webkit/".equals(uriStr))
                return false;

            else if ("about:blank".equalsIgnoreCase(uriStr)) {
                // Example: after a mailto link, lastUrl is that mailto URI, so an about:blank
                // request sends it to handleUrl again. Any scheme outside the list is loaded in
                // the view instead.
                Uri externalUri = Uri.parse(lastUrl);
                boolean externalHandlingDetected = false;
                if (externalUri != null) {
                    String externalScheme = externalUri.getScheme();
                    if ("andromo".equals(externalScheme) ||
                            "tel".equals(externalScheme) ||
                            "mailto".equals(externalScheme) ||
                            "geo".equals(externalScheme) ||
                            "market".equals(externalScheme) ||
                            "vnd.youtube".equals(externalScheme) ||
                            "sms".equals(externalScheme) ||
                            "smsto".equals(externalScheme))

                        externalHandlingDetected = true;
                }

                if (externalHandlingDetected) {
                    // The recursion ends because externalUri's scheme is one of the listed ones,
                    // never about:blank.
                    handleUrl(view, externalUri);
                    return true;
                }
                else
                    view.loadUrl(lastUrl);

                return true;
            }
            else {
                // Ordinary URLs are recorded and loaded in the WebView itself.
                lastUrl = uriStr;
                return false;
            }
        }
    }

    /**
     * Grows storage quotas and answers page location prompts against the runtime location
     * permissions.
     */
    private final class GeolocationChromeClient extends WebChromeClient {

        @Override public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
        {
            // The quota is set to twice the estimated size. For example, an estimate of 4 MB
            // grants 8 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {

            if (geolocationEnabled) {

                // Both permissions already granted means the prompt is answered at once with a
                // grant.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(Html75329.this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && android.support.v4.content.ContextCompat.checkSelfPermission(Html75329.this,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    callback.invoke(origin, true, false);

                else {
                    // The prompt is parked before either branch so onRequestPermissionsResult can
                    // answer it later. A second prompt overwrites the first.
                    pendingLocationCallback = callback;
                    pendingLocationOrigin = origin;

                    // If the system asks for a rationale for either permission, a dialog explains
                    // first. OK requests both permissions, while Cancel or dismissing denies the
                    // prompt directly.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html75329.this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Html75329.this,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION)) {

                        String message = getString(R.string.location_permission_request);

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Request code 1 is what routes the result to this class's
                                        // onRequestPermissionsResult branch.
                                        ActivityCompat.requestPermissions(Html75329.this, LOCATION_PERMISSIONS, 1);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
                                        break;
                                }
                            }
                        };

                        DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
                            }
                        };

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html75329.this);
                        builder.setMessage(message).setPositiveButton(android.R.string.ok,
                                dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).setOnCancelListener(dialogCancelListener).create().show();
                    }
                    else
                        ActivityCompat.requestPermissions(Html75329.this, LOCATION_PERMISSIONS, 1);
                }
            }
            else
                callback.invoke(origin, false, false);
        }
    }
}
