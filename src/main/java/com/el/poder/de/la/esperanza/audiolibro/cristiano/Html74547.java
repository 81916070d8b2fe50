/*
 * Shows a bundled HTML archive in a WebView inside a toolbar activity that also has a refresh menu
 * item and banner ads. onCreate configures the WebView and then picks the first page: a navigation
 * page from the intent extra appended to the asset folder, otherwise saved state, otherwise the
 * URL in a string resource. ArchiveWebViewClient decides each link: app URIs and schemes such as
 * tel, sms, mailto, geo, market and vnd.youtube go to other apps through intents, and other links
 * load in place. Its page callbacks update the shared loading flag and currentUrl, which the
 * refresh item and the offline dialog read. ArchiveChromeClient answers geolocation prompts,
 * keeping the callback and origin until onRequestPermissionsResult receives request code 1.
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

public class Html74547 extends AndromoActivity {
	/**
	 * -1 means the theme color has not been resolved yet; onCreate resolves it once through
	 * ThemeHelper.
	 */
	int themeColor = -1;

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	private int unusedCounter = -1;

	/**
	 * When false, sms and smsto links go through launchUriIntent and leftover links reach the
	 * asset, about:blank and default branches of handleUrlOverride. When true, the sms branch is
	 * skipped and the external branch decides every remaining link, opening all but the app's own
	 * pages outside the app.
	 */
	private boolean handleExternalSchemes = false;
	/**
	 * Set in onPageStarted and cleared in onPageFinished; onCreateOptionsMenu reads it because the
	 * menu can be built after a load has already begun.
	 */
	private boolean loading = false;
	/**
	 * When false, geolocation is never enabled in the settings and every prompt is denied.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives five zoom and viewport settings together in onCreate.
	 */
	private boolean zoomEnabled = true;

	WebView webView;
	MenuItem refreshItem;

	/**
	 * Last URL whose load started, excluding about:blank. Refresh reloads it, and the offline
	 * dialog compares failing URLs against it.
	 */
	private String currentUrl;
	/**
	 * True between onResume and onPause; the offline dialog is shown only while this holds.
	 */
	private boolean resumed;

	/**
	 * Held while a runtime location request is pending, then invoked and cleared by
	 * onRequestPermissionsResult.
	 */
	private GeolocationPermissions.Callback geolocationCallback = null;
	private String geolocationOrigin = null;

	/**
	 * Both are requested together, and the request only counts as granted when every result is
	 * granted.
	 */
	private static String[] locationPermissions = new String[]{
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
	};

	private static AndromoActivity.ParentReachabilityChecker parentResolver = new AndromoActivity.ParentReachabilityChecker();

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentResolver.isReachable(this, "material");
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html74547_activity_title);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Guards the resolution so it runs only while the field still holds the -1 default.
		if (themeColor == -1) {
			themeColor = ThemeHelper.getThemeColor(this);
		}

		setToolbarTitle(R.string.Html74547_activity_title);

		// Creates the sync manager instance that onPause, onResume and onPageFinished later fetch
		// with getInstance.
		CookieSyncManager.createInstance(this);
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new ArchiveChromeClient());

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new ArchiveWebViewClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		// Mixed-content mode and third-party cookie acceptance are only set on API 21 and above.
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		if (Build.VERSION.SDK_INT > 7) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		// Built-in zoom stays on when zoomEnabled is true, but the on-screen zoom buttons stay
		// hidden.
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// Downloads are handed to another app as ACTION_VIEW with the reported MIME type. If no
		// activity accepts that pair, the bare URL goes to IntentHelper.openInBrowser.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(browserIntent);
				} catch (ActivityNotFoundException anfe) {
					try {
						IntentHelper.openInBrowser(webView.getContext(), url);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		String navigationPage = "";
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra gives null when the extra is absent, which the check below handles.
			navigationPage = intent.getStringExtra("com.el.poder.de.la.esperanza.audiolibro.cristiano.NAVIGATION_PAGE");
		}

		// Jump to specified page if provided
		if (navigationPage != null && !navigationPage.equals("")) {
			String navUrl = "file:///android_asset/Html74547" + navigationPage;
			webView.loadUrl(navUrl);
		} else if (savedInstanceState != null) {
			// Saved history is restored only when no explicit page was requested, so an intent's
			// navigation page takes priority over it.
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl(getString(R.string.Html74547_webview_content));
		}

		// Display advertisements
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, adContainer, AdConfig.Placement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);

		// Kept so page callbacks can animate it; it stays null until the menu exists, which is why
		// every use checks for null.
		refreshItem = menu.findItem(R.id.refresh);

		// Start spinner if already loading
		if (loading) {
			animateRefreshItem();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, adContainer, AdConfig.Placement.CONTENT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and falls through to the activity only when there
		// is nothing to go back to.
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					// Loading currentUrl instead of calling reload matters after the offline
					// dialog has swapped in about:blank. currentUrl still holds the real page,
					// while reload would only reload the blank one.
					if (currentUrl != null) {
						webView.loadUrl(currentUrl);
					} else {
						webView.reload();
					}
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Forwards the pause to the WebView by method name through reflection.
		invokeWebViewMethod("onPause");

		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Code 1 is the request code used by both requestPermissions calls in
			// ArchiveChromeClient.
			case 1: {
				// Results that arrive with no prompt pending are left to the superclass.
				if (geolocationCallback == null || geolocationOrigin == null) {
					super.onRequestPermissionsResult(requestCode, permissions, grantResults);
					return;
				}
				boolean permissionGranted = false;
				// An empty result array counts as denied, and any single denial denies all:
				// {GRANTED, DENIED} gives false.
				if (grantResults.length > 0) {
					permissionGranted = true;
					for (int i : grantResults) {
						if (i != PackageManager.PERMISSION_GRANTED) {
							permissionGranted = false;
							break;
						}
					}
				}
				// The false retain flag means WebView does not remember the decision. Clearing
				// both fields keeps a later result from answering a stale prompt.
				geolocationCallback.invoke(geolocationOrigin, permissionGranted, false);
				geolocationCallback = null;
				geolocationOrigin = null;
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Looks up a public no-argument WebView method by name and calls it. A missing method or a
	 * reflection failure is swallowed, and a null webView makes the call do nothing.
	 */
	private void invokeWebViewMethod(String methodName) {
		// invoke the correct method on the WebView based on the parameters
		// passed in.
		if (webView != null) {
			try {
				WebView.class.getMethod(methodName).invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the WebView back/forward list into the bundle that onCreate later passes to
		// restoreState.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Called on page start and when the menu is created; does nothing before refreshItem has been
	 * found.
	 */
	protected final void animateRefreshItem() {
		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}

	private final class ArchiveChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants double the page's estimate, so an estimate of 5 MB yields a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				// The origin is allowed at once only when both fine and coarse location are
				// already granted.
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Html74547.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& android.support.v4.content.ContextCompat.checkSelfPermission(Html74547.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				} else {
					// The prompt is parked in fields so the permission result or the dialog below
					// can answer it later.
					geolocationCallback = callback;
					geolocationOrigin = origin;
					// When the system suggests a rationale, a dialog explains first. OK requests
					// the permissions, while Cancel or dismissing the dialog denies the origin.
					if (ActivityCompat.shouldShowRequestPermissionRationale(Html74547.this, Manifest.permission.ACCESS_FINE_LOCATION)
							|| ActivityCompat.shouldShowRequestPermissionRationale(Html74547.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						// Show message to user
						String message = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Html74547.this, locationPermissions, 1);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										geolocationCallback.invoke(geolocationOrigin, false, false);
										break;
								}
							}
						};
						android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html74547.this);
						builder
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener)
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										geolocationCallback.invoke(geolocationOrigin, false, false);
									}
								})
								.create().show();
					} else {
						// No rationale is needed, so the permissions are requested directly.
						ActivityCompat.requestPermissions(Html74547.this, locationPermissions, 1);
					}
				}
			} else {
				// With geolocation disabled the origin is always refused without storing the
				// callback.
				callback.invoke(origin, false, false);
			}
		}
	}

	private final class ArchiveWebViewClient extends WebViewClient {
		/**
		 * Most recent link handled, including links sent to other apps. It is updated by nearly
		 * every branch of handleUrlOverride and replayed when about:blank is requested.
		 */
		String lastUrl = "";

		private void showOfflineDialog(final WebView view, String url) {
			// Acts only when the failing URL is the current main page, so errors on other URLs do
			// not blank the view.
			if (currentUrl != null && currentUrl.equals(url)) {
				// Blanking the view does not touch currentUrl, because onPageStarted skips
				// about:blank, so Retry and refresh can reload the real page.
				view.loadUrl("about:blank");

				// Skips the dialog while the activity is paused or finishing.
				if (resumed && !isFinishing()) {
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html74547.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (currentUrl != null) {
								view.loadUrl(currentUrl);
							}
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		}

		/**
		 * Records the URI in lastUrl before trying; any exception while building or starting the
		 * intent shows a toast and returns false.
		 */
		private boolean launchUriIntent(Uri uri, String scheme) {
			lastUrl = uri.toString();
			try {
				Intent intent = IntentHelper.createIntent(uri, scheme);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		/**
		 * Returns true when the link was handled here, so the WebView does not load it, and false
		 * to let it load in place. Branch order matters: app URIs and named schemes are checked
		 * first, and with handleExternalSchemes on, the external branch decides everything left.
		 */
		private boolean handleUrlOverride(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();
			if (UriUtils.isAppLink(uri)) {
				boolean success = IntentHelper.openAppLink(Html74547.this, uri);
				if (!success) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)),
							Toast.LENGTH_SHORT
					).show();
				}
				lastUrl = uri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				// Launch dialer intent
				uri = UriUtils.toTelUri(uri);
				startIntentForUri(Intent.ACTION_DIAL, UriBuilder.withFlags(uri, 5432), R.string.dialer_not_available);
				return true;
			} else if (!handleExternalSchemes && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchUriIntent(UriBuilder.withFlags(uri, 5432), scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				startIntentForUri(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5418), R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				startIntentForUri(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				startIntentForUri(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				startIntentForUri(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			} else if (handleExternalSchemes) {
				Uri externalUri = null;
				try {
					// The app's own pages stay inside the WebView even when external schemes are handled.
					if (UriUtils.isLocalUri(uri)) {
						lastUrl = url;
						return false;
					}
					externalUri = UriBuilder.toWebUri(uri);
					url = externalUri.toString();
					try {
						IntentHelper.openInBrowser(view.getContext(), url);
					} catch (ActivityNotFoundException anfe) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					lastUrl = url;
					return true;
				} catch (Exception e) {
					// Tell the user the link could not be opened
					if (UriUtils.isLocalUri(uri)) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayName(uri))),
								Toast.LENGTH_SHORT
						).show();
						lastUrl = url;
					} else if (externalUri != null) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.failed_to_open_url, UriUtils.getDisplayName(externalUri)),
								Toast.LENGTH_SHORT
						).show();
						lastUrl = url;
					} else {
						Toast.makeText(getApplicationContext(),
								getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)),
								Toast.LENGTH_SHORT
						).show();
						lastUrl = url;
					}
					return true;
				}
			} else if ("file:///android_asset/webkit/".equals(url)) {
				return false;
			} else if ("about:blank".equalsIgnoreCase(url)) {
				// about:blank replays the previous link instead of loading itself. If lastUrl has
				// one of the listed schemes it is routed through handleUrlOverride again,
				// otherwise lastUrl loads in the view.
				boolean isSpecial = false;
				Uri lastUri = Uri.parse(lastUrl);
				if (null != lastUri) {
					String lastScheme = lastUri.getScheme();
					isSpecial = ("andromo".equals(lastScheme)
							|| "tel".equals(lastScheme)
							|| "mailto".equals(lastScheme)
							|| "geo".equals(lastScheme)
							|| "market".equals(lastScheme)
							|| "vnd.youtube".equals(lastScheme)
							|| "sms".equals(lastScheme)
							|| "smsto".equals(lastScheme));
				}
				if (isSpecial) {
					handleUrlOverride(view, lastUri);
					return true;
				} else {
					view.loadUrl(lastUrl);
					return true;
				}
			} else {
				// Every other URL loads in the WebView and becomes lastUrl.
				lastUrl = url;
				return false;
			}
		}

		/**
		 * Starts action on uri, recording it in lastUrl first. A failureMessage of 0 suppresses
		 * the toast when the start fails, and failure returns false.
		 */
		private boolean startIntentForUri(String action, Uri uri, int failureMessage) {
			lastUrl = uri.toString();
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (failureMessage != 0) {
					Toast.makeText(getApplicationContext(),
							failureMessage,
							Toast.LENGTH_SHORT
					).show();
				}
				return false;
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@SuppressWarnings("deprecation")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Stops the refresh animation when refreshItem exists and flushes cookies to storage.
			loading = false;
			if (refreshItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			}
			CookieSyncManager.getInstance().sync();
			// The back/forward list is cleared once about:blank finishes, so canGoBack becomes
			// false and back leaves the activity.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is excluded so currentUrl keeps pointing at the last real page.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			loading = true;
			animateRefreshItem();
		}

		@Override
		public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
			// The older overload reports the failing URL directly.
			showOfflineDialog(view, failingUrl);
		}

		@TargetApi(24)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// The request-based overload passes the request URL, and showOfflineDialog's
			// comparison with currentUrl filters out every other URL.
			showOfflineDialog(view, request.getUrl().toString());
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is swallowed: returning true loads nothing.
			if (url == null || url.equals("")) {
				lastUrl = url;
				return true;
			} else {
				return handleUrlOverride(view, Uri.parse(url));
			}
		}

		@TargetApi(24)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return handleUrlOverride(view, request.getUrl());
		}
	}
}
