/*
 * Checks the pop window and the full-screen CpActivity, both fed from /api/popwindow.php. In each
 * orientation only the matching images must be cached. The pop window shows the first entry,
 * framed in its bgColor and tagged with its link, and closes on its cancel button. CpActivity
 * shows a cached entry, opens its link, posts the click and can close. Bad or empty bodies must
 * leave nothing loaded or started.
 */
package com.dalnelin.ancokpromotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PopWindowTest extends AppTestBase {
    static final String LINK_A = "http://play.test/a";

    /**
     * Every image in both orientations is served, so the cache checks alone show which ones the
     * library chose to fetch.
     */
    void serveTwoEntries() throws Exception {
        // The entry with no image between them is skipped.
        server.put("/api/popwindow.php", "[" + entry("a", "#FF0000") + ",{\"link\":\"http://play.test/c\"}," + entry("b", "") + "]");
        for (String image : new String[] {"a-port", "a-land", "b-port", "b-land"}) {
            server.putImage("/img/" + image + ".png");
        }
        ZYCrossPromotion.requestNewPopWindow();
        settle();
    }

    /**
     * Builds one entry with its link, bgColor and a portrait and a landscape image URL under the
     * given name.
     */
    static String entry(String name, String bgColor) {
        return "{\"link\":\"http://play.test/" + name + "\",\"bgColor\":\"" + bgColor + "\","
                + "\"portraitImageUrl\":\"http://google.com/img/" + name + "-port.png\","
                + "\"landscapeImageUrl\":\"http://google.com/img/" + name + "-land.png\"}";
    }

    /**
     * The cache names each file by the md5 of its full image URL, so the name is rebuilt from the
     * URL here.
     */
    static boolean cached(String image) {
        return CacheManager.isExistCache(CommonUtils.md5("http://google.com/img/" + image + ".png"));
    }

    @Test
    public void portraitFetchesPortraitImagesAndShowsTheFirstEntryUntilCancel() throws Exception {
        // Nothing counts as loaded before the first fetch.
        assertFalse(ZYCrossPromotion.isPopWindowDataLoaded());
        serveTwoEntries();
        // In the default portrait setup, only the portrait URLs of both entries must have been
        // downloaded.
        assertTrue(cached("a-port") && cached("b-port"));
        assertFalse(cached("a-land") || cached("b-land"));
        assertTrue(ZYCrossPromotion.isPopWindowDataLoaded());

        ZYCrossPromotion.showPopWindow();
        View window = overlay();
        // The ad image, framed in the entry's bgColor, and the OK button both carry the link.
        View image = find(window, v -> v instanceof ImageView && LINK_A.equals(v.getTag())).get(0);
        assertNotNull(((ImageView) image).getDrawable());
        // The frame around the image must hold entry a's bgColor "#FF0000" as a ColorDrawable
        // equal to Color.RED.
        assertEquals(Color.RED, ((ColorDrawable) ((View) image.getParent()).getBackground()).getColor());
        // Two views carry the link: the image and the OK button.
        assertEquals(2, withLink(window, LINK_A).size());
        // The view tagged 10 is the cancel button; its click must hide the window and remove it.
        find(window, v -> Integer.valueOf(10).equals(v.getTag())).get(0).performClick();
        assertEquals(View.GONE, window.getVisibility());
        assertNull(overlay());
        assertFalse(ZYCrossPromotion.onBackPressed());
    }

    @Test
    @Config(qualifiers = "+land")
    public void landscapeFetchesLandscapeImages() throws Exception {
        serveTwoEntries();
        assertTrue(cached("a-land") && cached("b-land"));
        assertFalse(cached("a-port") || cached("b-port"));
    }

    @Test
    public void fullCpShowsACachedImageOpensItsLinkOnTapAndClosesOnTheButton() throws Exception {
        serveTwoEntries();
        // showFullCp starts CpActivity rather than adding a window view, so the started Intent is
        // built into an Activity by hand.
        ZYCrossPromotion.showFullCp();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CpActivity.class.getName(), started.getComponent().getClassName());

        CpActivity cp = Robolectric.buildActivity(CpActivity.class, started).setup().get();
        ImageView ad = cp.findViewById(999);
        String link = (String) ad.getTag();
        // Either entry may be shown, so the test accepts both links.
        assertTrue(link.equals(LINK_A) || link.equals("http://play.test/b"));
        assertNotNull(ad.getDrawable());
        ad.performClick();
        // A tap on the ad must finish CpActivity and start an ACTION_VIEW Intent for the same
        // link.
        assertTrue(cp.isFinishing());
        Intent opened = shadowOf(cp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        settle();
        // The click post's body ends with key= and the link percent-encoded; swapping : and / is
        // enough for these links.
        assertTrue(server.clicks.poll(5, TimeUnit.SECONDS).endsWith("key=" + link.replace(":", "%3A").replace("/", "%2F")));

        // A fresh CpActivity from the same Intent checks that the view with id 998 only finishes
        // it.
        cp = Robolectric.buildActivity(CpActivity.class, started).setup().get();
        cp.findViewById(998).performClick();
        assertTrue(cp.isFinishing());
    }

    @Test
    public void badOrEmptyDataLoadsNothingAndStartsNothing() throws Exception {
        String emptyImage = "[{\"link\":\"http://play.test/a\",\"portraitImageUrl\":\"\"}]";
        // Malformed JSON, an empty body, an entry whose portrait image is empty, and an empty
        // array: none may mark data loaded, add a view or start an Activity.
        for (String body : new String[] {"[not json", "", emptyImage, "[]"}) {
            server.put("/api/popwindow.php", body);
            ZYCrossPromotion.requestNewPopWindow();
            settle();
            assertFalse(body, ZYCrossPromotion.isPopWindowDataLoaded());
            ZYCrossPromotion.showPopWindow();
            ZYCrossPromotion.showFullCp();
            assertNull(body, overlay());
            assertNull(body, shadowOf(activity).getNextStartedActivity());
        }
        // With no entries, CpActivity finishes at once.
        assertTrue(Robolectric.buildActivity(CpActivity.class).setup().get().isFinishing());
    }
}
