package com.welbeno.unlocatorautoupdate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import uk.co.martinpearman.b4a.webviewextras.WebViewExtras;

/** Runs the app under Robolectric as Android would; each start begins from a new process's state. */
final class AppHost {
    /**
     * newProcess comes first so that statics left by an earlier test don't carry over. idle(100)
     * then runs what setup posted to the main thread.
     */
    static main start() throws Exception {
        newProcess();
        main activity = Robolectric.buildActivity(main.class).setup().get();
        idle(100);
        return activity;
    }

    /** The app's statics live as long as its process; a new start on a phone gets them fresh. */
    static void newProcess() throws Exception {
        main.isFirst = true;
        main.mostCurrent = null;
        main.previousOne = null;
        // processGlobalsRun is set to false through reflection, since it can't be reached
        // directly.
        field(main.class, "processGlobalsRun").set(null, false);
        // With these null, the next start creates the service anew.
        unlocator.processBA = null;
        unlocator.mostCurrent = null;
        ((Map<?, ?>) field(BA.class, "waiting").get(null)).clear();
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on owner itself, private ones included.
        // setAccessible lets them be read and written.
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs everything that falls due,
        // timers included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts main on the Wi-Fi network "home", saves the key and lets the scan find "home" and "office". */
    static main saveKeyAndScan(String key) throws Exception {
        // The network is set before start, so main finds Wi-Fi from its first check.
        network("home");
        main activity = start();
        activity._txtkey.setText(key);
        activity._btnsave.getObject().performClick();
        scanFinds("home", "office");
        idle(2000);
        return activity;
    }

    /** Android creates the service (once) and hands it each start that the app asked for. */
    static void runStartedServices() {
        Intent start;
        // The loop reads until no start is left, so starts that onStartCommand itself queues are
        // run too. Each one gets startId 1.
        while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (unlocator.mostCurrent == null)
                Robolectric.buildService(unlocator.class, start).create();
            unlocator.mostCurrent.onStartCommand(start, 0, 1);
        }
    }

    /** Runs the main thread's messages, without moving its clock, until done (a request's reply, say). */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms real time, about 5 s. If done never holds, it just
        // returns and the caller's assertions fail. The sleep gives background threads, such as an
        // HTTP request, time to post their results.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Connects the device to the Wi-Fi network ssid, or to a mobile network when ssid is null. */
    static void network(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        // Both flags are true: the network is available and connected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ssid == null
                        ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI, 0, true, true));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Android gives the SSID in double quotes, and "<unknown ssid>" when there is none.
        shadowOf(info).setSSID(ssid == null ? "<unknown ssid>" : '"' + ssid + '"');
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Android reports a finished Wi-Fi scan that found these networks. */
    static void scanFinds(String... ssids) {
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids)
            results.add(ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "", -50, 2412));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
        // The scanner learns of results only through this broadcast. idle(10) delivers it.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle(10);
    }

    /** The user picks an item in the spinner's drop-down list. */
    static void pick(SpinnerWrapper spinner, int index) {
        spinner.getObject().setSelection(index);
        // The selection event reaches listeners through the main looper, so it fires only after
        // idle.
        idle(10);
    }

    /** The regions page finishes loading; the script that main then runs has the page hand its HTML back. */
    static void regionsPage(main activity, String html) {
        WebView web = activity.webView.getObject();
        shadowOf(web).getWebViewClient().onPageFinished(web, main.regionsUrl);
        // The HTML is handed back only when main ran the expected script. Otherwise nothing is
        // processed.
        if (shadowOf(web).getLastEvaluatedJavascript().startsWith("B4A.CallSub('Process_HTML', true,"))
            ((WebViewExtras.SubCaller) shadowOf(web).getJavascriptInterface("B4A")).CallSub("Process_HTML", true, html);
        idle(10);
    }

    /** The options menu as Android builds it from main's onCreateOptionsMenu. */
    static RoboMenu menu(main activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }
}
