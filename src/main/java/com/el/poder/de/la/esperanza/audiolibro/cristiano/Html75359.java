/*
 * Shows HTML content in a WebView inside a toolbar activity, starting from a bundled asset page
 * named by the launching intent, from saved WebView state, or from a default URL in resources. A
 * chrome client answers geolocation prompts through runtime permissions, keeping the pending
 * callback and origin in fields until the rationale dialog or onRequestPermissionsResult answers
 * the page. A web view client decides for each link whether the WebView loads it or another app
 * receives it. It also tracks the last started URL, which refresh, the retry dialog and error
 * handling reuse. Lifecycle callbacks pause and resume the WebView and cookie syncing, and the
 * back key walks WebView history first.
 */
package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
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

public class Html75359 extends AndromoActivity {
	WebView webView;
	MenuItem refreshMenuItem;
	/**
	 * URL of the latest page start other than about:blank; refresh reloads it, and the
	 * no-connection dialog compares failing URLs against it.
	 */
	private String lastUrl;
	/**
	 * True between onResume and onPause; the no-connection dialog appears only while this holds.
	 */
	private boolean resumed;
	/**
	 * -1 means unset, in which case onCreate fetches the color from ThemeHelper.
	 */
	int themeColor = -1;
	private int navigationIndex = -1;
	/**
	 * When true, handleUrl sends non-local URLs out of the WebView, and sms and smsto links fall
	 * through to that branch.
	 */
	private boolean useExternalHandlers = false;
	/**
	 * Set on page start and cleared on page finish, so a menu created mid-load can still show the
	 * refresh indicator.
	 */
	private boolean loading = false;
	/**
	 * Gates both the WebView geolocation setting and the prompt handler; while false, every site
	 * request is denied.
	 */
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	private static final int GEOLOCATION_PERMISSIONS_REQUEST = 1;
	/**
	 * Held from the moment a runtime permission request starts until its result or the rationale
	 * dialog answers the page.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	private static String locationPermissions[] = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

	/**
	 * Calls a public no-argument WebView method by name through reflection. Lookup and invocation
	 * failures are swallowed, and a null WebView is skipped.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				WebView.class.getMethod(methodName).invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * Expands the refresh item's action view as a loading indicator. Before the menu exists there
	 * is no item, so onCreateOptionsMenu restarts the indicator if a load is still running.
	 */
	protected final void startRefreshIndicator() {
		if (refreshMenuItem != null)
			android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
	}

