/*
 * Opens the more-games page and checks that its WebView loads AdConfig's more-page URL. The view's
 * client must send other URLs to an outside Activity and keep the more-page URL without starting
 * one. Back must close the page.
 */
package com.dalnelin.ancokpromotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MorePageTest extends AppTestBase {

    @Test
    public void showsTheMoreGamesPageAndOpensOtherLinksOutside() {
        ZYCrossPromotion.showMorePage();
        View page = overlay();
        assertTrue(showsText(page, "MoreGame"));
        WebView web = (WebView) find(page, v -> v instanceof WebView).get(0);
        String moreUrl = AdConfig.getMorePageDataURL();
        assertEquals(moreUrl, shadowOf(web).getLastLoadedUrl());

        // Both calls return true, so the WebView loads neither URL itself; only the other URL
        // starts an Activity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://play.test/other"));
        assertEquals("http://play.test/other", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, moreUrl));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Back must both hide the page and remove it from the window; a second back then finds
        // nothing.
        assertTrue(ZYCrossPromotion.onBackPressed());
        assertEquals(View.GONE, page.getVisibility());
        assertNull(overlay());
        assertFalse(ZYCrossPromotion.onBackPressed());
    }
}
