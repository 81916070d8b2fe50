/*
 * Shows the app's packaged HTML pages in a WebView and sends links with special schemes to other
 * apps. It also shows a retry dialog when the current page fails to load, and turns WebView
 * location prompts into runtime permission requests. onCreate configures the WebView, attaches
 * both clients, then picks the first content: a navigation-page extra, else saved state, else a
 * URL from a string resource. The clients and the activity share several fields. onPageStarted
 * sets currentUrl, which the error handler, Retry and Refresh read. loading and refreshItem drive
 * the refresh icon. The chrome client stores a location prompt in the pending fields, and
 * onRequestPermissionsResult answers it under request code 1.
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

public class Html75431 extends AndromoActivity
{
	/**
	 * Set in onCreate from the layout; the lifecycle, menu and key handlers all use it afterwards.
	 */
	WebView webView;
  
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }
  
  /**
   * Both are requested together under request code 1, and onRequestPermissionsResult accepts only
   * if every result in the answer is granted.
   */
  private static String[] LOCATION_PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION, 
  	Manifest.permission.ACCESS_COARSE_LOCATION };
  
  private final class HtmlChromeClient extends WebChromeClient
  {
    private HtmlChromeClient() {}
    
    /**
     * Grants twice the estimated size each time, whatever the current quota is; for example, an
     * estimatedSize of 5 MB gives a new quota of 10 MB.
     */
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater updater)
    {
      updater.updateQuota(2L * estimatedSize);
    }
    
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
    {
      // The third argument false means the denial is not retained, so the page can prompt again
      // later.
      if (!Html75431.this.geolocationEnabled)
      {
        callback.invoke(origin, false, false);
        return;
      }
      // Both fine and coarse location must be held before the origin is allowed without asking.
      if ((android.support.v4.content.ContextCompat.checkSelfPermission(Html75431.this, Manifest.permission.ACCESS_FINE_LOCATION) == 
        PackageManager.PERMISSION_GRANTED) && (android.support.v4.content.ContextCompat.checkSelfPermission(Html75431.this, Manifest.permission.ACCESS_COARSE_LOCATION) == 
        PackageManager.PERMISSION_GRANTED)) {
        callback.invoke(origin, true, false);
        return;
      }
      // Stored so the dialog listeners or onRequestPermissionsResult can answer later; a new
      // prompt overwrites one that is still unanswered.
      pendingGeoCallback = callback;
      pendingGeoOrigin = origin;
      // If a rationale is due for either permission, a dialog explains first: OK requests the
      // permissions, while Cancel or dismissing denies.
      if ((ActivityCompat.shouldShowRequestPermissionRationale(Html75431.this, 
        Manifest.permission.ACCESS_FINE_LOCATION)) || 
        (ActivityCompat.shouldShowRequestPermissionRationale(Html75431.this, Manifest.permission.ACCESS_COARSE_LOCATION)))
      {
        String message = Html75431.this.getString(R.string.location_permission_request);
        
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
          public final void onClick(DialogInterface dialog, int which)
          {
            switch (which)
            {
            case DialogInterface.BUTTON_POSITIVE: 
              // The answer arrives in onRequestPermissionsResult with request code 1.
              ActivityCompat.requestPermissions(Html75431.this, 
                Html75431.LOCATION_PERMISSIONS, 1);
              break;
            // Declining answers the pending prompt with a denial so the page is not left
            // waiting.
            case DialogInterface.BUTTON_NEGATIVE: 
              Html75431.this.pendingGeoCallback.invoke(Html75431.this.pendingGeoOrigin, false, false);
              break;
            }
          }
        };
        
        // Back or an outside touch also denies, so the page is never left without an answer.
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
        {
          public final void onCancel(DialogInterface dialog)
          {
            Html75431.this.pendingGeoCallback.invoke(Html75431.this.pendingGeoOrigin, false, false);
          }
        };
        
        new android.support.v7.app.AlertDialog.Builder(Html75431.this).setMessage(message).setPositiveButton(android.R.string.ok, listener)
        
          .setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener).create().show();
      }
      else
      {
        // No rationale is needed, so the system prompt is shown directly.
        ActivityCompat.requestPermissions(Html75431.this, 
          Html75431.LOCATION_PERMISSIONS, 1);
      }
    }
  }
  
  /**
   * For each navigation, decides whether the WebView loads the URL itself (false) or the URL is
   * consumed and handed elsewhere (true); it also tracks page start, finish and load errors.
   */
  private final class HtmlWebViewClient extends WebViewClient
  {
    /**
     * This client's own record of the last URL it routed. It is separate from the activity's
     * currentUrl, which onPageStarted and handleLoadError use. The empty start value parses to a URI
     * with no scheme, so it is never re-dispatched as special.
     */
    String lastUrl = "";
    
    private HtmlWebViewClient() {}
    
    /**
     * The checks run in a fixed order: app links, then fixed schemes, then the handleExternally
     * branch, then the webkit asset and about:blank cases. Any other URL is recorded in lastUrl
     * and returns false, so the WebView loads it.
     */
    private boolean handleUri(WebView view, Uri uri)
    {
      String scheme = uri.getScheme();
      String url = uri.toString();
      // The navigation is consumed even when opening fails; the user only sees a toast.
      if (UriUtils.isAppLink(uri))
      {
        if (!com.el.poder.de.la.esperanza.audiolibro.cristiano.IntentHelper.openAppLink(Html75431.this, uri))
        {
          Toast.makeText(Html75431.this.getApplicationContext(), Html75431.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
        }
        this.lastUrl = uri.toString();
        return true;
      }
      else
      {
        if ("tel".equals(scheme))
        {
          // launchIntent records lastUrl and shows the given message if no activity accepts the
          // intent; its result is ignored, so the link is consumed either way.
          launchIntent(Intent.ACTION_DIAL, 
            UriBuilder.withFlags(UriUtils.toTelUri(uri), 5432), R.string.dialer_not_available);
          
          return true;
        }
        // sms and smsto go to launchExternal only when handleExternally is false; otherwise they
        // fall through to the browser branch below.
        if ((!Html75431.this.handleExternally) && (("sms".equals(scheme)) || ("smsto".equals(scheme))))
        {
          launchExternal(
            UriBuilder.withFlags(uri, 5432), scheme);
          
          return true;
        }
        if ("mailto".equals(scheme))
        {
          launchIntent(Intent.ACTION_VIEW, 
            UriBuilder.withFlags(uri, 5418), R.string.no_email_clients_configured);
          
          return true;
        }
        if ("geo".equals(scheme))
        {
          launchIntent(Intent.ACTION_VIEW, 
            UriBuilder.withFlags(uri, 5418), R.string.no_app_found_to_open_map_location);
          
          return true;
        }
        if ("market".equals(scheme))
        {
          launchIntent(Intent.ACTION_VIEW, 
            UriBuilder.withFlags(uri, 5432), R.string.no_app_found_to_open_market_link);
          
          return true;
        }
        if ("vnd.youtube".equals(scheme))
        {
          launchIntent(Intent.ACTION_VIEW, 
            UriBuilder.withFlags(uri, 5383), R.string.no_app_found_to_open_url);
          
          return true;
        }
        // With handleExternally on, every remaining URI is converted to http and opened in the
        // browser, unless it is one of the app's own pages, which returns false so that the WebView
        // loads it.
        if (Html75431.this.handleExternally)
        {
      
          String webUrl = null;
          Uri httpUri = null;
          
          try
          {
            // Local URIs stay in the WebView, while everything else is converted and sent to the
            // browser.
            if (UriUtils.isLocalUri(uri))
            {
              this.lastUrl = url;
              return false;
            }
            // If the conversion throws, httpUri stays null and the catch block names the original
            // URI in its toast.
            httpUri = UriBuilder.toWebUri(uri);
              
            webUrl = httpUri.toString();
            try
            {
              com.el.poder.de.la.esperanza.audiolibro.cristiano.IntentHelper.openInBrowser(view.getContext(), webUrl);
            }
            catch (ActivityNotFoundException e)
            {
              Toast.makeText(Html75431.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
          
            this.lastUrl = webUrl;
            return true;
          }
          catch (Exception e)
          {
            // The toast names the converted URI once it exists and the original otherwise; the
            // navigation is consumed on every path.
            if (UriUtils.isLocalUri(uri))
            {
              Toast.makeText(Html75431.this.getApplicationContext(), Html75431.this.getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayName(uri))), Toast.LENGTH_SHORT).show();
            }
            else if (httpUri != null)
            {
              Toast.makeText(Html75431.this.getApplicationContext(), Html75431.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayName(httpUri)), Toast.LENGTH_SHORT).show();
              
              this.lastUrl = webUrl;
              return true;
            }
            else
            {
              Toast.makeText(Html75431.this.getApplicationContext(), Html75431.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
            }
            
            this.lastUrl = url;
            return true;
          }
        }
        // This asset directory URL is loaded by the WebView without being recorded in lastUrl.
        if ("file:///android_asset/webkit/".equals(url)) {
          return false;
        }
        // An intercepted about:blank is replaced using lastUrl. For example, after "mailto:x" was
        // recorded, the mail intent fires again; after an ordinary page, that page is loaded
        // instead of the blank one.
        if ("about:blank".equalsIgnoreCase(url))
        {
          // Re-dispatch the last URL when it used a scheme handled outside the WebView
          Uri lastUri = Uri.parse(this.lastUrl);
          boolean isSpecial = false;
          if (lastUri != null)
          {
            String lastScheme = lastUri.getScheme();
            if (("andromo".equals(lastScheme)) || ("tel".equals(lastScheme)) || 
              ("mailto".equals(lastScheme)) || ("geo".equals(lastScheme)) || 
              ("market".equals(lastScheme)) || ("vnd.youtube".equals(lastScheme)) || 
              ("sms".equals(lastScheme)) || ("smsto".equals(lastScheme))) {
              isSpecial = true;
            }
          }
          if (isSpecial)
          {
            handleUri(view, lastUri);
            return true;
          }
          // Neither path returns here, so the method ends with true at the bottom.
          view.loadUrl(this.lastUrl);
        }
        else
        {
          this.lastUrl = url;
          return false;
        }
      }
      return true;
    }
    
    /**
     * Failures of sub-resources or of earlier pages are ignored; only a failure of currentUrl
     * blanks the view. onPageStarted does not copy about:blank into currentUrl, so Retry and
     * Refresh still target the page that failed.
     */
    private void handleLoadError(final WebView view, String failingUrl)
    {
      if ((Html75431.this.currentUrl == null) || (!Html75431.this.currentUrl.equals(failingUrl))) {
        return;
      }
      view.loadUrl("about:blank");
      
      // The dialog is shown only while the activity is between onResume and onPause and not
      // finishing.
      if ((Html75431.this.resumed) && (!Html75431.this.isFinishing()))
      {
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(Html75431.this);
        
        alert.setTitle("No Internet connection");
        alert.setMessage("Please check your connection and try again.");
        
        alert.setPositiveButton("Retry", new DialogInterface.OnClickListener()
        {
          public final void onClick(DialogInterface dialog, int which)
          {
            // Retries currentUrl as it stands when the button is pressed, not as it
            // was when the dialog opened.
            if (Html75431.this.currentUrl != null) {
              view.loadUrl(Html75431.this.currentUrl);
            }
          }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
          public final void onClick(DialogInterface dialog, int which)
          {
            dialog.dismiss();
          }
        });
        alert.create().show();
      }
    }
    
    /**
     * lastUrl is recorded before the attempt so a later about:blank can re-dispatch it; returns
     * false and shows a toast if building or starting the intent throws.
     */
    private boolean launchExternal(Uri uri, String scheme)
    {
      this.lastUrl = uri.toString();
      try
      {
        Intent intent = com.el.poder.de.la.esperanza.audiolibro.cristiano.IntentHelper.createIntent(uri, scheme);
        
        Html75431.this.startActivity(intent);
        return true;
      }
      catch (Exception e)
      {
        Toast.makeText(Html75431.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
      }
      return false;
    }
    
    /**
     * Works the same way as launchExternal, but builds a plain intent; a msgResId of 0 suppresses
     * the toast.
     */
    private boolean launchIntent(String action, Uri uri, int msgResId)
    {
      this.lastUrl = uri.toString();
      try
      {
        Intent intent = new Intent(action, uri);
        
        Html75431.this.startActivity(intent);
        return true;
      }
      catch (Exception e)
      {
        if (msgResId != 0) {
          Toast.makeText(Html75431.this.getApplicationContext(), msgResId, Toast.LENGTH_SHORT).show();
        }
      }
      return false;
    }
    
    public final void onLoadResource(WebView view, String url)
    {
    }
    
    /**
     * Clears the loading state that updateRefreshIcon showed and syncs cookies. Clearing history
     * on about:blank leaves the WebView with no earlier entry, so Back then reaches the activity's
     * own handling in onKeyDown.
     */
    public final void onPageFinished(WebView view, String url)
    {
      Html75431.this.loading = false;
      if (Html75431.this.refreshItem != null) {
        android.support.v4.view.MenuItemCompat.collapseActionView(Html75431.this.refreshItem);
      }
      android.webkit.CookieSyncManager.getInstance().sync();
      if (url.equals("about:blank")) {
        view.clearHistory();
      }
    }
    
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      // Skipping about:blank keeps currentUrl on the page that failed.
      if (!url.equals("about:blank")) {
        Html75431.this.currentUrl = url;
      }
      Html75431.this.loading = true;
      Html75431.this.updateRefreshIcon();
    }
    
    /**
     * Both error callbacks go to handleLoadError; the request form also reports sub-resources,
     * which that method filters out by URL.
     */
    @TargetApi(24)
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    {
      handleLoadError(view, request.getUrl().toString());
    }
    
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
      handleLoadError(view, failingUrl);
    }
    
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
      return super.shouldInterceptRequest(view, url);
    }
    
    /**
     * A null or empty URL is swallowed (true) and stored as it is. An empty value would later make
     * a following about:blank load "".
     */
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      if ((url != null) && (!url.equals(""))) {
        return handleUri(view, Uri.parse(url));
      }
      this.lastUrl = url;
      return true;
    }
    
    @TargetApi(24)
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
      // The URI comes straight from the request, so no parsing or empty check is needed.
      return handleUri(view, request.getUrl());
    }
  }
  
  /**
   * True between onResume and onPause; it decides whether handleLoadError may show its dialog.
   */
  private boolean resumed;
  
  /**
   * Calls a public no-argument WebView method by name through reflection. It does nothing while
   * webView is null, and lookup or invocation failures are swallowed.
   */
  private void invokeWebViewMethod(String methodName)
  {
    if (this.webView != null) {
      try
      {
        WebView.class.getMethod(methodName).invoke(this.webView);
      }
      catch (NoSuchMethodException e) {}catch (IllegalAccessException e) {}catch (InvocationTargetException e) {}
    }
  }
  
  /**
   * Static, so every instance of this activity shares one checker.
   */
  private static ParentReachabilityChecker parentChecker = new ParentReachabilityChecker();
  /**
   * The last started URL other than about:blank; it is null until the first page starts.
   */
  private String currentUrl;
  
  protected boolean isToolbarEnabled() { return true; }
  

  public String[] getParentClassNamesArray() { return getResources().getStringArray(R.array.activity_000_classes);
  }
  
  protected boolean isDetailActivity() { return false; }
  
  protected boolean isParentReachable() {
    return parentChecker.isReachable(this, "material");
  }
  
  public void onBackPressed() {
    super.onBackPressed();
  }
  
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Html75431_activity_title);
  }
  
    protected void setContentView() { 
        setContentView(R.layout.webview_main); 
    }
  
  protected String getActivityTypeForAnalytics()
  {
    return "HTML Archive";
  }
  
  /**
   * -1 means not yet set, and onCreate looks the color up only in that case.
   */
  int themeColor = -1;
  
  private int unusedValue = -1;
  
  /**
   * Chooses the handleUri branch that sends non-local URIs to the browser; false as declared.
   */
  private boolean handleExternally = false;
  
  /**
   * Set by onPageStarted and cleared by onPageFinished, so a menu built mid-load can show the
   * loading state at once.
   */
  private boolean loading = false;
  
  /**
   * Null until onCreateOptionsMenu runs, which is why each icon update checks it first.
   */
  MenuItem refreshItem;
  private boolean geolocationEnabled = false;
  /**
   * One flag drives built-in zoom, zoom support, overview mode and wide viewport together in
   * onCreate.
   */
  private boolean zoomEnabled = true;
  
  /**
   * Filled by the chrome client when a permission request is needed and cleared once the result is
   * delivered.
   */
  private GeolocationPermissions.Callback pendingGeoCallback = null;
  private String pendingGeoOrigin = null;
  
  /**
   * Expands the refresh item's action view while a page loads; onPageFinished collapses it.
   */
  protected final void updateRefreshIcon()
  {
    if (this.refreshItem != null) {
      android.support.v4.view.MenuItemCompat.expandActionView(this.refreshItem);
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // themeColor may already be set before onCreate. A lookup is only made for the -1 default.
    if (this.themeColor == -1) {
      this.themeColor = com.el.poder.de.la.esperanza.audiolibro.cristiano.ThemeHelper.getThemeColor(this);
    }
   
    setToolbarTitle(R.string.Html75431_activity_title);
    
    // Must exist before onPageFinished, onResume or onPause call CookieSyncManager.getInstance.
    CookieSyncManager.createInstance(this);
    this.webView = ((WebView)findViewById(R.id.webView1));
    
    // Both clients are attached before any loadUrl call, so the first navigation is already routed
    // through them.
    this.webView.setWebChromeClient(new HtmlChromeClient());
    if (this.geolocationEnabled) {
      this.webView.getSettings().setGeolocationEnabled(true);
    }
    this.webView.setWebViewClient(new HtmlWebViewClient());
    
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    
    this.webView.getSettings().setLightTouchEnabled(true);
    this.webView.getSettings().setDatabaseEnabled(true);
    
    // The path is built from the package name; for a package "a.b" it is
    // /data/data/a.b/databases/.
    this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
    this.webView.getSettings().setDomStorageEnabled(true);
    if (Build.VERSION.SDK_INT >= 21)
    {
      // Mixed-content mode and third-party cookies need API 21.
      this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
    }
    if (Build.VERSION.SDK_INT > 7)
    {
      this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }
    this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
    this.webView.getSettings().setDisplayZoomControls(false);
    this.webView.getSettings().setSupportZoom(this.zoomEnabled);
    this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
    this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
    // A download first tries a viewer for the URL and MIME type, then the browser, then shows a
    // toast.
    this.webView.setDownloadListener(new DownloadListener()
    {
      public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
      {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimetype);
        try
        {
          Html75431.this.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
          try
          {
            com.el.poder.de.la.esperanza.audiolibro.cristiano.IntentHelper.openInBrowser(Html75431.this.webView.getContext(), url);
          }
          catch (ActivityNotFoundException e2) {
            Toast.makeText(Html75431.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
          }
        }
      }
    });
    
    String overrideNavigationFilename = "";
    Intent intent = getIntent();
    if (intent != null) {
      // Stays null when the extra is absent, which the check below treats like an empty value.
      overrideNavigationFilename = intent.getStringExtra("com.el.poder.de.la.esperanza.audiolibro.cristiano.NAVIGATION_PAGE");
    }
    // The extra takes precedence over saved state, so recreating the screen reloads that page.
    if ((overrideNavigationFilename != null) && 
      (!overrideNavigationFilename.equals("")))
    {
      String fullFilename = "file:///android_asset/Html75431" + overrideNavigationFilename;
      this.webView.loadUrl(fullFilename);
    }
    else if (savedInstanceState != null)
    {
      this.webView.restoreState(savedInstanceState);
    }
    else
    {
      this.webView.loadUrl(getString(R.string.Html75431_webview_content));
    }
    // The same banner load is repeated in onDelayedAdLoad.
    com.el.poder.de.la.esperanza.audiolibro.cristiano.AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), com.el.poder.de.la.esperanza.audiolibro.cristiano.AdConfig.Placement.CONTENT);
  }
  
  public void onSaveInstanceState(Bundle outState)
  {
    // The superclass state is saved, then the WebView state.
    super.onSaveInstanceState(outState);
    this.webView.saveState(outState);
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.webview_options_menu, menu);
    // If a page is already loading when the menu is built, the loading state is shown straight
    // away.
    this.refreshItem = menu.findItem(R.id.refresh);
    if (this.loading) {
      updateRefreshIcon();
    }
    return super.onCreateOptionsMenu(menu);
  }
  
  protected void onPause()
  {
    super.onPause();
    
    // The WebView is paused, cookie sync stops and resumed is cleared, so a load error while
    // paused shows no dialog.
    invokeWebViewMethod("onPause");
    
    CookieSyncManager.getInstance().stopSync();
    this.resumed = false;
  }
  
  protected void onResume()
  {
    super.onResume();
    invokeWebViewMethod("onResume");
    
    CookieSyncManager.getInstance().startSync();
    this.resumed = true;
  }
  
  protected void onStart()
  {
    super.onStart();
  }
  
  protected void onStop()
  {
    super.onStop();
  }
  
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Only code 1 with a pending prompt is handled here; any other result goes to the superclass.
    if ((requestCode != 1) || (this.pendingGeoCallback == null) || (this.pendingGeoOrigin == null))
    {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }
    boolean accepted = false;
    // An empty result array, as from a cancelled request, counts as a denial; otherwise every
    // entry must be granted.
    if ((grantResults.length > 0))
    {
      accepted = true;
      for (int grantResult : grantResults) {
        if (grantResult != PackageManager.PERMISSION_GRANTED)
        {
          accepted = false;
          break;
        }
      }
    }
    this.pendingGeoCallback.invoke(this.pendingGeoOrigin, accepted, false);
    // Clearing both fields means a repeated result for code 1 falls through to the superclass.
    this.pendingGeoCallback = null;
    this.pendingGeoOrigin = null;
  }

@Override
public void onDelayedAdLoad() {
	 super.onDelayedAdLoad();
	 // Loads the same content-placement banner that onCreate loads.
	 com.el.poder.de.la.esperanza.audiolibro.cristiano.AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), com.el.poder.de.la.esperanza.audiolibro.cristiano.AdConfig.Placement.CONTENT);
}

@Override
public boolean onOptionsItemSelected( MenuItem item) {
	switch (item.getItemId()) {
	case R.id.refresh:
    if (this.webView != null) {
      // Refresh loads currentUrl, which skips about:blank. So after an error it
      // returns to the failed page rather than reloading the blank one.
      if (this.currentUrl != null) {
        this.webView.loadUrl(this.currentUrl);
      } else {
        // Used only before any page has started, when currentUrl is still null.
        this.webView.reload();
      }
    }
	return true;
    default:
      return super.onOptionsItemSelected(item);
    }
	
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back walks the WebView history first; once there is none, the activity handles the key.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack()) {
	  this.webView.goBack();
	  return true;
    }
    return super.onKeyDown(keyCode, event);
}



@Override
protected void onDestroy() {
	super.onDestroy();
}
}