	/**
	 * Answers page geolocation prompts and database quota requests.
	 */
	private final class HtmlChromeClient extends WebChromeClient {
		@Override
		public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				// Both fine and coarse permission must already be granted to allow at once;
				// invoke(origin, true, false) grants without retaining the decision.
				if (ContextCompat.checkSelfPermission(Html75359.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(Html75359.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				} else {
					// Kept for onRequestPermissionsResult or the dialog below, which answer the
					// page later.
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;
					// If the system asks for an explanation of either permission, a dialog comes
					// first; otherwise the request goes straight to the system.
					boolean shouldExplain = ActivityCompat.shouldShowRequestPermissionRationale(Html75359.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
							ActivityCompat.shouldShowRequestPermissionRationale(Html75359.this, Manifest.permission.ACCESS_COARSE_LOCATION);
					if (shouldExplain) {
						String message = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface di, int which) {
								switch (which) {
									case Dialog.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Html75359.this, locationPermissions, GEOLOCATION_PERMISSIONS_REQUEST);
										break;
									case Dialog.BUTTON_NEGATIVE:
										// Cancel denies the page; OK defers the answer to
										// onRequestPermissionsResult.
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
										break;
								}
							}
						};
						new AlertDialog.Builder(Html75359.this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									@Override
									public final void onCancel(final DialogInterface di) {
										// Dismissing the dialog without a button also denies, so
										// the page is not left waiting.
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
									}
							}).create().show();
					} else {
						ActivityCompat.requestPermissions(Html75359.this, locationPermissions, GEOLOCATION_PERMISSIONS_REQUEST);
					}
				}
			} else {
				callback.invoke(origin, false, false);
			}
		}
		
		@Override
		public final void onExceededDatabaseQuota(final String url, final String databaseIdentifier, final long currentQuota, final long estimatedSize,
				final long totalQuota, final WebStorage.QuotaUpdater updater) {
			// Grants twice the estimated size regardless of the current or total quota; an
			// estimate of 5 MB yields a 10 MB quota.
			updater.updateQuota(estimatedSize * 2);
		}
	}

	/**
	 * Routes each navigation, records currentUrl for the about:blank recovery path, and drives the
	 * loading indicator and the no-connection dialog.
	 */
	private final class HtmlWebViewClient extends WebViewClient {
		/**
		 * Last URL this client loaded or sent out. It starts empty and is replayed when the
		 * WebView is asked to load about:blank.
		 */
		String currentUrl = "";

		/**
		 * Acts only when the failing URL is the page last started, so a failing sub-resource does
		 * not blank the page. It then loads about:blank and offers a retry.
		 */
		private void showNoConnectionDialog(final WebView view, final String failingUrl) {
			if (lastUrl != null && lastUrl.equals(failingUrl)) {
				view.loadUrl("about:blank");
				// While paused or finishing, the page is still blanked but no dialog is shown.
				if (resumed && !isFinishing()) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(Html75359.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(final DialogInterface d, final int which) {
							// Retry can reach the real page because onPageStarted never records
							// about:blank in lastUrl.
							if (lastUrl != null)
								view.loadUrl(lastUrl);
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(final DialogInterface d, final int which) {
							d.dismiss();
						}
					});
					builder.create().show();
				}
			}
		}

		/**
		 * Records the URI as currentUrl before trying, so a later about:blank can replay it. Any
		 * launch exception shows failMessage unless it is 0, and yields false.
		 */
		private boolean launchIntent(final String action, final Uri uri, final int failMessage) {
			currentUrl = uri.toString();
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (failMessage != 0)
					Toast.makeText(getApplicationContext(), failMessage, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		/**
		 * Same shape as launchIntent, but IntentHelper builds the intent from the URI and scheme,
		 * and a failure shows the generic no-app message.
		 */
		private boolean openExternalIntent(final Uri uri, final String scheme) {
			currentUrl = uri.toString();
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
		 * Returns true when this code has dealt with the URL and the WebView must not load it, and
		 * false to let the WebView load it. Checks run in order: app links, fixed schemes, the
		 * external-handler branch, the asset webkit root, about:blank recovery, then ordinary
		 * loads.
		 */
		private boolean handleUrl(final WebView view, final Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();
			// App links are consumed even when opening fails; the user only sees a toast.
			if (UriUtils.isAppLink(uri)) {
				if (!IntentHelper.openAppLink(Html75359.this, uri))
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
				currentUrl = uri.toString();
				return true;
			}
			if ("tel".equals(scheme)) {
				// launchIntent's result is ignored here and below because the URL counts as
				// handled either way.
				launchIntent(Intent.ACTION_DIAL, UriBuilder.withFlags(UriUtils.toTelUri(uri), 5432), R.string.dialer_not_available);
				return true;
			}
			if (!useExternalHandlers && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				openExternalIntent(UriBuilder.withFlags(uri, 5432), scheme);
				return true;
			}
			if ("mailto".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}
			if ("geo".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}
			if ("market".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}
			if ("vnd.youtube".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, UriBuilder.withFlags(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}
			// When external handlers are on, the app's own pages stay in the WebView (false), and
			// every other scheme is resolved and sent out of the app. Failures only raise a toast
			// and still return true, so WebView never tries to load the URL itself.
			if (useExternalHandlers) {
				Uri lastUri = null;
				try {
					if (UriUtils.isLocalUri(uri)) {
						currentUrl = url;
						return false;
					}
					lastUri = UriBuilder.toWebUri(uri);
					url = lastUri.toString();
					IntentHelper.openInBrowser(view.getContext(), url);
					currentUrl = url;
					return true;
				} catch (final android.content.ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					currentUrl = url;
					return true;
				} catch (final Exception e) {
					if (UriUtils.isLocalUri(uri))
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayName(uri))), Toast.LENGTH_SHORT).show();
					else if (lastUri != null)
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayName(lastUri)), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
					currentUrl = url;
					return true;
				}
			}
			// The asset webkit directory itself loads in place without touching currentUrl.
			if ("file:///android_asset/webkit/".equals(url))
				return false;
			// Replays currentUrl. If it has one of the listed schemes, it goes through handleUrl
			// again; otherwise the WebView loads it. Example: after a mailto tap, currentUrl holds
			// that mailto URI, so a later about:blank request reopens the mail client.
			if ("about:blank".equalsIgnoreCase(url)) {
				Uri lastUri = Uri.parse(currentUrl);
				boolean isExternal = false;
				if (lastUri != null) {
					String nativeScheme = lastUri.getScheme();
					if ("andromo".equals(nativeScheme) || "tel".equals(nativeScheme) || "mailto".equals(nativeScheme) || "geo".equals(nativeScheme) ||
							"market".equals(nativeScheme) || "vnd.youtube".equals(nativeScheme) || "sms".equals(nativeScheme) ||
							"smsto".equals(nativeScheme))
						isExternal = true;
				}
				if (isExternal) {
					handleUrl(view, lastUri);
					return true;
				}
				// Returning true after loadUrl keeps the WebView from also loading about:blank.
				view.loadUrl(currentUrl);
				return true;
			}
			// Remembers the URL the WebView is about to load, so a later about:blank can return to
			// it.
			currentUrl = url;
			return false;
		}

		/**
		 * Newer callback taking a request object; both overloads end in handleUrl.
		 */
		@TargetApi(24)
		public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
			return handleUrl(view, request.getUrl());
		}

		public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {			
			// Null or empty URLs are consumed rather than loaded.
			if ((url == null) || "".equals(url)) {
				currentUrl = url;
				return true;
			}
			return handleUrl(view, Uri.parse(url));
		}

		/**
		 * Both error overloads pass the failing URL to showNoConnectionDialog, which ignores
		 * anything but the last started page.
		 */
		public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
			showNoConnectionDialog(view, failingUrl);
		}

		@TargetApi(24)
		public final void onReceivedError(final WebView view, final WebResourceRequest req, final WebResourceError rerr) {
			showNoConnectionDialog(view, req.getUrl().toString());
		}

		public final void onLoadResource(final WebView view, final String url) {
		}

		/**
		 * about:blank is not recorded, so refresh and retry go back to the real page after an
		 * error.
		 */
		public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
			if (!url.equals("about:blank"))
				lastUrl = url;
			loading = true;
			startRefreshIndicator();
		}

		public final void onPageFinished(final WebView view, final String url) {
			loading = false;
			if (refreshMenuItem != null)
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
			// Pushes cookies to storage after each page.
			CookieSyncManager.getInstance().sync();
			// Clears back history once the error placeholder has loaded, so the back key leaves
			// the activity instead of returning to the failed page.
			if (url.equals("about:blank"))
				view.clearHistory();
		}

		/**
		 * Passes every request through to the default behaviour.
		 */
		@SuppressWarnings("deprecation")
		public final WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}

	/**
	 * Attaches both clients before any load, applies settings from the flags, then picks the start
	 * page in this order: intent-supplied asset path, saved state, resource default.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (themeColor == -1)
			themeColor = ThemeHelper.getThemeColor(this);
		setToolbarTitle(R.string.Html75359_activity_title);
		// CookieSyncManager must exist before onResume, onPause and onPageFinished call
		// getInstance.
		CookieSyncManager.createInstance(this);
		webView = (WebView) this.findViewById(R.id.webView1);
		webView.setWebChromeClient(this.new HtmlChromeClient());
		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);
		webView.setWebViewClient(this.new HtmlWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		// Mixed content mode and third-party cookie settings only exist from Lollipop on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		if (Build.VERSION.SDK_INT > 7)
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// The zoom flag switches pinch zoom, overview mode and wide viewport together; the
		// on-screen zoom buttons stay hidden.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		// A download goes first to an app registered for its URL and MIME type, then to a browser,
		// and finally falls back to a toast.
		webView.setDownloadListener(new DownloadListener() {
			public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype,
					final long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(i);
				} catch (final android.content.ActivityNotFoundException e1) {
					try {
						IntentHelper.openInBrowser(webView.getContext(), url);
					} catch (final android.content.ActivityNotFoundException e2) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		String urlToOpen = "";
		Intent intent = getIntent();
		if (intent != null)
			urlToOpen = intent.getStringExtra("com.el.poder.de.la.esperanza.audiolibro.cristiano.NAVIGATION_PAGE");
		// An intent page wins over saved state, so recreating the activity with such an intent
		// reloads that page instead of restoring history.
		if ((urlToOpen != null) && !urlToOpen.equals("")) {
			String url = "file:///android_asset/Html75359" + urlToOpen;
			webView.loadUrl(url);
		} else if (savedInstanceState != null)
			webView.restoreState(savedInstanceState);
		else
			webView.loadUrl(getString(R.string.Html75359_webview_content));
		AdLoader.loadBanner(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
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
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html75359_activity_title);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Static, so every instance of this activity shares one checker.
	 */
	private static AndromoActivity.ParentReachabilityChecker reachabilityChecker = new AndromoActivity.ParentReachabilityChecker();

	protected boolean isParentReachable() {
		return reachabilityChecker.isReachable(this, "material");
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.webview_options_menu, menu);
		// Keeps the item so page callbacks can drive its indicator. If a load began before the
		// menu existed, the indicator starts now.
		refreshMenuItem = menu.findItem(R.id.refresh);
		if (loading)
			startRefreshIndicator();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			// Prefers lastUrl over reload(), so after an error placeholder, refresh returns to the
			// failed page instead of reloading about:blank.
			case R.id.refresh:
				if (webView != null)
					if (lastUrl != null)
						webView.loadUrl(lastUrl);
					else
						webView.reload();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Loads the content banner again once delayed ad loading fires, as onCreate does.
		AdLoader.loadBanner(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the WebView by reflection; cookie syncing runs only while the activity is in the
		// foreground.
		invokeWebViewMethod("onResume");

		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing mirrors onResume, and resumed turns false so error dialogs are suppressed.
		invokeWebViewMethod("onPause");

		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/* Callback to save activity state. */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The WebView state is added to the superclass state. savedInstanceState is what onCreate
		// passes to restoreState.
		webView.saveState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Handles only the geolocation request, and only while a page is still waiting for an
		// answer.
		if ((requestCode == GEOLOCATION_PERMISSIONS_REQUEST) && (pendingGeoCallback != null) && (pendingGeoOrigin != null)) {
			boolean geolocationAllowed = true;
			// An empty result array, as when the request is interrupted, counts as denial;
			// otherwise every entry must be granted.
			if (grantResults.length > 0) {
				for (final int r : grantResults)
					if (r != PackageManager.PERMISSION_GRANTED) {
						geolocationAllowed = false;
						break;
					}
			} else
				geolocationAllowed = false;
			pendingGeoCallback.invoke(pendingGeoOrigin, geolocationAllowed, false);
			// Cleared so a later result cannot answer the same page twice.
			pendingGeoCallback = null;
			pendingGeoOrigin = null;
		} else
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back steps through WebView history first; only when none is left does the activity
		// handle the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
