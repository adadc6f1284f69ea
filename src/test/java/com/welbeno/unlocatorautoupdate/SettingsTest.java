/*
 * Checks saving settings. An empty key brings up a dialog and writes no file. A saved key,
 * interval and Wi-Fi go to an encrypted file that the next start reads back. Saving while off
 * Wi-Fi waits for Wi-Fi and then scans. Messages are shown green or red.
 */
package com.welbeno.unlocatorautoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The key text contains "secretkey", which the check on the stored bytes looks for.
     */
    static final String KEY = "http://127.0.0.1:9/?api_key=secretkey";

    @Test
    public void savingAnEmptyKeyShowsTheMissingKeyDialog() throws Exception {
        main activity = AppHost.start();
        activity._btnsave.getObject().performClick();
        assertEquals("Missing key", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Refusing the empty key must happen before anything is written.
        assertFalse(new File(activity.getFilesDir(), "Unlocator.dat").exists());
    }

    @Test
    public void savedKeyIntervalAndWifiAreStoredEncryptedAndReadBackOnTheNextStart() throws Exception {
        main activity = AppHost.saveKeyAndScan(KEY);
        // Index 4 of the minutes list 15, 30, 60, 90, 120 is "120", which the next start must show
        // again.
        AppHost.pick(activity._spnminutes, 4);
        assertEquals(2, activity._spnwifi.getSize());
        // The scan leaves "office" selected, not the connected "home", hence the not-connected
        // message.
        assertEquals("office", activity._spnwifi.getSelectedItem());
        assertTrue(projectcode._message.startsWith("Not connected to selected WiFi"));

        // Picking "home", the connected network, starts the updater service.
        AppHost.pick(activity._spnwifi, 0);
        assertEquals(unlocator.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        byte[] stored = Files.readAllBytes(new File(activity.getFilesDir(), "Unlocator.dat").toPath());
        // ISO-8859-1 maps each byte to one character, so a plain copy of the key would show up as
        // "secretkey" in the text.
        assertFalse(new String(stored, "ISO-8859-1").contains("secretkey"));

        // AppHost.start resets the process statics, so the values seen next can only come from the
        // file.
        main next = AppHost.start();
        assertEquals(KEY, next._txtkey.getText());
        assertEquals("120", next._spnminutes.getSelectedItem());
        assertEquals("home", projectcode._selectedwifi);
    }

    @Test
    public void offWifiSavingWaitsForWifiThenScans() throws Exception {
        main activity = AppHost.start();
        activity._txtkey.setText(KEY);
        activity._btnsave.getObject().performClick();
        // No network was set up here, so saving reports that there is no Wi-Fi; connecting to
        // "home" and idling then lets the app notice Wi-Fi and take the scan.
        assertEquals("No WiFi internet found", projectcode._message);
        AppHost.network("home");
        AppHost.idle(2000);
        AppHost.scanFinds("home");
        AppHost.idle(2000);
        assertEquals("home", activity._spnwifi.getSelectedItem());
    }

    @Test
    public void messagesAreGreenAndErrorsRed() throws Exception {
        AppHost.network("home");
        main activity = AppHost.start();
        projectcode._message = "IP address 10.1.2.3 has been updated";
        projectcode._updatedtime = "10:00:00";
        // Enabling the timer and idling 4000 ms lets one tick show the message and the update time
        // in the subtitle.
        projectcode._timermessage.setEnabled(true);
        AppHost.idle(4000);
        assertEquals(projectcode._message, activity._lblmessage.getText());
        assertEquals(Color.rgb(50, 160, 60), activity._lblmessage.getObject().getCurrentTextColor());
        assertEquals("Last updated at 10:00:00", activity.getActionBar().getSubtitle());

        projectcode._message = "No WiFi internet found";
        projectcode._timermessage.setEnabled(true);
        AppHost.idle(4000);
        assertEquals(Color.rgb(255, 99, 71), activity._lblmessage.getObject().getCurrentTextColor());
    }
}
