/*
 * Shows bundled HTML pages or a configured start page in a WebView, with cookies, HTML5 storage,
 * zoom, downloads handed to other apps, links routed by scheme, a retry dialog when the current
 * page fails, and location permission handling. onCreate configures the WebView and chooses the
 * first content. ArchiveWebViewClient keeps currentUrl, pageLoading and lastUrl up to date as
 * pages start, finish, fail or are redirected. ArchiveChromeClient parks a geolocation request in
 * pendingGeoCallback and pendingGeoOrigin until onRequestPermissionsResult answers it. onResume
 * and onPause start and stop cookie syncing and set resumed, which gates the error
 * dialog.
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

/**
 * Activity hosting a single WebView; its fields are written by the two inner clients and read by
 * the menu, key and lifecycle callbacks.
 */
public class Html75429 extends AndromoActivity {
    /**
     * Last page URL seen in onPageStarted, excluding about:blank; it stays null until the first
     * page starts. Refresh reloads it, and the error handler compares failing URLs against it.
     */
    private String currentUrl;
    /**
     * Stays null until onCreateOptionsMenu runs, so every use of it is guarded.
     */
    MenuItem refreshMenuItem;
    /**
     * True from onPageStarted until onPageFinished, so a menu created mid-load can show progress
     * at once.
     */
    private boolean pageLoading = false;
    /**
     * When true, non-internal links are opened outside the WebView and the sms branch is skipped;
     * it is fixed at false here.
     */
    private boolean externalAppsOnly = false;
    /**
     * One flag drives built-in zoom, zoom support, overview mode and wide viewport in onCreate.
     */
    private boolean zoomEnabled = true;
    WebView webView;
    /**
     * -1 means the theme has not been read yet.
     */
    int themeColor = -1;
    private int pendingId = -1;
    /**
     * True only between onResume and onPause; the retry dialog is built only while it is true.
     */
    private boolean resumed;
    /**
     * While false, the geolocation setting stays off and every location prompt is denied at once.
     */
    private boolean geolocationEnabled = false;

    // Geolocation request waiting for the result of the permission request
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    /**
     * Always set together with pendingGeoCallback, and both are cleared together once answered.
     */
    private String pendingGeoOrigin = null;

    /**
     * Both permissions are requested together under request code 1.
     */
    private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    
    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static AndromoActivity.ParentReachabilityChecker sharedHelper = new AndromoActivity.ParentReachabilityChecker();

    @Override
    protected boolean isParentReachable() {
        return sharedHelper.isReachable(this, "material");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // get the currently selected theme
        if (themeColor == -1) {
            // Reads the theme only once per instance.
            themeColor = com.el.poder.de.la.esperanza.audiolibro.cristiano.ThemeHelper.getThemeColor(this);
        }

        setToolbarTitle(R.string.Html75429_activity_title);

        // Must run before the CookieSyncManager.getInstance() calls in onPause, onResume and
        // onPageFinished, which throw if no instance was created.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);
        // The chrome client answers database quota and geolocation prompts; see
        // ArchiveChromeClient.
        webView.setWebChromeClient(new ArchiveChromeClient());

        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new ArchiveWebViewClient());
        
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLightTouchEnabled(true);
        
        // Enable HTML5 database storage
        webView.getSettings().setDatabaseEnabled(true);

        // Builds the path from the package name; for a package "x.y" it gives
        // "/data/data/x.y/databases/".
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");

        // Enable HTML5 storage
        webView.getSettings().setDomStorageEnabled(true);
        
        // These settings exist from API 21. Compatibility mode lets an https page load some http
        // content, and third-party cookies are off by default on 21 and later.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
                
