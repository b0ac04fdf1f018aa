/*
 * Checks the pop block. Before requestPopBlock has fetched data, showPopBlock adds no view. After
 * the fetch, an entry with both a link and an image is shown, tagged with its link. Its window
 * position and width are scaled from a 480 by 800 layout to the screen. A tap or hidePopBlock
 * hides it, and bad bodies show nothing.
 */
package com.dalnelin.ancokpromotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopBlockTest extends AppTestBase {
    static final String LINK = "http://play.test/block";

    @Test
    public void showsTheEntryWithALinkWhereAskedAndHidesOnTapOrRequest() throws Exception {
        // Three entries: one with an empty link, one with an empty image, and one with both, which
        // is the one looked for later.
        server.put("/api/popblock.php", "[{\"link\":\"\",\"imageUrl\":\"http://google.com/img/nolink.png\"},"
                + "{\"link\":\"http://play.test/noimage\",\"imageUrl\":\"\"},"
                + "{\"link\":\"" + LINK + "\",\"imageUrl\":\"http://google.com/img/block.png\"}]");
        server.putImage("/img/nolink.png");
        server.putImage("/img/block.png");
        ZYCrossPromotion.showPopBlock(20, 40, 96, true);
        // Asked before any data is fetched, showPopBlock must add no view.
        assertNull(overlay());

        ZYCrossPromotion.requestPopBlock();
        settle();
        ZYCrossPromotion.showPopBlock(20, 40, 96, true);
        View block = overlay();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) block.getLayoutParams();
        // x and y are scaled by screen width over 480 and height over 800: on a 720 by 1280
        // screen, x = 20 * 720 / 480 = 30 and y = 40 * 1280 / 800 = 64.
        assertEquals(20 * dm.widthPixels / 480, lp.x);
        assertEquals(40 * dm.heightPixels / 800, lp.y);
        assertEquals(115 * dm.widthPixels / 480, lp.width);
        View image = withLink(block, LINK).get(0);
        image.performClick();
        // A tap on the image must both hide the block and open its link.
        assertEquals(View.GONE, block.getVisibility());
        assertEquals(LINK, shadowOf(activity).getNextStartedActivity().getDataString());

        // Showing again must make the same view visible rather than add another.
        ZYCrossPromotion.showPopBlock(20, 40, 96, true);
        assertEquals(View.VISIBLE, block.getVisibility());
        ZYCrossPromotion.hidePopBlock();
        assertEquals(View.GONE, block.getVisibility());
    }

    @Test
    public void badDataShowsNothing() throws Exception {
        // Malformed JSON, an empty body and an entry with an empty image: none may add a view.
        for (String body : new String[] {"[not json", "", "[{\"link\":\"" + LINK + "\",\"imageUrl\":\"\"}]"}) {
            server.put("/api/popblock.php", body);
            ZYCrossPromotion.requestPopBlock();
            settle();
            ZYCrossPromotion.showPopBlock(20, 40, 96, false);
            assertNull(body, overlay());
        }
    }
}
