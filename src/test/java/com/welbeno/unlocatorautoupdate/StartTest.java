/*
 * Checks the first screen: the title, the minute choices with 60 selected, nine services and four
 * menu items. It also checks the layout the designer script sized and the top panel's background,
 * and that the licence refusal then toasts and closes main. A second test fakes SDK 19 to check
 * the light drop-down background.
 */
package com.welbeno.unlocatorautoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import anywheresoftware.b4a.objects.LicenseCheckerWrapper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startOpensTheBoundSettingsScreenThenTheLicenceRefusalClosesIt() throws Exception {
        main activity = AppHost.start();

        assertEquals("Unlocator auto IP updater", activity.getActionBar().getTitle());
        assertEquals("60", activity._spnminutes.getSelectedItem());
        SpinnerAdapter minutes = activity._spnminutes.getObject().getAdapter();
        ArrayList<Object> items = new ArrayList<>();
        for (int i = 0; i < minutes.getCount(); i++)
            items.add(minutes.getItem(i));
        // Nine interval choices, with 60 as the default from projectcode.
        assertEquals(Arrays.asList("15", "30", "60", "90", "120", "180", "240", "300", "360"), items);
        assertEquals(9, activity._spnservice.getSize());
        assertEquals(4, AppHost.menu(activity).size());
        // LS_settings sized the layout to the screen and put btnsave against its right edge
        int width = activity.scrollView.getObject().getLayoutParams().width;
        assertEquals(width, activity._pnlmain.getWidth());
        // btnsave's right edge must sit 8 dp inside the panel; at density 1.5 that is 12 px, so
        // the edge is at width - 12.
        assertEquals(width - Math.round(8 * activity.getResources().getDisplayMetrics().density),
                activity._btnsave.getLeft() + activity._btnsave.getWidth());
        assertNotNull(activity._pnltop.getObject().getBackground());

        // Waiting for the licence answer delay lets the refusal arrive, toast and finish main.
        AppHost.idle(LicenseCheckerWrapper.ANSWER_DELAY_MS);
        assertEquals("Closing application.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onAndroid8To20TheDropDownsGetALightBackground() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK 19 lies in the range that gets the light background; the finally block puts the real
        // value back for later starts.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            main activity = AppHost.start();
            // 0xFFEEEEEE is an opaque light grey.
            assertEquals(0xFFEEEEEE, ((ColorDrawable) activity._spnregion.getObject().getPopupBackground()).getColor());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
