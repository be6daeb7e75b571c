/*
 * Checks under Robolectric how the app fetches and applies server branding, using a local HTTP
 * server. Opening the directory screen should download the branding, store its image files and
 * recolour the toolbar, the drawer header and the start screen. Branding that has not changed
 * should not be fetched again. Without server branding, the build-time colours should stay. Each
 * test starts its own server, points the app at it and logs in before acting, then waits on app
 * state through AppHost.runUntil rather than on fixed delays.
 */
package com.pelladex.client.service.branding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.navigation.NavigationView;
import com.pelladex.client.AppDatabaseReset;
import com.pelladex.client.AppHost;
import com.pelladex.client.PelladexApplication;
import com.pelladex.client.R;
import com.pelladex.client.ui.auth.StartActivity;
import com.pelladex.client.ui.directory.DirectoryActivity;
import com.pelladex.stub.server.StubHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BrandingServiceTest {

    /** The main colour of the stand-in's branding.json, rgba(30, 90, 150, 1). */
    private static final int BRANDED_PRIMARY = Color.rgb(30, 90, 150);

    @Rule
    public final AppDatabaseReset mDatabaseReset = new AppDatabaseReset();

    private StubHttpServer mServer;
    private PelladexApplication mApp;
    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, started here and stopped in tearDown, so the URL read below
        // belongs to this test's instance.
        mServer = new StubHttpServer();
        mServer.start();
        mApp = (PelladexApplication) RuntimeEnvironment.getApplication();
        mApp.setServerUrl(mServer.getUrl());
        mHost = new AppHost(mApp);
        mHost.logIn();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void directoryScreenDownloadsBrandingStoresItAndBrandsTheBarsAndStartScreen() {
        DirectoryActivity activity = startDirectory();
        // Both conditions are needed because stored branding data alone does not show that the
        // toolbar has already been repainted with it.
        mHost.runUntil(() -> mApp.getBrandingData() != null
                && toolbarColor(activity) == BRANDED_PRIMARY, 10000);

        // The whole set of names under files/branding is compared, so any missing or extra image
        // file fails the test.
        assertEquals(new HashSet<>(Arrays.asList("start_background", "start_logo",
                "start_ingredient_logo", "drawer_header_logo")), brandingFiles());
        // The stored colour is an opaque ARGB hex string: rgb(30, 90, 150) gives 1E, 5A and 96
        // after the FF alpha, which is the same value as BRANDED_PRIMARY.
        assertEquals("#FF1E5A96", mApp.getBrandingData().getPrimaryColor());
        View drawerHeader = ((NavigationView) activity.findViewById(R.id.container_drawer_nav))
                .getHeaderView(0);
        // The drawer header's background must be a ColorDrawable; any other drawable makes the
        // cast throw.
        assertEquals(BRANDED_PRIMARY, ((ColorDrawable) drawerHeader.getBackground()).getColor());

        // The start screen is built only after the branding is stored, so it shows the branded
        // ingredient logo with an image and hides the register container.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ImageView ingredientLogo = start.findViewById(R.id.image_ingredien_logo);
        assertEquals(View.VISIBLE, ingredientLogo.getVisibility());
        assertNotNull(ingredientLogo.getDrawable());
        assertEquals(View.GONE, start.findViewById(R.id.container_register).getVisibility());
    }

    @Test
    public void unchangedBrandingIsNotDownloadedAgain() {
        startDirectory();
        mHost.runUntil(() -> mApp.getBrandingData() != null, 10000);
        // Zeroing the update time lets the next wait detect the end of the second run, since the
        // check sets it again once it is done.
        mApp.getStates().setBrandingUpdateTime(0);

        mHost.<BrandingService>service(BrandingService.class.getName()).downloadBranding(true);
        mHost.runUntil(() -> mApp.getStates().getBrandingUpdateTime() != 0, 10000);

        // The info path is requested by both runs, but the branding itself only by the first,
        // because nothing changed between them.
        assertEquals(2, count("GET " + StubHttpServer.BRANDING_INFO_PATH));
        assertEquals(1, count("GET " + StubHttpServer.BRANDING_PATH));
    }

    @Test
    public void withoutBrandingOnTheServerTheAppKeepsItsBuildTimeLook() {
        // Set before the directory screen starts, since starting that screen is what triggers the
        // download.
        mServer.setBrandingAvailable(false);

        DirectoryActivity activity = startDirectory();
        // The wait uses the update time and not branding data, because without branding the data
        // stays null and only the time shows that the check has ended.
        mHost.runUntil(() -> mApp.getStates().getBrandingUpdateTime() != 0, 10000);

        assertNull(mApp.getBrandingData());
        assertTrue(brandingFiles().isEmpty());
        assertEquals(mApp.getResources().getColor(R.color.app_color_white_primary),
                toolbarColor(activity));
    }

    private DirectoryActivity startDirectory() {
        return Robolectric.buildActivity(DirectoryActivity.class).setup().get();
    }

    private static int toolbarColor(DirectoryActivity activity) {
        // The cast assumes a ColorDrawable background; any other drawable makes it throw and fail
        // the test.
        return ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    private Set<String> brandingFiles() {
        // File.list returns null when the branding folder was never created, which is counted as
        // an empty set.
        String[] names = new File(mApp.getFilesDir(), "branding").list();
        return names != null ? new HashSet<>(Arrays.asList(names)) : new HashSet<>();
    }

    private long count(String request) {
        // Only log entries equal to the whole string, such as "GET " followed by the path, are
        // counted.
        return mServer.getRequests().stream().filter(request::equals).count();
    }
}
