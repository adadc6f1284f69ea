/*
 * Drives the updater service against a local API server that each test starts and stops. Each test
 * builds the app through AppHost and delivers the service starts that Android would pass on. It
 * then runs main-thread messages until the server's reply has been handled. The checks cover the
 * message label and its colour, the action-bar subtitle, the next alarm, the region sent with a
 * channel, a start from boot, the stop confirmation and the menu links.
 */
package com.welbeno.unlocatorautoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import anywheresoftware.b4a.BA;
import server.UnlocatorApiServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private UnlocatorApiServer api;

    @Before
    public void startApi() throws Exception {
        // The server is created with port 0, and url() asks api.port() for the port it really
        // listens on; k1 is the key the working tests use.
        api = new UnlocatorApiServer(0, "k1");
    }

    @After
    public void stopApi() {
        api.stop();
    }

    private String url(String key) {
        // The whole URL, with the key as its api_key parameter, is what gets typed into the key
        // field.
        return "http://127.0.0.1:" + api.port() + "/?api_key=" + key;
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void manualUpdateShowsTheServersReplyAndSchedulesTheNextRun() throws Exception {
        main activity = AppHost.saveKeyAndScan(url("k1"));
        // After saveKeyAndScan, index 0 is "home", the network the device is connected to.
        AppHost.pick(activity._spnwifi, 0);
        activity._btnrefresh.getObject().performClick();
        AppHost.runStartedServices();
        // until runs queued messages without moving the clock; the 4000 ms idle afterwards lets
        // the message timer copy the reply to the label.
        AppHost.until(() -> !projectcode._updatedtime.equals(""));
        AppHost.idle(4000);
        assertEquals("IP address 127.0.0.1 has been updated", activity._lblmessage.getText());
        // Green, rgb(50, 160, 60), marks a successful update.
        assertEquals(Color.rgb(50, 160, 60), activity._lblmessage.getObject().getCurrentTextColor());
        assertEquals("127.0.0.1", projectcode._currentip);
        assertEquals("127.0.0.1", api.addresses.get("k1"));
        assertEquals("Last updated at " + projectcode._updatedtime, activity.getActionBar().getSubtitle());
        // With the default 60-minute interval, the alarm must fall between 59 and 60 minutes
        // ahead, which allows for the time spent since it was scheduled.
        long next = alarms().getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(next > 59 * 60000L && next <= 60 * 60000L);
    }

    @Test
    public void anUnknownKeyShowsTheServersErrorInRed() throws Exception {
        main activity = AppHost.saveKeyAndScan(url("nokey"));
        AppHost.pick(activity._spnwifi, 0);
        // No refresh click is needed: picking the connected network already starts the service, as
        // SettingsTest also shows.
        AppHost.runStartedServices();
        AppHost.until(() -> projectcode._message.contains("Invalid API key"));
        AppHost.idle(4000);
        assertTrue(activity._lblmessage.getText().startsWith("Error: "));
        // Red, rgb(255, 99, 71), marks an error reply.
        assertEquals(Color.rgb(255, 99, 71), activity._lblmessage.getObject().getCurrentTextColor());
    }

    @Test
    public void aServiceShowsItsRegionsAndARegionIsSentWithItsChannel() throws Exception {
        main activity = AppHost.saveKeyAndScan(url("k1"));
        AppHost.regionsPage(activity, RegionsTest.PAGE);
        // Service index 1 is Amazon, whose first region, Germany, is selected; picking region 1
        // chooses France, which is expected to reach the server as "fr".
        AppHost.pick(activity._spnservice, 1);
        assertEquals("Germany", activity._spnregion.getSelectedItem());
        AppHost.pick(activity._spnregion, 1);
        AppHost.runStartedServices();
        AppHost.until(() -> api.regions.containsKey("amazon"));
        assertEquals("fr", api.regions.get("amazon"));

        // Switching to another service and back still shows France, so the region choice is kept
        // per service.
        AppHost.pick(activity._spnservice, 0);
        AppHost.pick(activity._spnservice, 1);
        assertEquals("France", activity._spnregion.getSelectedItem());
    }

    @Test
    public void bootStartsTheServiceWhichSchedulesItsNextRun() throws Exception {
        // Only the process statics are reset and no activity is started, so the service is started
        // by the boot broadcast alone.
        AppHost.newProcess();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle(10);
        AppHost.runStartedServices();
        assertTrue(alarms().peekNextScheduledAlarm() != null);
    }

    /**
     * Queues the answer to the confirmation dialog before clicking menu item 2, so the answer is
     * already waiting on the main queue when the click raises the dialog. BUTTON_POSITIVE presses
     * that button, and any other value cancels the dialog.
     */
    private static void stopUpdating(main activity, int button) {
        BA.handler.post(() -> {
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            if (button == AlertDialog.BUTTON_POSITIVE)
                ask.getButton(button).performClick();
            else
                ask.cancel();
        });
        ((RoboMenuItem) AppHost.menu(activity).getItem(2)).click();
    }

    @Test
    public void stopUpdatingAsksFirstAndYesPausesTheUpdater() throws Exception {
        main activity = AppHost.start();
        RuntimeEnvironment.getApplication().startService(new Intent(activity, unlocator.class));
        AppHost.runStartedServices();

        // Cancelling leaves the alarm in place and stops no service.
        stopUpdating(activity, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(alarms().peekNextScheduledAlarm() != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

        // Confirming shows the paused message, removes the alarm and stops the updater service.
        stopUpdating(activity, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Auto IP updater is paused", activity._lblmessage.getText());
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(unlocator.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void menuAndPlusOneOpenTheStoreShareAndWebsite() throws Exception {
        main activity = AppHost.start();
        RoboMenu menu = AppHost.menu(activity);
        String market = "market://details?id=com.welbeno.unlocatorautoupdate";
        ((RoboMenuItem) menu.getItem(0)).click();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + market, rate.getAction() + " " + rate.getDataString());
        ((RoboMenuItem) menu.getItem(1)).click();
        Intent share = shadowOf(activity).getNextStartedActivity();
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, share.getAction() + " " + text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.welbeno.unlocatorautoupdate"));
        ((RoboMenuItem) menu.getItem(3)).click();
        assertEquals("http://developer-site.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        activity._btnplus1.getObject().performClick();
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
