/*
 * Drives the exit dialog only through the public ZYCrossPromotion calls, against the local server.
 * It covers the data URL built at start-up, showing the dialog before and after requestExitCP has
 * fetched its entry, the close, No, Yes and back actions, an ad tap, and bodies that must leave
 * the dialog loading. Each test relies on AppTestBase having started the library on a fresh
 * Activity. Each calls settle() after every fetch, so HTTP calls and the redraws they post are
 * done before asserting.
 */
package com.dalnelin.ancokpromotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest extends AppTestBase {
    /**
     * Tagged on the ad image once the entry has loaded, so withLink finds the ad by it; the click
     * post sends it URL-encoded as key.
     */
    static final String LINK = "http://play.test/exit";

    /**
     * The image URL names google.com, but the proxy that PromotionServer sets sends the request to
     * the local server, which answers /img/exit.png with a bundled PNG.
     */
    void serveExitEntry() throws Exception {
        server.put("/", "{\"imageUrl\":\"http://google.com/img/exit.png\",\"link\":\"" + LINK + "\"}");
        server.putImage("/img/exit.png");
    }

    @Test
    public void startUpGivesTheUrlsThePackageAndTheSameDeviceIdOnEveryStart() {
        String url = AdConfig.getExitCPDataUrl();
        // The URL must carry the package name, v=5 and a deviceid in UUID form: lowercase hex in
        // groups of 8, 4, 4, 4 and 12.
        assertTrue(url, url.matches("http://google\\.com/\\?p=" + activity.getPackageName()
                + "&v=5&deviceid=[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        // A second setCurrentContext must give an equal URL, which holds when the device id is the
        // one stored on the first start.
        ZYCrossPromotion.setCurrentContext(activity);
        assertEquals(url, AdConfig.getExitCPDataUrl());
        assertNotNull(ZYCrossPromotion.getCanelBitmap());
    }

    @Test
    public void dialogShownBeforeTheDataRedrawsWithTheFetchedImage() throws Exception {
        serveExitEntry();
        // Shown with no data yet, the dialog must hold its title and a Loading... text.
        ZYCrossPromotion.showExitCP();
        View dialog = overlay();
        assertTrue(showsText(dialog, "You May Like"));
        assertTrue(showsText(dialog, "Loading..."));

        // The fetch comes after the dialog is up, so the same dialog view must be redrawn in
        // place; it is not looked up again.
        ZYCrossPromotion.requestExitCP();
        settle();

        assertFalse(showsText(dialog, "Loading..."));
        List<View> ads = withLink(dialog, LINK);
        // Exactly one view carries the link, and it must hold a decoded drawable rather than an
        // empty image.
        assertEquals(1, ads.size());
        assertNotNull(((ImageView) ads.get(0)).getDrawable());
    }

    @Test
    public void dataFetchedFirstShowsTheImageAtOnce() throws Exception {
        serveExitEntry();
        ZYCrossPromotion.requestExitCP();
        settle();
        // With the entry already fetched, the dialog must come up with the ad and without the
        // loading text.
        ZYCrossPromotion.showExitCP();
        assertFalse(showsText(overlay(), "Loading..."));
        assertEquals(1, withLink(overlay(), LINK).size());
    }

    @Test
    public void noAndTheCloseIconHideTheDialog() {
        // Each pass opens a new dialog, so the second button is checked on a dialog the first
        // click did not already close.
        for (int button = 0; button < 2; button++) {
            ZYCrossPromotion.showExitCP();
            View dialog = overlay();
            // Tag 1: the close icon first, then No.
            find(dialog, v -> v instanceof ImageView && Integer.valueOf(1).equals(v.getTag())).get(button).performClick();
            // Hiding must both set GONE and remove the view from the window, which leaves back
            // with nothing to close.
            assertEquals(View.GONE, dialog.getVisibility());
            assertNull(overlay());
            assertFalse(ZYCrossPromotion.onBackPressed());
        }
    }

    @Test
    public void yesTellsTheListenerSendsTheUnityMessageAndExits() {
        AtomicBoolean told = new AtomicBoolean();
        ZYCrossPromotion.setOnAppExitListener(() -> told.set(true));
        ZYCrossPromotion.showExitCP();
        View yes = find(overlay(), v -> Integer.valueOf(0).equals(v.getTag())).get(0);
        // A SecurityManager that lets every permission pass but throws on exit turns System.exit
        // into an exception, so the JVM keeps running and the status can be read.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            yes.performClick();
            // Reaching this line means the click returned without calling exit.
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally, so the rest of the run goes on without this manager.
            System.setSecurityManager(null);
        }
        // Checked after exit was caught, so the listener and the Unity message must both run
        // before exit.
        assertTrue(told.get());
        // UnityPlayer.UnitySendMessage logs the object, method and message under the UnityPlayer
        // tag, which pins the exact call.
        assertEquals("UnitySendMessage ZyManager.scheduleLocationNotification()",
                ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
    }

    @Test
    public void backClosesTheDialogThenReportsNothingToClose() {
        ZYCrossPromotion.showExitCP();
        // Back closes an open dialog and returns true; a second back finds nothing and returns
        // false.
        assertTrue(ZYCrossPromotion.onBackPressed());
        assertNull(overlay());
        assertFalse(ZYCrossPromotion.onBackPressed());
    }

    @Test
    public void adClickOpensTheLinkSetsTheLeaveFlagOnceAndPostsTheClick() throws Exception {
        serveExitEntry();
        ZYCrossPromotion.requestExitCP();
        settle();
        ZYCrossPromotion.showExitCP();
        withLink(overlay(), LINK).get(0).performClick();
        settle();
        assertEquals(LINK, shadowOf(activity).getNextStartedActivity().getDataString());
        // The leave flag reads true once and then false, so reading it clears it.
        assertTrue(ZYCrossPromotion.getLeaveAppState());
        assertFalse(ZYCrossPromotion.getLeaveAppState());
        // The click post is sent on the HTTP client's threads; poll waits up to five seconds for
        // it.
        assertEquals("/api/clickpost.php key=http%3A%2F%2Fplay.test%2Fexit", server.clicks.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void badExitDataKeepsLoadingWithoutACrash() throws Exception {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Uncaught exceptions on any thread are kept, so a crash on a network thread shows up in
        // the assertion.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
        ZYCrossPromotion.showExitCP();
        // Malformed JSON, an empty body served with no content, and an entry whose imageUrl is
        // empty: each must leave the loading text shown.
        for (String body : new String[] {"{not json", "", "{\"imageUrl\":\"\",\"link\":\"" + LINK + "\"}"}) {
            server.put("/", body);
            ZYCrossPromotion.requestExitCP();
            settle();
            assertTrue(body, showsText(overlay(), "Loading..."));
            assertEquals(body, null, crash.get());
        }
    }
}
