package com.dalnelin.ancokpromotion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * An app's Activity that starts the library as an app does, against a local promotion server.
 */
abstract class AppTestBase {
    PromotionServer server;
    Activity activity;

    @Before
    public void startApp() throws Exception {
        // The server is made first because its constructor sets the proxy properties the library's
        // requests go through.
        server = new PromotionServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZYCrossPromotion.setCurrentContext(activity);
        ZYCrossPromotion.init();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs what the main looper holds, waits for every HTTP call, then runs the redraws they posted. */
    static void settle() throws InterruptedException {
        // Two rounds are needed because callbacks run in the first idle can start further calls,
        // such as the images an entry names.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each wait gives up after 10 s, so a hung call fails the asserts instead of hanging
            // the test.
            long end = System.currentTimeMillis() + 10_000;
            // Queued calls are counted too, because they have not started running yet.
            while (ZYCrossPromotion.okClient.dispatcher().runningCallsCount()
                    + ZYCrossPromotion.okClient.dispatcher().queuedCallsCount() > 0
                    && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last view the library added to the window, or null when none. */
    View overlay() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View last = views.isEmpty() ? null : views.get(views.size() - 1);
        // The decor view is the activity's own window, so it means the library added nothing.
        return last == activity.getWindow().getDecorView() ? null : last;
    }

    /**
     * Depth first, root before children, so the order of the results follows the view tree.
     */
    static List<View> find(View root, Predicate<View> test) {
        List<View> found = new ArrayList<>();
        if (test.test(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), test));
            }
        }
        return found;
    }

    static boolean showsText(View root, String text) {
        // Uses contentEquals because getText may return a CharSequence that is not a String, which
        // equals would never match.
        return !find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())).isEmpty();
    }

    /** The views that carry the given link as their tag: the ad images and the pop window's OK. */
    static List<View> withLink(View root, String link) {
        return find(root, v -> link.equals(v.getTag()));
    }
}
