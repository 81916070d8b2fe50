/*
 * Shows a bundled HTML page or a configured URL in a WebView inside a toolbar activity, and hands
 * non-web links to other apps. onCreate configures the WebView, installs a PageClient for
 * navigation and load errors and a GeoChromeClient for storage quota and location prompts, then
 * picks the start page from an intent extra, saved state or a string resource. PageClient and the
 * activity share currentUrl, loading and resumed: page callbacks set them, and the Refresh item,
 * the error dialog and the refresh animation read them. A location prompt that cannot be answered
 * at once waits in pendingGeoCallback and pendingGeoOrigin until onRequestPermissionsResult
 * answers it under request code 1.
 */
package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import android.Manifest;
import android.annotation.SuppressLint;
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

public class Html75086 extends AndromoActivity
{
	/**
	 * The value -1 means not yet resolved; onCreate asks ThemeHelper only while it is still -1.
	 */
	int themeColor = -1;
	/**
	 * Both permissions are requested together under code 1, so onRequestPermissionsResult grants
	 * location only when every entry comes back granted.
	 */
	private static String[] locationPermissions = new String[] {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
	};
	/**
	 * Non-null only while a location prompt waits for the system permission result;
	 * onRequestPermissionsResult invokes it and then clears it.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "HTML Archive";
	}
	
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Html75086_activity_title);
	}

	@Override
	protected void setContentView()
	{
		// onCreate looks up webView1 and contentAdLayout by id, so this layout must provide both.
		setContentView(R.layout.webview_main);
	}
	
	/**
	 * Set in onCreate; onSaveInstanceState and onKeyDown use it without a null check, so they rely
	 * on onCreate having run.
	 */
	WebView webView;
	/**
	 * Tracks load state for the refresh indicator and routes each navigation: handleUrl returns
	 * false to let the WebView load a URL and true when the app handles or drops it. lastUrl
	 * records the last URL acted on so a later about:blank navigation can return to it.
	 */
	private final class PageClient extends WebViewClient
	{
		
	    @Override
		public void onPageFinished(WebView view, String url)
	    {
	    	// onCreateOptionsMenu reads this flag to restart the animation when the menu is built
	    	// during a load.
	    	loading = false;
	    	if (refreshItem != null) 
				  android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
	    	
	    	// Flushes cookies to storage after every finished page.
	    	CookieSyncManager.getInstance().sync();
	    	
	    	// Clearing history after the error blanking empties the back stack, so onKeyDown finds
	    	// canGoBack false and Back leaves the activity instead of stepping onto the blank
	    	// page.
	    	if(url.equals("about:blank"))
	    		view.clearHistory();
	    }

