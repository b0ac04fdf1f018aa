package com.dalnelin.ancokpromotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest extends AppTestBase {
    static final String LINK = "http://play.test/exit";

    void serveExitEntry() throws Exception {
        server.put("/", "{\"imageUrl\":\"http://google.com/img/exit.png\",\"link\":\"" + LINK + "\"}");
        server.putImage("/img/exit.png");
    }

    @Test
    public void dialogShownBeforeTheDataRedrawsWithTheFetchedImage() throws Exception {
        serveExitEntry();
        ZYCrossPromotion.showExitCP();
        View dialog = overlay();
        assertTrue(showsText(dialog, "You May Like"));
        assertTrue(showsText(dialog, "Loading..."));

        ZYCrossPromotion.requestExitCP();
        settle();

        assertFalse(showsText(dialog, "Loading..."));
        List<View> ads = withLink(dialog, LINK);
        assertEquals(1, ads.size());
        assertNotNull(((ImageView) ads.get(0)).getDrawable());
    }
}
