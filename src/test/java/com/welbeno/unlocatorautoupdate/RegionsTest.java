/*
 * Checks how main turns the regions page's HTML into one region list per service, and that it
 * reloads the page when the HTML is not the list. Each test starts main through AppHost. It then
 * plays the page-finished callback and hands back either PAGE or a waiting page.
 */
package com.welbeno.unlocatorautoupdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegionsTest {
    /**
     * Four services with country codes; au, br, de, fr, nl, cn and dk are expected as country
     * names, while us is expected exactly as written.
     */
    static final String PAGE = "<html><head></head><body><channels><netflix><country>au</country>"
            + "<country>br</country><country>us</country></netflix><amazon><country>de</country>"
            + "<country>fr</country></amazon><sonytv><country>nl</country><country>cn</country></sonytv>"
            + "<tv3><country>dk</country></tv3></channels></body></html>";

    @Test
    public void theRegionsPageGivesEachServiceItsRegionNames() throws Exception {
        main activity = AppHost.start();
        AppHost.regionsPage(activity, PAGE);
        assertEquals(Arrays.asList("Australia", "Brazil", "us"), activity.netflixRegions.getObject());
        assertEquals(Arrays.asList("Germany", "France"), activity.amazonRegions.getObject());
        assertEquals(Arrays.asList("Netherlands", "China"), activity.sonyTvRegions.getObject());
        assertEquals(Arrays.asList("Denmark"), activity.tv3Regions.getObject());
        // Netflix is the service selected at start, so the region spinner shows its three entries.
        assertEquals(3, activity._spnregion.getSize());
        // Index 3 in the service spinner is TV3, whose only region, Denmark, becomes the
        // selection.
        AppHost.pick(activity._spnservice, 3);
        assertEquals("TV3", activity._spnservice.getSelectedItem());
        assertEquals("Denmark", activity._spnregion.getSelectedItem());
    }

    @Test
    public void anHtmlDocumentInsteadOfTheListIsLoadedAgain() throws Exception {
        main activity = AppHost.start();
        // Loading about:blank first means the final URL check can only pass if main loaded the
        // regions URL again.
        activity.webView.getObject().loadUrl("about:blank");
        AppHost.regionsPage(activity, "<!DOCTYPE HTML><html><body>Please wait</body></html>");
        assertEquals(main.regionsUrl, shadowOf(activity.webView.getObject()).getLastLoadedUrl());
    }
}