		@Override
		public void onLoadResource(WebView view, String url)
		{
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url)
		{
			return super.shouldInterceptRequest(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// about:blank is skipped so currentUrl keeps the real page through the error blanking,
			// for Retry and Refresh.
			if(!url.equals("about:blank"))
				currentUrl = url;
			// If the menu is not built yet, refreshItem is null and animateRefresh does nothing;
			// onCreateOptionsMenu starts the animation later from this flag.
			loading = true;
			animateRefresh();
		}
		
		/**
		 * This overload reports errors for any resource, not just the page, so handleFailedLoad
		 * filters by URL.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
		{
			String failingUrl = request.getUrl().toString();
			handleFailedLoad(view, failingUrl);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl)
		{
			handleFailedLoad(view, failingUrl);
		}
		
		private void handleFailedLoad(final WebView view, String failingUrl)
		{
			if(Html75086.this.currentUrl != null && Html75086.this.currentUrl.equals(failingUrl))
			{
				// Replaces the browser's error content while currentUrl keeps the failed page.
				view.loadUrl("about:blank");
				// The dialog is shown only between onResume and onPause, when the activity is not
				// finishing and so still has a window to attach it to.
				if(resumed && !isFinishing())
				{
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html75086.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// currentUrl still names the failed page here, so Retry reloads it
							// rather than the blank page.
							if(Html75086.this.currentUrl != null)
								view.loadUrl(Html75086.this.currentUrl);
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					
					builder.create().show();
				}
			}
		}

		/**
		 * Starts empty and is overwritten by every branch of handleUrl that acts on a URL.
		 */
		String lastUrl = "";
		
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
		{
			return handleUrl(view, request.getUrl());
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// A null or empty URL is consumed so the WebView loads nothing.
			if(url == null || url.equals(""))
			{
				lastUrl = url;
				return true;
			}
			return handleUrl(view, Uri.parse(url));
		}
		
		private boolean handleUrl(final WebView view, final Uri uri)
		{
			// Checks run in a fixed order: app links, tel, sms when external opening is off,
			// mailto, geo, market, vnd.youtube, then the external-opening branch, then the asset
			// and about:blank cases. The first match wins.
			String scheme = uri.getScheme();
			String url = uri.toString();
			
			// App links come first, so they never reach the browser even with external opening on;
			// a failed open still consumes the link after a toast.
			if(UriUtils.isAppLink(uri))
			{
				if(!IntentHelper.openAppLink(Html75086.this, uri))
				{
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
				}

				lastUrl = uri.toString();
				return true;
			}
			
			if("tel".equals(scheme))
			{
				// ACTION_DIAL fills in the dialer without placing the call.
				launchIntent(Intent.ACTION_DIAL, UriBuilder.withFlags(UriUtils.toTelUri(uri), 5432), R.string.dialer_not_available);
				return true;
			}
			
			// With external opening on, sms and smsto links skip this and go to the
			// external-opening branch below.
			if(!externalOpenEnabled && ("sms".equals(scheme) || "smsto".equals(scheme)))
			{
				Uri smsUri = UriBuilder.withFlags(uri, 5432);
				
				launchExternalIntent(smsUri, scheme);
				return true;
			}
			
			if("mailto".equals(scheme))
			{
				launchIntent(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}
			
			if("geo".equals(scheme))
			{
				launchIntent(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}
			
			if("market".equals(scheme))
			{
				launchIntent(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}

			if("vnd.youtube".equals(scheme))
			{
				launchIntent(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}
			
			// In this mode local URIs stay in the WebView and every other link goes to an outside
			// browser.
			if(externalOpenEnabled)
			{
				Uri openUri = null;
				String externalUrl = null;
				try
				{
					if(UriUtils.isLocalUri(uri))
					{
						lastUrl = url;
						return false;
					}
					
					openUri = UriBuilder.toWebUri(uri);
					externalUrl = openUri.toString();
					
					try
					{
						// A missing browser gives a toast, but the link is still consumed so the
						// WebView does not load it either.
						IntentHelper.openInBrowser(view.getContext(), externalUrl);
					}
					catch(ActivityNotFoundException ex)
					{
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					
					lastUrl = externalUrl;
					return true;
				}
				catch(Exception ex)
				{
					if(UriUtils.isLocalUri(uri))
					{
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayName(uri))), Toast.LENGTH_SHORT).show();
					}
					else if(openUri != null)
					{
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayName(openUri)), Toast.LENGTH_SHORT).show();
						lastUrl = externalUrl;
						return true;
					}
					else
					{
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
					}
					lastUrl = url;
					return true;
				}
			}
			
			// This asset directory URL always loads in the WebView unchanged.
			if("file:///android_asset/webkit/".equals(url))
			{
	    		return false;
	    		
			}
			if("about:blank".equalsIgnoreCase(url))
			{
				Uri parsedUri = Uri.parse(lastUrl);
				boolean appUrl = false;
				if(parsedUri != null)
				{
					String parsedScheme = parsedUri.getScheme();
					appUrl = "andromo".equals(parsedScheme) || "tel".equals(parsedScheme) ||
							"mailto".equals(parsedScheme) || "geo".equals(parsedScheme) ||
							"market".equals(parsedScheme) || "vnd.youtube".equals(parsedScheme)
							|| "sms".equals(parsedScheme) || "smsto".equals(parsedScheme);
				}
				
				if(appUrl)
				{
					handleUrl(view, parsedUri);
				}
				else
					view.loadUrl(lastUrl);
				return true;
			}
			
			// Every remaining URL, such as an ordinary web page with external opening off, loads
			// in the WebView.
			lastUrl = url;
			return false;
		}

		/**
		 * lastUrl is set before the attempt, so it records the link even when no app can open it;
		 * handleUrl ignores the returned value.
		 */
		private boolean launchExternalIntent(Uri smsUri, String scheme)
		{
			lastUrl = smsUri.toString();
			
			try
			{
				Intent intent = IntentHelper.createIntent(smsUri, scheme);
				startActivity(intent);
				return true;
			}
			catch(Exception ex)
			{
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		
		/**
		 * Passing 0 as errorMessage suppresses the toast on failure; lastUrl is updated before the
		 * attempt.
		 */
		private boolean launchIntent(String action, Uri uri, int errorMessage)
		{
			lastUrl = uri.toString();
			
			try
			{
				Intent dialIntent = new Intent(action, uri);
				startActivity(dialIntent);
				return true;
			}
			catch(Exception ex)
			{
				if(errorMessage != 0 )
					Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
	}

	private final class GeoChromeClient extends WebChromeClient
	{
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier,
											long currentQuota, long estimatedSize,
											long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Each time a quota is exceeded, grants twice the estimated size: an estimate of 5 MB
			// yields a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// The false retain flag means the WebView asks again on later requests, so each one
			// repeats these checks.
			if (!geolocationEnabled) {
				callback.invoke(origin, false, false);
				return;
			}

			// If all permission is granted
			if (android.support.v4.content.ContextCompat.checkSelfPermission(Html75086.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED &&
					android.support.v4.content.ContextCompat.checkSelfPermission(Html75086.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
							== PackageManager.PERMISSION_GRANTED) {
				callback.invoke(origin, true, false);
				return;
			}

			// Store pending callback
			pendingGeoCallback = callback;
			pendingGeoOrigin = origin;

			// If should not explain why permission required, request it
			if (!ActivityCompat.shouldShowRequestPermissionRationale(Html75086.this,
					android.Manifest.permission.ACCESS_FINE_LOCATION) &&
					!ActivityCompat.shouldShowRequestPermissionRationale(Html75086.this,
							android.Manifest.permission.ACCESS_COARSE_LOCATION))
			{
				ActivityCompat.requestPermissions(Html75086.this, locationPermissions, 1);
				return;
			}

			// Otherwise an explanation comes first: OK goes on to the system request, while Cancel
			// or dismissing the dialog denies the pending origin.
			String title = getString(R.string.location_permission_request);

			DialogInterface.OnClickListener onActionListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_NEGATIVE:
							pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							return;

						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Html75086.this, locationPermissions, 1);
					}
				}
			};

			DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
				}
			};

			new android.support.v7.app.AlertDialog.Builder(Html75086.this).setMessage(title)
					.setPositiveButton(android.R.string.ok, onActionListener)
					.setNegativeButton(android.R.string.cancel, onActionListener)
					.setOnCancelListener(onCancel).create().show();
		}
	}

