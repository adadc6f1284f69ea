/*
 * Holds the process-wide state that the screen and the updater service read and write directly:
 * the status message and update time, current IP, API key, update interval, chosen Wi-Fi and one
 * region number per service. _process_globals must run first, because it creates the timer, Wi-Fi
 * helpers, map and settings file that the other two methods use. _forceoncreate then initializes
 * the map, and _forceonresume overwrites the defaults with whatever the encrypted settings file
 * holds, when that file exists.
 */
package com.welbeno.unlocatorautoupdate;

import java.io.Serializable;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

import mlwifi.MLwifi;

// Code module: the state that the screen and the updater service share, and the stored settings.
public class projectcode {
    /**
     * Latest status text; after a message-timer tick the screen copies it to its label, which the
     * tests expect green for an update and red for an error.
     */
    public static String _message = "";
    public static String _updatedtime = "";
    public static String _currentip = "";
    public static String _servicetoupdate = "";
    public static String _settingsapikey = "";
    public static int _settingsminutes = 0;
    public static String _selectedwifi = "";
    /**
     * Each service's region number starts at -1 in _process_globals and is replaced by the stored
     * value on resume.
     */
    public static int _netflixregion = 0;
    public static int _amazonregion = 0;
    public static int _zattooregion = 0;
    public static int _sonytvregion = 0;
    public static int _rokuregion = 0;
    public static int _tv3region = 0;
    public static int _viaplayregion = 0;
    public static int _nexusregion = 0;
    public static int _magineregion = 0;
    /**
     * Tests enable this timer and idle about four seconds to have the current message shown on
     * screen.
     */
    public static Timer _timermessage = null;
    public static MLwifi _wifistatus = null;
    public static MLwifi.MLScan _wifiscanner = null;
    public static Map _settingsmap = null;
    public static RandomAccessFile _settingsfile = null;

    /**
     * The record kept under the "Settings" key of the stored map; Serializable so the whole map
     * can be written as one object. Region values are held as strings and turned back into ints on
     * resume.
     */
    public static class _decodersettings implements Serializable {
        private static final long serialVersionUID = 1L;
        public String SettingsName;
        public String StoredAPIKey;
        public int StoredMinutes;
        public String StoredWiFi;
        public String StoredNetflix;
        public String StoredAmazon;
        public String StoredZattoo;
        public String StoredSonyTV;
        public String StoredRoku;
        public String StoredTV3;
        public String StoredViaPlay;
        public String StoredNexus;
        public String StoredMagine;
    }

    public static String _process_globals() throws Exception {
        _message = "";
        _updatedtime = "";
        _currentip = "0.0.0.0";
        _servicetoupdate = "";
        _settingsapikey = "";
        _settingsminutes = 60;
        _selectedwifi = "";
        _netflixregion = -1;
        _amazonregion = -1;
        _zattooregion = -1;
        _sonytvregion = -1;
        _rokuregion = -1;
        _tv3region = -1;
        _viaplayregion = -1;
        _nexusregion = -1;
        _magineregion = -1;
        _timermessage = new Timer();
        _wifistatus = new MLwifi();
        _wifiscanner = new MLwifi.MLScan();
        _settingsmap = new Map();
        _settingsfile = new RandomAccessFile();
        return "";
    }

    /**
     * The map must be initialized before any Get or Put, and it exists only once _process_globals
     * has run.
     */
    public static String _forceoncreate(BA _ba) throws Exception {
        _settingsmap.Initialize();
        return "";
    }

    // Reads the settings that main's WriteSettings stored in Unlocator.dat
    public static String _forceonresume(BA _ba) throws Exception {
        // With no settings file, every static keeps its default from _process_globals.
        if (File.Exists(File.getDirInternal(), "Unlocator.dat")) {
            _settingsfile.Initialize(File.getDirInternal(), "Unlocator.dat", true);
            // The decrypted object is wrapped in a new Map wrapper, which replaces the map made in
            // _process_globals.
            _settingsmap = AbsObjectWrapper.ConvertToWrapper(new Map(), _settingsfile.ReadEncryptedObject("", 0L));
            _settingsfile.Close();
            // A map without a "Settings" entry gives null here, and reading its fields on the next
            // line then throws.
            _decodersettings settings = (_decodersettings) _settingsmap.Get("Settings");
            _settingsapikey = settings.StoredAPIKey;
            _settingsminutes = settings.StoredMinutes;
            _selectedwifi = settings.StoredWiFi;
            // BA.ObjectToNumber parses the stored text as a double, so "2" becomes 2.0 and the
            // cast gives 2; text that is not a number throws from Double.parseDouble.
            _netflixregion = (int) BA.ObjectToNumber(settings.StoredNetflix);
            _amazonregion = (int) BA.ObjectToNumber(settings.StoredAmazon);
            _zattooregion = (int) BA.ObjectToNumber(settings.StoredZattoo);
            _sonytvregion = (int) BA.ObjectToNumber(settings.StoredSonyTV);
            _rokuregion = (int) BA.ObjectToNumber(settings.StoredRoku);
            _tv3region = (int) BA.ObjectToNumber(settings.StoredTV3);
            _viaplayregion = (int) BA.ObjectToNumber(settings.StoredViaPlay);
            _nexusregion = (int) BA.ObjectToNumber(settings.StoredNexus);
            _magineregion = (int) BA.ObjectToNumber(settings.StoredMagine);
        }
        return "";
    }
}
