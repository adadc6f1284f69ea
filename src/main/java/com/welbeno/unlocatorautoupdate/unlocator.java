/*
 * Runs as an Android service whose lifecycle callbacks raise the service_create, service_start and
 * service_destroy events through one process-wide BA, handled by the matching _service_* methods.
 * Each start checks that an API key is set and that Wi-Fi is connected to the chosen SSID; only
 * then does it send a GET to that key. Either way, it schedules its own next start
 * _settingsminutes minutes later. The reply comes back on the handler's thread in _jobdone, which
 * writes the message, the first IPv4-like address and the update time into projectcode's shared
 * fields.
 */
package com.welbeno.unlocatorautoupdate;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

// Service module: updates the IP address at the user's Unlocator API URL, now and every _settingsminutes.
public class unlocator extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
     */
    public static unlocator mostCurrent;
    /**
     * Built on the first onCreate only and reused by later create/destroy cycles in the same
     * process.
     */
    public static BA processBA;
    /**
     * Appended as the country parameter by _updateipaddress and reset to empty by
     * _process_globals.
     */
    public static String _selectedregion = "";

    public static class unlocator_BR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts the service for any intent it receives, whatever its action, leaving all
            // checks to _service_start.
            context.startService(new Intent(context, unlocator.class));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // The null check keeps one BA, and the subs loaded into it, across service restarts.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.welbeno.unlocatorautoupdate",
                    "com.welbeno.unlocatorautoupdate.unlocator");
            processBA.loadHtSubs(this.getClass());
        }
        BA.LogInfo("** Service (unlocator) Create **");
        processBA.raiseEvent(null, "service_create");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BA.LogInfo("** Service (unlocator) Start **");
        processBA.raiseEvent(null, "service_start");
        processBA.setActivityPaused(false);
        // Android will not recreate a killed service by itself; the next run comes from the
        // StartServiceAt schedule.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (unlocator) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        mostCurrent = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static Class<?> getObject() {
        return unlocator.class;
    }

    public static String _process_globals() throws Exception {
        _selectedregion = "";
        return "";
    }

    public static String _service_create() throws Exception {
        main.initializeProcessGlobals();
        projectcode._forceoncreate(processBA);
        return "";
    }

    public static String _service_start() throws Exception {
        projectcode._forceonresume(processBA);
        // If the key is empty, Wi-Fi is off or the SSID differs, no request is made, but the next
        // start is still scheduled below.
        if (!projectcode._settingsapikey.equals("") && projectcode._wifistatus.isWifiConnected()
                && projectcode._wifistatus.SSID().equals(projectcode._selectedwifi)) {
            _retrieveipaddress();
        }
        // Counts from now: with _settingsminutes = 15 the next start is 15 * 60 * 1000 = 900000 ms
        // ahead. The long literals keep the product out of int range.
        Common.StartServiceAt(processBA, getObject(),
                System.currentTimeMillis() + projectcode._settingsminutes * 60L * 1000L, true);
        return "";
    }

    public static String _service_destroy() throws Exception {
        return "";
    }

    public static String _retrieveipaddress() throws Exception {
        // The key string is used as the whole URL, with no channel or country added.
        _sendrequest(projectcode._settingsapikey);
        return "";
    }

    public static String _updateipaddress() throws Exception {
        // Example: key K, service Netflix and region us give K&channel=netflix&country=us. An
        // empty region still adds &country=.
        _sendrequest(projectcode._settingsapikey + "&channel=" + projectcode._servicetoupdate.toLowerCase(BA.cul)
                + "&country=" + _selectedregion);
        return "";
    }

    // GETs the URL off the main thread; the reply comes back to _jobdone on the main thread
    public static String _sendrequest(final String _url) {
        // Each call gets its own thread, so two calls may finish in either order, and the later
        // _jobdone overwrites the earlier one.
        new Thread(new Runnable() {
            public void run() {
                boolean success = false;
                String reply;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(_url).openConnection();
                    // A status of 400 or more counts as failure, and the body is then read from
                    // the error stream so the server's text still reaches _jobdone.
                    success = connection.getResponseCode() < 400;
                    try (InputStream in = success ? connection.getInputStream() : connection.getErrorStream()) {
                        reply = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                    }
                } catch (Exception e) {
                    // A bad URL, a network error or a null error stream all end here, and the
                    // exception's text becomes the reply.
                    success = false;
                    reply = e.toString();
                }
                // Copied into finals so that the posted Runnable can capture them.
                final boolean ok = success;
                final String text = reply;
                BA.handler.post(new Runnable() {
                    public void run() {
                        _jobdone(ok, text);
                    }
                });
            }
        }).start();
        return "";
    }

    public static String _jobdone(boolean _success, String _reply) {
        if (_success) {
            projectcode._message = _reply;
            Matcher ip = Pattern.compile("\\b\\d{1,3}(\\.\\d{1,3}){3}\\b").matcher(_reply);
            if (ip.find()) {
                projectcode._currentip = ip.group();
            }
            // Stamped only on success, in 24-hour form.
            projectcode._updatedtime = new SimpleDateFormat("HH:mm:ss", BA.cul).format(new Date());
        } else {
            projectcode._message = "Error: " + _reply;
        }
        return "";
    }
}
