// Stand-in for the MLwifi library: the device's Wi-Fi state from Android's ConnectivityManager and
// WifiManager, and MLScan, whose startScan fills wifis with "SSID,BSSID,level" when the scan results arrive.
package mlwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

import anywheresoftware.b4a.BA;

@SuppressWarnings("deprecation")
public class MLwifi {
    private static NetworkInfo network() {
        return ((ConnectivityManager) BA.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
    }

    private static WifiManager wifi() {
        return (WifiManager) BA.applicationContext.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isOnLine() {
        return network() != null && network().isConnected();
    }

    public boolean isWifiConnected() {
        return isOnLine() && network().getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The SSID of the connected network, without the quotes that Android puts around it. */
    public String SSID() {
        return wifi().getConnectionInfo().getSSID().replace("\"", "");
    }

    public static class MLScan {
        public String[] wifis;

        /**
         * ba and eventName go unused here, so no event is raised and callers only see wifis once
         * the results arrive. MLwifi's own scan raises an event with the results.
         */
        public void startScan(BA ba, String eventName) {
            BA.applicationContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    context.unregisterReceiver(this);
                    List<ScanResult> results = wifi().getScanResults();
                    String[] found = new String[results.size()];
                    for (int i = 0; i < found.length; i++)
                        found[i] = results.get(i).SSID + "," + results.get(i).BSSID + "," + results.get(i).level;
                    wifis = found;
                }
            }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            wifi().startScan();
        }
    }
}
