/*
 * Runs every test once per Html screen class listed in screens(), each paired with its expected
 * title, and builds the screen under Robolectric with an optional starting intent. Helpers read
 * what the WebView last loaded and take the next intent the application started; page events are
 * driven by calling the WebViewClient and WebChromeClient the screen installed on its WebView.
 * Together the tests pin how a screen opens pages, routes links, reports errors, walks back, keeps
 * its page, shows its banner and answers location prompts.
 */
package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of the nine Html screens, each checked on all nine, since each holds its own copy of the
 * screen's code. Page events are handed to the screen's own WebViewClient and WebChromeClient.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class HtmlScreenTest {

    private static final String PAGE_EXTRA = "com.el.poder.de.la.esperanza.audiolibro.cristiano.NAVIGATION_PAGE";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Each name is paired by position with "Chapter " + (i + 1), so reordering the names
        // changes the title each screen is expected to show.
        String[] names = {"Html74366", "Html74547", "Html74693", "Html74997", "Html75086", "Html75329", "Html75359",
                "Html75429", "Html75431"};
        List<Object[]> screens = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            screens.add(new Object[] {names[i], "Chapter " + (i + 1)});
        }
        return screens;
    }

    private final String title;
    private final Class<? extends AndromoActivity> type;
    private final String startPage;
    private final String page2;
    private ActivityController<? extends AndromoActivity> controller;
    private AndromoActivity screen;
    private WebView webView;
    private WebViewClient client;

    public HtmlScreenTest(String name, String title) throws Exception {
        this.title = title;
        // asSubclass throws ClassCastException for a class that is not an AndromoActivity, failing
        // that parameter's construction.
        type = Class.forName(AndromoActivity.class.getPackage().getName() + "." + name).asSubclass(AndromoActivity.class);
        // Each screen's pages are expected in an asset folder named after its class.
        startPage = "file:///android_asset/" + name + "/index.html";
        page2 = "file:///android_asset/" + name + "/page2.html";
    }

    private void open(Intent intent) {
        // setup runs the lifecycle up to resumed; each open replaces the controller, screen,
        // WebView and client, so earlier references go stale.
        controller = Robolectric.buildActivity(type, intent).setup();
        screen = controller.get();
        webView = screen.findViewById(R.id.webView1);
        client = shadowOf(webView).getWebViewClient();
    }

    private String loaded() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static Intent sent() {
        // Reads the application's queue so intents started from any context are seen; each call
        // removes one intent and gives null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void opensWithItsTitleAndPage() {
        open(null);
        assertEquals(title, screen.getSupportActionBar().getTitle());
        assertEquals(startPage, loaded());

        // The extra is a path with a leading slash, expected to be joined to the screen's asset
        // folder: /page2.html gives the page2 address.
        open(new Intent(RuntimeEnvironment.getApplication(), type).putExtra(PAGE_EXTRA, "/page2.html"));
        assertEquals(page2, loaded());
    }

    @Test
    public void upReturnsToTheLauncher() {
        open(null);
        // AndromoActivity turns this flag on from isParentReachable when the toolbar is enabled,
        // so the launcher must list this screen as reachable.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(screen).clickMenuItem(android.R.id.home);
        // A non-detail screen goes up through supportNavigateUpTo, which starts the parent with
        // CLEAR_TOP and then finishes this one.
        assertEquals(Dashboard.class.getName(), sent().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void routesPageLinks() throws Exception {
        open(null);
        // The host names the screen and the path the page, the parts IntentHelper.openAppLink
        // reads.
        assertTrue(client.shouldOverrideUrlLoading(webView, "andromo://Html74547/index.html"));
        Intent opened = sent();
        assertEquals(Html74547.class.getName(), opened.getComponent().getClassName());
        assertEquals("/index.html", opened.getStringExtra(PAGE_EXTRA));

        // Each outside link is paired with the action expected: tel dials, smsto sends, the rest
        // view; the data must arrive unchanged.
        String[][] outside = {
                {"tel:555-0100", Intent.ACTION_DIAL}, {"mailto:reader@example.com", Intent.ACTION_VIEW},
                {"geo:0,0?q=library", Intent.ACTION_VIEW}, {"market://details?id=org.example", Intent.ACTION_VIEW},
                {"vnd.youtube:abc123", Intent.ACTION_VIEW}, {"sms:555-0100", Intent.ACTION_VIEW},
                {"smsto:555-0100", Intent.ACTION_SENDTO}};
        for (String[] link : outside) {
            assertTrue(link[0], client.shouldOverrideUrlLoading(webView, link[0]));
            Intent intent = sent();
            assertEquals(link[0], link[1], intent.getAction());
            assertEquals(link[0], intent.getDataString());
        }

        // Local pages and web pages return false, so the WebView loads them itself and no intent
        // is sent.
        assertFalse(client.shouldOverrideUrlLoading(webView, page2));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/"));
        assertNull(sent());

        // With activity checking on, nothing takes these intents, so a toast is expected for the
        // missing dialer and for an app link whose class does not exist.
        Viewers.checkActivities();
        client.shouldOverrideUrlLoading(webView, "tel:555-0100");
        assertEquals("No phone dialer is available", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(webView, "andromo://Nowhere/index.html");
        assertEquals("Failed to open andromo://Nowhere/index.html", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutBlankSendsTheLastLinkAgain() {
        open(null);
        client.shouldOverrideUrlLoading(webView, "tel:555-0100");
        // Drains the first tel intent so the next sent() sees only the one about:blank causes.
        sent();
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertEquals("tel:555-0100", sent().getDataString());

        // After a page link, about:blank is expected to reload that page in the WebView rather
        // than send an intent; an empty address behaves the same.
        client.shouldOverrideUrlLoading(webView, page2);
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertEquals(page2, loaded());

        assertTrue(client.shouldOverrideUrlLoading(webView, ""));
        assertEquals(page2, loaded());
        assertNull(sent());
    }

    @Test
    public void refreshReloadsTheCurrentPageAndShowsProgressWhileLoading() {
        open(null);
        client.onPageStarted(webView, page2, null);
        assertTrue(progressShown(screen.getWindow().getDecorView()));
        client.onPageFinished(webView, page2);
        assertFalse(progressShown(screen.getWindow().getDecorView()));

        // The page passed to onPageStarted counts as current, so refresh is expected to load page2
        // again.
        shadowOf(screen).clickMenuItem(R.id.refresh);
        assertEquals(page2, loaded());
    }

    /**
     * Depth-first search for a ProgressBar; isShown also needs every ancestor visible, so a bar
     * under a hidden parent counts as not shown.
     */
    private static boolean progressShown(View view) {
        if ((view instanceof ProgressBar) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (progressShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void failedPageGoesBlankAndOffersRetry() {
        open(null);
        client.onPageStarted(webView, page2, null);
        // An error for a resource other than the loading page is expected to change nothing: the
        // start page stays loaded and no dialog appears.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/picture.png");
        assertEquals(startPage, loaded());
        assertNull(ShadowDialog.getLatestDialog());

        // An error for the loading page itself blanks the WebView and offers a retry dialog.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page2);
        assertEquals("about:blank", loaded());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please check your connection and try again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry is expected to be posted, so the main looper must run before page2 is loaded
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page2, loaded());

        // Once paused, an error still blanks the page but must not show a second dialog, leaving
        // the one already shown.
        controller.pause();
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page2);
        assertEquals("about:blank", loaded());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backWalksTheHistoryBeforeLeaving() {
        open(null);
        shadowOf(webView).pushEntryToHistory(startPage);
        shadowOf(webView).pushEntryToHistory(page2);
        // With two history entries, the first press is expected to step back in the WebView; the
        // second, with nothing earlier left, to finish the screen.
        pressBack();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        pressBack();
        assertTrue(screen.isFinishing());
    }

    private void pressBack() {
        // A full press is sent as key down then key up, as the platform delivers it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void recreatedScreenKeepsItsPage() {
        open(null);
        shadowOf(webView).pushEntryToHistory(startPage);
        shadowOf(webView).pushEntryToHistory(page2);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The saved state carries the view hierarchy, and after recreate the new WebView is
        // expected to load page2, the last history entry, not the start page.
        assertTrue(saved.containsKey("android:viewHierarchyState"));
        controller.recreate();
        assertEquals(page2, shadowOf((WebView) controller.get().findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void downloadGoesToAViewerOrTheBrowser() throws Exception {
        open(null);
        String url = "https://example.com/book.pdf";
        // With no activity checking every intent succeeds, so the first try is a typed viewer
        // intent carrying the URL and MIME type.
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 100);
        Intent viewer = sent();
        assertEquals(url, viewer.getDataString());
        assertEquals("application/pdf", viewer.getType());

        Viewers.checkActivities();
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 100);
        // With activity checking on and no viewer installed, neither the typed intent nor the
        // browser fallback is taken, so a toast is expected.
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
        Viewers.install("https");
        // The installed viewer's filter has a scheme but no MIME type, so only the untyped browser
        // fallback can match it.
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 100);
        Intent browser = sent();
        assertEquals(url, browser.getDataString());
        assertNull(browser.getType());
    }

    @Test
    public void bannerFillsTheAdContainerOnceAlsoAfterTheDelayedLoad() {
        // create alone leaves the main looper unrun, so the banner seen first is the one added
        // during onCreate, before onDelayedAdLoad.
        controller = Robolectric.buildActivity(type).create();
        LinearLayout ads = controller.get().findViewById(R.id.contentAdLayout);
        View first = ads.getChildAt(0);
        // Running the looper fires the onDelayedAdLoad posted in AndromoActivity.onCreate; a fresh
        // banner replacing the first, as AdLoader.loadBanner clears the container before adding,
        // keeps the count at one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ads.getChildCount());
        assertNotSame(first, ads.getChildAt(0));
    }

    @Test
    public void locationPromptIsRefusedAndPermissionResultsAnswerOnce() {
        open(null);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        final List<Boolean> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
        // With location switched off, the prompt is expected to be refused at once.
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", callback);
        assertEquals(List.of(false), answers);

        // With the switch that every screen keeps off turned on, a prompt waits for the permission result.
        ReflectionHelpers.setField(screen, "geolocationEnabled", true);
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        int granted = PackageManager.PERMISSION_GRANTED;
        // Each result answers the prompt waiting before it: a partial denial and an empty result
        // both refuse, only both granted allows.
        int[][] results = {{granted, PackageManager.PERMISSION_DENIED}, {}, {granted, granted}};
        for (int[] result : results) {
            chrome.onGeolocationPermissionsShowPrompt("https://example.com", callback);
            answerPermissionRequest(permissions, result);
        }
        // No prompt is waiting for this last result, so it must add no answer; that is the
        // answer-once rule the final list checks.
        answerPermissionRequest(permissions, new int[] {granted, granted});
        assertEquals(List.of(false, false, false, true), answers);
    }

    /** Hands the screen the result of its permission request (code 1) as the platform does. */
    private void answerPermissionRequest(String[] permissions, int[] results) {
        // The names and results travel in the extras the platform uses for a permission result.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The requestPermissions who string routes the result to onRequestPermissionsResult; code
        // 1 must match the code the screen requested with.
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, data);
    }
}