        if (Build.VERSION.SDK_INT > 7) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
       
        
        // Pinch zoom stays on while the on-screen buttons are hidden; with overview mode and wide
        // viewport, pages first appear zoomed out to fit.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled); 

        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setSupportZoom(zoomEnabled);

        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);        
        
        // Downloads are not saved here: the URL goes to any app that handles its MIME type, and if
        // none exists IntentHelper.openInBrowser gets it instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    try {
                        com.el.poder.de.la.esperanza.audiolibro.cristiano.IntentHelper.openInBrowser(webView.getContext(), url);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }           
            
        });

        // The first content is chosen in order: the intent's page extra, then saved WebView state,
        // then the default string resource.
        String startingPage = "";

        Intent intent = getIntent();

        if (intent != null) {            
            startingPage = intent.getStringExtra("com.el.poder.de.la.esperanza.audiolibro.cristiano.NAVIGATION_PAGE");
        }

        if ((startingPage != null) && (!startingPage.equals(""))) {            
            final String url = "file:///android_asset/Html75429" + startingPage;

            webView.loadUrl(url);

        } else if (savedInstanceState != null) {
            
            // Uses the history written by onSaveInstanceState, but only when no page extra was
            // given.
            webView.restoreState(savedInstanceState);

        } else {            
            webView.loadUrl(getString(R.string.Html75429_webview_content));
        }

        // Fills the content ad area; onDelayedAdLoad repeats the same call.
        com.el.poder.de.la.esperanza.audiolibro.cristiano.AdLoader.loadBanner(this,
                                  (LinearLayout) findViewById(R.id.contentAdLayout),
                                                             com.el.poder.de.la.esperanza.audiolibro.cristiano.AdConfig.Placement.CONTENT);
    }
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Same load as in onCreate, made again when the base class signals a delayed ad load.
        com.el.poder.de.la.esperanza.audiolibro.cristiano.AdLoader.loadBanner(this,
                                  (LinearLayout) findViewById(R.id.contentAdLayout),
                                                             com.el.poder.de.la.esperanza.audiolibro.cristiano.AdConfig.Placement.CONTENT);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }    
    

    /**
     * Calls a public no-argument WebView method by name through reflection. A missing method or a
     * failure inside it is swallowed, so the call simply does nothing where the method is absent.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                WebView.class.getMethod(name).invoke(webView);
            } catch (NoSuchMethodException e) {
                // No such method, do nothing
            } catch (IllegalAccessException e) {
                // Method not accessible, do nothing
            } catch (InvocationTargetException e) {
                // Thrown if underlying method threw an exception, shouldn't happen
            }
        }
    }
    
    @Override
    protected void onPause() {                
        
        super.onPause();        

        // Pauses the WebView, then stops cookie syncing. Clearing resumed keeps the error
        // dialog from being built while the screen is paused.
        invokeWebViewMethod("onPause");        

        CookieSyncManager.getInstance().stopSync();   
        resumed = false;
        
    }
    
    @Override
    protected void onResume() {        

        super.onResume();
        
        // Mirrors onPause; setting resumed again allows retry dialogs.
        invokeWebViewMethod("onResume");
        
        CookieSyncManager.getInstance().startSync();            
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Stores the WebView history, which onCreate restores when it is started without a page
        // extra.
        webView.saveState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.webview_options_menu, menu);
        
        // Kept so the page callbacks can switch the refresh item's progress on and off.
        refreshMenuItem = menu.findItem(R.id.refresh);

        // A page may have started loading before the menu existed.
        if (pageLoading) {
            showRefreshProgress();
        }        
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // Prefers currentUrl over reload(). After an error the page has been replaced
                    // with about:blank, so reload() would only reload the blank page, while
                    // currentUrl still holds the failed page.
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }                
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Back steps through WebView history first and leaves the screen only when there is none.
        // onPageFinished clears history on about:blank, so after an error Back leaves at once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected final void showRefreshProgress() {
        if (refreshMenuItem != null) {
            // Does nothing until onCreateOptionsMenu has stored the item; onPageStarted calls
            // this, and onPageFinished makes the matching call on the same item.
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html75429_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }        

    /**
     * Tracks page state for the activity, shows the retry dialog, and decides which navigations
     * stay in the WebView and which go to other apps.
     */
    private final class ArchiveWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            
            // Both onReceivedError overloads end in the same handler, keyed only on the failing
            // URL.
            showRetryDialogOnError(view, failingUrl);
        }
        
        /**
         * Only failures of the current page count; a failing resource with any other URL is
         * ignored. The page is swapped for about:blank, which onPageStarted does not record and
         * whose history onPageFinished clears, so currentUrl still names the failed page for
         * Retry.
         */
        private void showRetryDialogOnError(final WebView view, String failingUrl) {
            
            // No page has started yet, so there is nothing to compare or retry.
            if (currentUrl == null) {
                return;
            }

            if (currentUrl.equals(failingUrl)) {

                view.loadUrl("about:blank");

                // Skips the dialog while paused or finishing, since it would be shown on a window
                // that is not active.
                if ((resumed) && (!Html75429.this.isFinishing())) {

                    android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(Html75429.this);

                    alertDialog.setTitle("No Internet connection");
                    alertDialog.setMessage("Please check your connection and try again.");

                    alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        
                        public void onClick(final DialogInterface dialog, final int id) {
                            if (currentUrl != null) {
                                // Reads currentUrl at click time, so it retries whatever page
                                // failed most recently.
                                view.loadUrl(currentUrl);
                            }
                        }
                    });

                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    });

                    alertDialog.create().show();
                }
            }
        }
        
        @TargetApi(24)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Gives the same URL string the older overload receives as failingUrl.
            String failingUrl = request.getUrl().toString();
            
            showRetryDialogOnError(view, failingUrl);
        }
        
        /**
         * Last URL that handleUrlScheme let through or handed to another app; it starts empty and
         * is used to recover from navigations to about:blank.
         */
        String lastUrl = "";
        
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Passes every request through unchanged.
            WebResourceResponse response = super.shouldInterceptRequest(view, url);
                    
            return response;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) { 
            pageLoading = false;
            if (refreshMenuItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
            }
            // Flushes cookies to storage after each finished page.
            CookieSyncManager.getInstance().sync();
            // Clears history so Back never lands on the blank page left by the error handler.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }  
        }
       
        @Override                                         
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            // Ignoring about:blank keeps currentUrl pointing at the real page after the error
            // handler blanks the view.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            pageLoading = true;
            showRefreshProgress();
        }
        
        
        /**
         * Records lastUrl before trying. If any exception occurs, it shows the toast unless the id
         * is 0 and returns false; every caller here ignores the result.
         */
        private boolean startIntentWithFallback(final String action, final Uri intentData, int fallbackToastId) {
            lastUrl = intentData.toString();
            try {
                final Intent intent = new Intent(action, intentData);                
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (fallbackToastId != 0) {
                    Toast.makeText(getApplicationContext(), fallbackToastId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }
        
        /**
         * Like startIntentWithFallback, but the intent comes from IntentHelper.createIntent and
         * the failure toast is always the generic one.
         */
        private boolean startExternalIntent(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                final Intent intent = com.el.poder.de.la.esperanza.audiolibro.cristiano.IntentHelper.createIntent(uri, scheme);     
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        
        /**
         * Returns true when the WebView must not load the URI itself and false to let it load.
         * Launchable URIs are checked first, then fixed schemes, then either the
         * external-apps-only branch or the in-WebView branch.
         */
        private boolean handleUrlScheme(final WebView view, final Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();            

            // A launchable URI is always consumed, even when launching fails; only the toast
            // differs.
            if (com.el.poder.de.la.esperanza.audiolibro.cristiano.UriUtils.isAppLink(uri)) {
                if (!com.el.poder.de.la.esperanza.audiolibro.cristiano.IntentHelper.openAppLink(Html75429.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, com.el.poder.de.la.esperanza.audiolibro.cristiano.UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }                        
            
            // ACTION_DIAL only fills in the dialer, so the user still confirms the call.
            if ("tel".equals(scheme)) {
            
                startIntentWithFallback(Intent.ACTION_DIAL, com.el.poder.de.la.esperanza.audiolibro.cristiano.UriBuilder.withFlags(com.el.poder.de.la.esperanza.audiolibro.cristiano.UriUtils.toTelUri(uri), 5432), R.string.dialer_not_available);
                return true;
                
            } else if ((!externalAppsOnly) && (("sms".equals(scheme)) || ("smsto".equals(scheme)))) {
            
                // Reached only when externalAppsOnly is false; otherwise sms links fall through to
                // the external branch.
                startExternalIntent(com.el.poder.de.la.esperanza.audiolibro.cristiano.UriBuilder.withFlags(uri, 5432), scheme);
                return true;
                
            } else if ("mailto".equals(scheme)) {
            
                startIntentWithFallback(Intent.ACTION_VIEW, com.el.poder.de.la.esperanza.audiolibro.cristiano.UriBuilder.withFlags(uri, 5418), R.string.no_email_clients_configured);
                return true;   
                
            } else if ("geo".equals(scheme)) {
            
                startIntentWithFallback(Intent.ACTION_VIEW, com.el.poder.de.la.esperanza.audiolibro.cristiano.UriBuilder.withFlags(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
                
            } else if ("market".equals(scheme)) {
            
                startIntentWithFallback(Intent.ACTION_VIEW, com.el.poder.de.la.esperanza.audiolibro.cristiano.UriBuilder.withFlags(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
                
            } else if ("vnd.youtube".equals(scheme)) {
                
                startIntentWithFallback(Intent.ACTION_VIEW, com.el.poder.de.la.esperanza.audiolibro.cristiano.UriBuilder.withFlags(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            
            // In this mode nothing but internal URIs loads in the WebView.
            if (externalAppsOnly) {

                Uri newUri = null;
                String newUrl = null;

                try {

                    // Internal URIs still load in place, and lastUrl keeps the original string.
                    if (com.el.poder.de.la.esperanza.audiolibro.cristiano.UriUtils.isLocalUri(uri)) {
                        lastUrl = url;
                        return false;
                    }

                    // Resolution may throw; the catch below then chooses the message.
                    newUri = com.el.poder.de.la.esperanza.audiolibro.cristiano.UriBuilder.toWebUri(uri);

                    newUrl = newUri.toString();

                    try {
                        IntentHelper.openInBrowser(view.getContext(), newUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();                        
                    }

                    lastUrl = newUrl;

                    return true;                     

                } catch (Exception e) {                                        

                    // The toast names the most specific URI known: the original if it is internal,
                    // the resolved one if resolving worked, otherwise the original. Every path
                    // through the catch returns true, so the WebView never loads the link.
                    if (com.el.poder.de.la.esperanza.audiolibro.cristiano.UriUtils.isLocalUri(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, com.el.poder.de.la.esperanza.audiolibro.cristiano.UriUtils.formatForDisplay(com.el.poder.de.la.esperanza.audiolibro.cristiano.UriUtils.getDisplayName(uri))), Toast.LENGTH_SHORT).show();
                    } else if (newUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, com.el.poder.de.la.esperanza.audiolibro.cristiano.UriUtils.getDisplayName(newUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = newUrl;
                        return true;
                    } else {                                            
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, com.el.poder.de.la.esperanza.audiolibro.cristiano.UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();                        
                    }
                    
                    lastUrl = url;
                    
                    return true;
                }

            } else {                                                
                
                // This asset URL always loads inside the WebView.
                if ("file:///android_asset/webkit/".equals(url)) {
                    return false;
                }
                
                // A jump to about:blank is turned back toward lastUrl. If lastUrl has a scheme
                // such as "tel" or "mailto", it is handled again, reopening that app instead of
                // showing a blank page.
                if ("about:blank".equalsIgnoreCase(url)) {
                    Uri blankUri = Uri.parse(lastUrl);
                    boolean handledBlank = false;
                    
                    if (blankUri != null) {
                        String lastUrlScheme = blankUri.getScheme();                        
                        
                        // The scheme list also includes "andromo", which no earlier branch tests
                        // by name.
                        handledBlank = "andromo".equals(lastUrlScheme) || "tel".equals(lastUrlScheme) || "mailto".equals(lastUrlScheme) || "geo".equals(lastUrlScheme) || "market".equals(lastUrlScheme) || "vnd.youtube".equals(lastUrlScheme) || "sms".equals(lastUrlScheme) || "smsto".equals(lastUrlScheme);                        
                    }                          
                    
                    if (handledBlank) {
                        handleUrlScheme(view, blankUri);
                        return true;
                    }                    
                    
                    // Take us back
                    view.loadUrl(lastUrl);
                    return true;                
                } 
                
                // Ordinary URLs load in the WebView and become the recovery target for later blank
                // navigations.
                lastUrl = url;
                return false;
            }
        }
        
        /**
         * API 24 overload; it hands the request's URI straight to the shared handler.
         */
        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            return handleUrlScheme(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {                        

            // A null or empty URL is consumed without loading anything.
            if ((url == null) || (url.equals(""))) {
                lastUrl = url;
                return true;
            }            

            return handleUrlScheme(view, Uri.parse(url));
        }
    }

    /**
     * Grows storage quotas on demand and answers page requests for location, asking for Android
     * permissions when needed.
     */
    private final class ArchiveChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the page's estimate, so an estimate of 5 MB becomes a quota of 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
        
        /**
         * Must equal the literal 1 that onRequestPermissionsResult checks.
         */
        private static final int LOCATION_PERMISSIONS_REQUEST_CODE = 1;
        
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (!geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }
            boolean hasFineLocation = ContextCompat.checkSelfPermission(Html75429.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean hasCoarseLocation = ContextCompat.checkSelfPermission(Html75429.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            
            // Both fine and coarse location must be granted; if either is missing, the callback is
            // parked until the permission result arrives.
            if (!hasFineLocation || !hasCoarseLocation) {
                pendingGeoCallback = callback;
                pendingGeoOrigin = origin;
                
                // When Android suggests a rationale, the request is explained first. OK requests
                // the permissions, while Cancel or dismissing the dialog denies the page.
                if (ActivityCompat.shouldShowRequestPermissionRationale(Html75429.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(Html75429.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                    String message = getString(R.string.location_permission_request);

                    DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            switch (id) {
                                case DialogInterface.BUTTON_POSITIVE :
                                    ActivityCompat.requestPermissions(Html75429.this, locationPermissions, LOCATION_PERMISSIONS_REQUEST_CODE);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE :
                                    pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                    break;
                            }
                        }
                    };

                    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                        }
                    };

                    new android.support.v7.app.AlertDialog.Builder(Html75429.this)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, buttonListener)
                            .setNegativeButton(android.R.string.cancel, buttonListener)
                            .setOnCancelListener(cancelListener)
                            .create()
                            .show();
                } else {
                    // No rationale needed, so it asks directly; onRequestPermissionsResult answers
                    // the parked callback.
                    ActivityCompat.requestPermissions(Html75429.this, locationPermissions, LOCATION_PERMISSIONS_REQUEST_CODE);
                }
            } else {
                // Both permissions are already held, so it allows at once; the false retain flag
                // means the answer is not remembered.
                callback.invoke(origin, true, false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        // Handles only the location request code and only while a callback is parked; other
        // results go to the superclass.
        if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
            // An empty result, as when the request is interrupted, counts as denied. Results of
            // [GRANTED, DENIED] also give false.
            boolean allowed = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allowed = false;
                    break;
                }
            }
            pendingGeoCallback.invoke(pendingGeoOrigin, allowed, false);
            // Cleared so a later result cannot answer the same request twice.
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
