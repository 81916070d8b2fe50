/*
 * Drives a freshly built launcher under Robolectric for each test, finding its list and tapping
 * entries through tap, which returns the next intent the launcher started. The tests pin the
 * eleven labels and their order, the screen each of the first nine opens, and where the two store
 * links lead as the installed viewers, the device manufacturer and the store link itself change.
 */
package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher and the two store links it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static final String APP = "com.el.poder.de.la.esperanza.audiolibro.cristiano";

    private Dashboard launcher;
    private ListView list;

    @Before
    public void openLauncher() {
        launcher = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Dashboard sets the ListView as its whole content view, so it is the first child of
        // android.R.id.content.
        list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
    }

    private Intent tap(int position) {
        // The clicked view may be null because onItemClick reads only the position; the position
        // doubles as the id.
        list.performItemClick(null, position, position);
        // Each call takes the intent off the started queue, so a tap is read once; null means
        // nothing was started.
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void listsTheNineScreensAndTwoStoreLinksAndOpensEachScreen() {
        assertEquals(11, list.getCount());
        for (int i = 0; i < 9; i++) {
            assertEquals("Chapter " + (i + 1), list.getItemAtPosition(i));
        }
        assertEquals("Rate this app", list.getItemAtPosition(9));
        assertEquals("More audiobooks", list.getItemAtPosition(10));

        String[] screens = launcher.getResources().getStringArray(R.array.activity_000_classes);
        for (int i = 0; i < 9; i++) {
            assertEquals(screens[i], tap(i).getComponent().getClassName());
        }
    }

    @Test
    public void storeLinksOpenTheMarketOrElseTheWeb() throws Exception {
        assertEquals("market://details?id=" + APP, tap(9).getDataString());
        assertEquals("market://search?q=audiobooks", tap(10).getDataString());

        // With activity checking on, the market links find no app and the tests expect the
        // fallback: the http web address once an http viewer is installed.
        Viewers.checkActivities();
        Viewers.install("http");
        assertEquals("http://play.google.com/store/apps/details?id=" + APP, tap(9).getDataString());
        assertEquals("http://play.google.com/store/search?q=audiobooks", tap(10).getDataString());
    }

    @Test
    public void storeLinksOnAnAmazonDeviceOpenAmazonsStoreOrSayTheyCannot() {
        ShadowBuild.setManufacturer("Amazon");
        assertEquals("amzn://apps/android?p=" + APP, tap(9).getDataString());
        // The second store link is expected to have no form for this manufacturer: nothing starts
        // and a toast explains why.
        assertNull(tap(10));
        assertEquals("Unable to open this store link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playLinkFormsGetTheirWebAddresses() throws Exception {
        Viewers.checkActivities();
        Viewers.install("http");
        Viewers.install("https");
        String[][] forms = {
                {"developer?id=Reader", "http://play.google.com/store/apps/developer?id=Reader"},
                {"dev?id=123", "https://play.google.com/store/apps/dev?id=123"}};
        for (String[] form : forms) {
            // Both Market classes get the same form through withStoreLink and must give the same
            // address; the https form needs the https viewer installed above.
            new Market228067().runIntent(withStoreLink(form[0]));
            assertEquals(form[1], shadowOf(launcher).getNextStartedActivity().getDataString());
            new Market228069().runIntent(withStoreLink(form[0]));
            assertEquals(form[1], shadowOf(launcher).getNextStartedActivity().getDataString());
        }
    }

    /** The launcher, with every string of the application's resources read as the store link. */
    private Context withStoreLink(final String link) {
        Resources real = launcher.getResources();
        // Every getString lookup returns the link, whatever the id asked for.
        final Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                return link;
            }
        };
        final Context application = new ContextWrapper(launcher) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        // runIntent receives this outer wrapper; only its getApplicationContext leads to the faked
        // resources, while its own getResources still returns the launcher's real ones.
        return new ContextWrapper(launcher) {
            @Override
            public Context getApplicationContext() {
                return application;
            }
        };
    }
}