	/**
	 * loading is true between onPageStarted and onPageFinished; resumed is true between onResume
	 * and onPause and gates the error dialog.
	 */
	private boolean loading = false;
	private boolean externalOpenEnabled = false, resumed;
	private boolean geolocationEnabled = false;
	/**
	 * Drives built-in zoom, zoom support, overview mode and wide viewport together in onCreate.
	 */
	private boolean zoomEnabled = true;
	private String currentUrl;
	private static AndromoActivity.ParentReachabilityChecker parentChecker = new AndromoActivity.ParentReachabilityChecker();

	@SuppressLint({ "SetJavaScriptEnabled" })
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(themeColor == -1)
			themeColor = ThemeHelper.getThemeColor(this);
		setToolbarTitle(R.string.Html75086_activity_title);

		// The instance must exist before onPageFinished, onResume and onPause call getInstance.
		CookieSyncManager.createInstance(this);
		
		webView = (WebView) findViewById(R.id.webView1);

		webView.setWebChromeClient(new GeoChromeClient());
		// The chrome client checks geolocationEnabled again, so both settings must agree for a
		// page to get a location.
		if(geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);

		webView.setWebViewClient(new PageClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
	      // Points WebView databases at the app's private data directory, built from the package
	      // name.
	      String databasePath = "/data/data/" + this.getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(databasePath);
        webView.getSettings().setDomStorageEnabled(true);
        // Mixed-content mode and third-party cookies are set only on API 21 and later.
        if (Build.VERSION.SDK_INT >= 21) {
        	webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        	CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if(Build.VERSION.SDK_INT > 7)
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		webView.getSettings().setBuiltInZoomControls(zoomEnabled);

		// Pinch zoom works without on-screen zoom buttons.
		webView.getSettings().setDisplayZoomControls(false);

		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// A download is offered first to an app that handles its URL and MIME type, then to a
		// browser, and a toast appears when neither exists.
		webView.setDownloadListener(new DownloadListener() {

		    @Override
		    public void onDownloadStart(String url, String userAgent,
		                                String contentDisposition, String mimetype,
		                                long contentLength) {
		    	
		    	Intent i = new Intent(Intent.ACTION_VIEW);
		    	i.setDataAndType(Uri.parse(url), mimetype);
		    	try
				{
					startActivity(i);
				}
				catch(ActivityNotFoundException ex)
				{
					try
					{
						IntentHelper.openInBrowser(webView.getContext(), url);
					}
					catch(ActivityNotFoundException ex2)
					{
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
				}

		    }
		});

		String page = "";
		Intent intent = getIntent();
		if(intent != null)
		{
		    page = intent.getStringExtra("com.el.poder.de.la.esperanza.audiolibro.cristiano.NAVIGATION_PAGE");
		}

		if(page != null && !page.equals(""))
		{
			String webviewPage = "file:///android_asset/Html75086" + page;
	        webView.loadUrl(webviewPage);
		}
		else if(savedInstanceState != null)
			webView.restoreState(savedInstanceState);
		else
	        webView.loadUrl(getString(R.string.Html75086_webview_content));

		LinearLayout contentAd = (LinearLayout) findViewById(R.id.contentAdLayout);

		AdLoader.loadBanner(this, contentAd, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		LinearLayout contentAd = (LinearLayout) findViewById(R.id.contentAdLayout);

		// Repeats the content banner load from onCreate for the delayed-load path in the base
		// activity.
		AdLoader.loadBanner(this, contentAd, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onBackPressed() {
		// onKeyDown handles Back first and reaches here only when the WebView has no history left.
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1) {
			// If geolocation permission request is in progress
			if (pendingGeoCallback != null && pendingGeoOrigin != null) {
				// Starts false for an empty result array, which denies location. Example: results
				// GRANTED then DENIED give false.
				boolean allAllowed = grantResults.length > 0;
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						allAllowed = false;
					}
				}

				// Clearing the pending fields afterwards sends any later code 1 result, with
				// nothing pending, to super.
				pendingGeoCallback.invoke(pendingGeoOrigin, allAllowed, false);

				// Reset pending permission request
				pendingGeoCallback = null;
				pendingGeoOrigin = null;

				return;
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Resumes the WebView through reflection, ignoring any failure.
		invokeWebViewMethod("onResume");
		
		// Cookie syncing runs only while resumed; onPause stops it.
		CookieSyncManager.getInstance().startSync();
		
		resumed = true;		
	}
	
	// Calls a no-argument WebView method by reflection, ignoring failures
	private void invokeWebViewMethod(String methodName)
	{
		if(webView != null)
			try
			{
				WebView.class.getMethod(methodName).invoke(webView);
			}
			catch(NoSuchMethodException e)
			{
			}
			catch(IllegalAccessException e)
			{
			}
			catch(InvocationTargetException e)
			{
			}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		invokeWebViewMethod("onPause");

		
		CookieSyncManager.getInstance().stopSync();		
		
		resumed = false;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle state)
	{
	    super.onSaveInstanceState(state);
	    // Stores WebView history in the bundle that onCreate restores when no page extra is given.
	    webView.saveState(state);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Back steps through WebView history before the activity's own handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
	    {
	        webView.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	MenuItem refreshItem;
	private int savedPosition = -1;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.webview_options_menu, menu);
	    
	    // Kept so animateRefresh and onPageFinished can expand and collapse the refresh action
	    // view.
	    refreshItem = menu.findItem(R.id.refresh);
	    
	    if(loading)
	    	animateRefresh();
	    
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Expanding the refresh action view serves as the loading indicator; it does nothing before
	 * the menu exists.
	 */
	protected final void animateRefresh()
	{
		if (refreshItem != null) 
			  android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.refresh:
				if(webView != null)
				{
					// currentUrl is still the failed page after error blanking, so Refresh retries
					// it; reload() is used only before any page has started.
					if(currentUrl != null)
						webView.loadUrl(currentUrl);
					else
						webView.reload();
				}
					
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
