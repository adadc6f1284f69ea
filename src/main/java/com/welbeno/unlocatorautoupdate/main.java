/*
 * Runs the settings screen of an app that keeps an Android device's public IP address registered
 * with a remote update service, and drives that service from the UI. Android lifecycle and key
 * callbacks are turned into named events on the shared processBA, which dispatches them to the
 * static underscore methods below. Creation waits for the first layout pass, then runs the
 * process-wide globals once, then the per-activity globals, then _activity_create, which builds
 * the views and starts the startup checks. Settings, status text and timers are kept in static
 * fields here and in projectcode and unlocator, so they outlive any single activity instance. The
 * region lists are loaded by a WebView page whose HTML is read back through JavaScript and parsed
 * as XML.
 */
package com.welbeno.unlocatorautoupdate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.agraham.richstring.RichStringBuilder;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.LicenseCheckerWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SaxParser;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import de.amberhome.objects.appcompat.ACActionBar;
import de.amberhome.objects.appcompat.ACEditTextWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import uk.co.martinpearman.b4a.webviewextras.WebViewExtras;

/**
 * Each activity instance registers itself in the static fields below, so later instances can find
 * and finish earlier ones and static event methods can reach the live views through mostCurrent.
 */
public class main extends ActionBarActivity implements B4AActivity {
    /**
     * The instance currently between onResume and onPause (or being created); onPause sets it to
     * null and isAnyActivityVisible reports on it, so static code must not assume it is set.
     */
    public static main mostCurrent;
    /**
     * Reset to false in every onCreate and set to true by WaitForLayout once the layout has a
     * nonzero width, so the after-layout setup runs once per instance.
     */
    static boolean afterFirstLayout;
    /**
     * True until the first activity_create has been raised in this process; onCreate uses it to
     * decide whether to build processBA and _activity_create gets it as its firsttime argument.
     */
    static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so the process-wide globals of all three modules are created
     * at most once per process.
     */
    private static boolean processGlobalsRun = false;
    BALayout layout;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * A weak reference to an instance that was paused without finishing; a later onCreate finishes
     * it so two copies of the screen never stay alive together.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Event dispatcher shared by the whole process; created in the first onCreate and used by
     * every callback and static method to raise events and run hooks.
     */
    public static BA processBA;
    public static Timer timerScanNetwork = null;
    public static Timer timerInternet = null;
    public static String licensePublicKey = "";
    public static LicenseCheckerWrapper licenseChecker = null;
    public static String _lc_variable = "";
    /**
     * Entries of the form two-letter code, space, display name, filled in _globals and searched
     * both ways by _getregionname and _getregioncode.
     */
    public static String[] regionCodes = null;
    /**
     * Latest WiFi scan results, one comma-separated record per access point; _tmrscannetwork_tick
     * takes the first field of each as the name shown in the WiFi spinner.
     */
    public static String[] wifiNetworks = null;
    /**
     * Page loaded into the hidden WebView to obtain the list of regions each service supports.
     */
    public static String regionsUrl = "";
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
    public Common __c = null;
    public List netflixRegions = null;
    public List amazonRegions = null;
    public List zattooRegions = null;
    public List sonyTvRegions = null;
    public List rokuRegions = null;
    public List tv3Regions = null;
    public List viaPlayRegions = null;
    public List nexusRegions = null;
    public List magineRegions = null;
    /**
     * Points at whichever service list was last chosen in the service spinner; _fillregionspinner
     * copies it into the region spinner.
     */
    public List currentRegions = null;
    public WebViewWrapper webView = null;
    public WebViewExtras webViewExtras = null;
    public SaxParser xmlParser = null;
    public Reflection reflection = null;
    public ButtonWrapper _btnsave = null;
    public LabelWrapper _lblmessage = null;
    public SpinnerWrapper _spnminutes = null;
    public SpinnerWrapper _spnwifi = null;
    public ButtonWrapper _btnplus1 = null;
    public ScrollViewWrapper scrollView = null;
    public PanelWrapper _pnlmain = null;
    public SpinnerWrapper _spnservice = null;
    public SpinnerWrapper _spnregion = null;
    public PanelWrapper _pnltop = null;
    public PanelWrapper _pnlmid = null;
    public PanelWrapper _pnlbot = null;
    public PanelWrapper _pnlregionsettings = null;
    public ButtonWrapper _btnrefresh = null;
    public ACActionBar actionBar = null;
    public ACEditTextWrapper _txtkey = null;
    public unlocator unlocatorService = null;
    public projectcode projectState = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the first creation in a process builds processBA and reads the device density;
        // later creations reuse them, since both are static.
        super.onCreate(savedInstanceState);
        if (isFirst) {
            processBA = new BA(getApplicationContext(), null, null, "com.welbeno.unlocatorautoupdate",
                    "com.welbeno.unlocatorautoupdate.main");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
        } else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
                p.finish();
            }
        }
        processBA.runHook("oncreate", this, null);
        // Set before any event can fire so that static handlers and WaitForLayout work against
        // this instance.
        mostCurrent = this;
        // Drops the link to the old activity's BA until afterFirstLayout installs the new one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        // Views report a zero size until Android has measured them, so setup that needs real
        // dimensions is deferred to WaitForLayout.
        WaitForLayout wl = new WaitForLayout();
        // Only when the starter helper returns true is the polling started here, 5 ms after
        // creation.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
            BA.handler.postDelayed(wl, 5);
    }

    /**
     * Polls every 5 ms on the main handler until the activity layout has a nonzero width, then
     * pins the measured size and runs the after-layout setup exactly once.
     */
    static class WaitForLayout implements Runnable {
        public void run() {
            if (afterFirstLayout == false) {
                // The activity may have paused between posts, in which case polling stops without
                // running setup.
                if (mostCurrent == null)
                    return;

                if (mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5);
                } else {
                    // Fixes the layout parameters to the measured size so later percent-based
                    // sizes are computed against stable dimensions.
                    mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
                    mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
                    afterFirstLayout = true;
                    mostCurrent.afterFirstLayout();
                }
            }
        }
    }

    /**
     * Builds the per-activity BA and wrapper, then runs the globals and raises activity_create and
     * activity_resume in that order.
     */
    private void afterFirstLayout() {
        // A newer instance may have replaced this one while the layout was being awaited; its
        // setup then belongs to the other instance.
        if (this != mostCurrent)
            return;
        activityBA = new BA(this, layout, processBA, "com.welbeno.unlocatorautoupdate",
                "com.welbeno.unlocatorautoupdate.main");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "com.welbeno.unlocatorautoupdate.main",
                    processBA, activityBA, _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals must exist before _globals and _activity_create, which use the timers
        // and license checker they create.
        initializeProcessGlobals();
        // _globals creates the view wrappers on mostCurrent that _activity_create later
        // initializes, so it has to run first.
        initializeGlobals();

        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        // Dispatched by name to _activity_create, which receives isFirst as its firsttime
        // argument.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        // Cleared right after the first create so timers and other one-time work are not redone on
        // later creations.
        isFirst = false;
        // Code in activity_create can finish this activity or start another, so resume is skipped
        // if this is no longer the current instance.
        if (this != mostCurrent)
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // The options menu may already have been built before activity_create added items, so it
        // is invalidated to make Android call onCreateOptionsMenu again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // The home button is enabled only when a handler for the home click exists;
            // onOptionsItemSelected forwards that click.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that reports it handled the menu takes over completely and the items below are
        // not added.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
        // Returning false when no items were registered tells Android not to show a menu.
        if (menuItems == null)
            return false;
        for (B4AMenuItem bmi : menuItems) {
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    if (bmi.addToBar) {
                        MenuItem.class.getMethod("setShowAsAction", int.class)
                                .invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Item events are lowercased and suffixed with _click, so the event name MnuOption
            // ends up calling _mnuoption_click.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar home button is turned into an event; other items are handled through
        // their own click listeners.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
        return true;
    }

    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    /**
     * The window focus event is raised only if a handler for it exists.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }

    /**
     * Raises the item's event with the item title as its sender, which lets one handler serve
     * several items by comparing titles.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        public boolean onMenuItemClick(MenuItem item) {
            processBA.raiseEvent(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    public static Class<?> getObject() {
        return main.class;
    }

    /**
     * Cached results of the existence checks for the key handlers, so each check runs once per
     * instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            // On API 18 and above the back key is reported as consumed at once and the handler
            // runs on a later message, so it cannot block the key dispatch.
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            } else {
                // Other keys run the handler synchronously; if it does not consume the key,
                // default handling continues.
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs the activity_keypress handler and, for an unconsumed back key, closes the activity
     * itself.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            // A missing result counts as consumed, just like an explicit true.
            if (res == null || res == true) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same pattern as onKeyDown: a null or true result from activity_keyup consumes the key.
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null when the activity is paused before afterFirstLayout has run, in which case no pause
        // event is raised.
        if (_activity == null)
            return;
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        // Clearing mostCurrent makes pending ResumeMessage and WaitForLayout runs stop early and
        // makes isAnyActivityVisible report false.
        mostCurrent = null;
        // Only an instance that is not finishing is remembered, so the next onCreate can finish it
        // instead of leaving two copies alive.
        if (!activityBA.activity.isFinishing())
            previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Prevents a later onCreate from trying to finish an activity that is already destroyed.
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores mostCurrent, which onPause set to null.
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
            ResumeMessage rm = new ResumeMessage(mostCurrent);
            BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
    }

    /**
     * Raises activity_resume on a later main-thread message, and only if the activity it was made
     * for is still the current one.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

        public void run() {
            // If the activity was paused or replaced before this ran, the resume event is dropped.
            if (mostCurrent == null || mostCurrent != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed on to processBA first; the hook then receives the request and
        // result codes but not the intent.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }

    /**
     * Dispatched by name to _globals, which fills the per-activity fields of mostCurrent.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    /**
     * Items registered before the menu is built; onCreateOptionsMenu adds them in the order they
     * were registered here.
     */
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null)
            menuItems = new ArrayList<B4AMenuItem>();
        menuItems.add(item);
    }

    public static boolean isAnyActivityVisible() {
        return mostCurrent != null;
    }

    /**
     * Builds the settings screen, registers menu items, starts the license check and decides
     * whether to wait for a connection or go straight to the WiFi checks.
     */
    public static String _activity_create(boolean _firsttime) throws Exception {
        Common.Log("Start 3rd");
        // Asks projectcode to run its own create and resume steps with this activity's BA before
        // any view here is set up.
        projectcode._forceoncreate(mostCurrent.activityBA);
        projectcode._forceonresume(mostCurrent.activityBA);
        // A Phone instance is created before Phone.GetSettings reads the android_id used to
        // identify the device to the license checker.
        new Phone();
        licenseChecker.Initialize("LChecker", Phone.GetSettings("android_id"), licensePublicKey,
                "SALT_PLACEHOLDER".getBytes("UTF8"));
        licenseChecker.SetVariableAndValue("LC_Variable", "Unlocator_LC_Passed");
        licenseChecker.CheckAccess(processBA);
        // The timers are process globals that survive the activity, so they are initialized only
        // on the first creation; intervals are 2000 ms, 2000 ms and 4000 ms.
        if (_firsttime) {
            timerScanNetwork.Initialize(processBA, "TmrScanNetwork", 1000L * 2L);
            timerInternet.Initialize(processBA, "TmrInternet", 1000L * 2L);
            projectcode._timermessage.Initialize(processBA, "TmrMessage", 1000L * 4L);
        }
        // The wrappers were created in _globals; each Initialize here binds them to this activity,
        // so _globals has to run before this method.
        mostCurrent.webView.Initialize(mostCurrent.activityBA, "WebViewer");
        mostCurrent.xmlParser.Initialize(processBA);
        mostCurrent.netflixRegions.Initialize();
        mostCurrent.amazonRegions.Initialize();
        mostCurrent.zattooRegions.Initialize();
        mostCurrent.sonyTvRegions.Initialize();
        mostCurrent.rokuRegions.Initialize();
        mostCurrent.tv3Regions.Initialize();
        mostCurrent.viaPlayRegions.Initialize();
        mostCurrent.nexusRegions.Initialize();
        mostCurrent.magineRegions.Initialize();
        mostCurrent.currentRegions.Initialize();
        // The scroll view is 100 percent of the screen height, and is then added at the full
        // screen width and height.
        mostCurrent.scrollView.Initialize(mostCurrent.activityBA, Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
        mostCurrent._activity.AddView(mostCurrent.scrollView.getObject(), Common.DipToCurrent(0), Common.DipToCurrent(0),
                Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
        // The Settings layout fills the scroll panel's child views, including the panels and
        // spinners referenced by the fields.
        mostCurrent.scrollView.getPanel().LoadLayout("Settings", mostCurrent.activityBA);
        // The scrollable height is set to the height of _pnlmain, so the whole settings panel can
        // be scrolled into view.
        mostCurrent.scrollView.getPanel().setHeight(mostCurrent._pnlmain.getHeight());
        // All four items raise the same MnuOption event; _mnuoption_click tells them apart by
        // their titles, so a title change here must be made there too.
        mostCurrent._activity.AddMenuItem("Rate this app", "MnuOption");
        mostCurrent._activity.AddMenuItem("Share this app", "MnuOption");
        mostCurrent._activity.AddMenuItem("Stop updating server", "MnuOption");
        mostCurrent._activity.AddMenuItem("Visit Acme Apps", "MnuOption");
        // The spinner order here does not have to match the switch order elsewhere, because
        // _spnservice_itemclick and _writesettings match on the item text.
        mostCurrent._spnservice.AddAll(Common.ArrayToList(new String[] {"Netflix", "Amazon", "Zattoo", "TV3", "SonyTV",
                "Roku", "ViaPlay", "Nexus", "Magine"}));
        mostCurrent.actionBar.Initialize(mostCurrent.activityBA);
        mostCurrent.actionBar.setTitle("Unlocator auto IP updater");
        mostCurrent.actionBar.setSubtitle("-");
        // Shows the key already held in projectcode, so the field reflects stored settings on
        // every creation.
        mostCurrent._txtkey.setText(projectcode._settingsapikey);
        mostCurrent._txtkey.setTextColor(Colors.Black);
        mostCurrent._txtkey.setHint("Tap - Enter Private API Key Here");
        mostCurrent._txtkey.setHintColor(Colors.RGB(192, 192, 192));
        // Each of these runs after LoadLayout, because they use the views the layout created.
        _setpanelbackgrounds();
        _setrateapptext();
        _loadregions();
        _fillminutesspinner();
        _setspinnercolors();
        // Offline, the internet timer polls every 2 s and _tmrinternet_tick runs the WiFi checks
        // once a connection appears; online, they run now.
        if (!projectcode._wifistatus.isOnLine()) {
            timerInternet.setEnabled(true);
        } else {
            _checkwifibeforeupdate();
        }
        // Draws a dark green shadow with radius 2 and offset 2,2 behind the refresh button's text.
        _setshadow(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                mostCurrent._btnrefresh.getObject()), 2.0F, 2.0F, 2.0F, Colors.RGB(0, 100, 0));
        return "";
    }

    /**
     * Stops all three timers so their ticks do not touch the views while the screen is hidden.
     */
    public static String _activity_pause(boolean _userclosed) throws Exception {
        timerInternet.setEnabled(false);
        timerScanNetwork.setEnabled(false);
        projectcode._timermessage.setEnabled(false);
        return "";
    }

    /**
     * Restarts the internet poll when offline; when online and an update time is known, refreshes
     * the subtitle and the status message.
     */
    public static String _activity_resume() throws Exception {
        if (!projectcode._wifistatus.isOnLine()) {
            timerInternet.setEnabled(true);
        } else if (!projectcode._updatedtime.equals("")) {
            mostCurrent.actionBar.setSubtitle("Last updated at " + projectcode._updatedtime);
            if (projectcode._currentip.equals("0.0.0.0")) {
                projectcode._message = "IP address has been updated";
            } else {
                projectcode._message = "IP address\n" + projectcode._currentip + "\nhas been updated";
            }
        }
        return "";
    }

    /**
     * Opens the app's store listing through a market URI.
     */
    public static String _btnplus1_click() throws Exception {
        IntentWrapper intentPlus = new IntentWrapper();
        intentPlus.Initialize("android.intent.action.VIEW", "market://details?id=com.welbeno.unlocatorautoupdate");
        Common.StartActivity(mostCurrent.activityBA, intentPlus.getObject());
        return "";
    }

    /**
     * Makes sure the updater service is running, then asks it for a fresh IP update if a key is
     * present and the device is on the chosen WiFi.
     */
    public static String _btnrefresh_click() throws Exception {
        // If the service is paused it is started before any of the checks below, even when the
        // later checks fail.
        if (Common.IsPaused(mostCurrent.activityBA, unlocator.getObject())) {
            Common.StartService(mostCurrent.activityBA, unlocator.getObject());
        }
        // An empty key field stops here with a dialog; no update is requested.
        if (mostCurrent._txtkey.getText().equals("")) {
            Common.Msgbox("Please enter your private API Key and URL", "Missing key", mostCurrent.activityBA);
        } else if (projectcode._wifistatus.isWifiConnected()) {
            // The current network must be the one saved in projectcode._selectedwifi; otherwise
            // only a message is shown.
            if (!projectcode._wifistatus.SSID().equals(projectcode._selectedwifi)) {
                projectcode._message = "Not connected to selected WiFi\nIf necessary reselect your WiFi";
                projectcode._timermessage.setEnabled(true);
            } else {
                // Emptying the message keeps the message timer polling (see _tmrmessage_tick), so
                // the progress dialog stays up until the service writes a result message.
                projectcode._message = "";
                projectcode._timermessage.setInterval(1000L * 4L);
                projectcode._timermessage.setEnabled(true);
                Common.ProgressDialogShow(mostCurrent.activityBA, "Updating your IP address");
                projectcode._servicetoupdate = "API";
                // Setting servicetoupdate to API before the call tells the service what kind of
                // update is requested.
                Common.CallSubDelayed(mostCurrent.activityBA, unlocator.getObject(), "RetrieveIPAddress");
            }
        } else {
            projectcode._message = "No WiFi internet found";
            timerInternet.setEnabled(true);
        }
        return "";
    }

    /**
     * Saves the settings whether or not the device is on the chosen WiFi; only the matching case
     * also asks the service for an update, and an empty WiFi list starts a scan afterwards.
     */
    public static String _btnsave_click() throws Exception {
        projectcode._message = "";
        if (mostCurrent._txtkey.getText().equals("")) {
            Common.Msgbox("Please enter your private API Key and URL", "Missing key", mostCurrent.activityBA);
        } else if (projectcode._wifistatus.isWifiConnected()) {
            if (!projectcode._wifistatus.SSID().equals(projectcode._selectedwifi)) {
                projectcode._message = "Not connected to selected WiFi\nIf necessary reselect your WiFi";
                projectcode._timermessage.setEnabled(true);
                // An empty servicetoupdate makes _writesettings save without requesting an update.
                Common.ProgressDialogShow(mostCurrent.activityBA, "Saving API Key");
                projectcode._servicetoupdate = "";
                _savesettings();
            } else {
                projectcode._timermessage.setEnabled(true);
                Common.ProgressDialogShow(mostCurrent.activityBA, "Saving API Key\nUpdating your IP address");
                projectcode._servicetoupdate = "API";
                _savesettings();
            }
            // An empty WiFi spinner means no scan has completed yet; the scan timer then polls for
            // results every 2 s.
            if (mostCurrent._spnwifi.getSize() == 0) {
                Common.ProgressDialogShow(mostCurrent.activityBA, "Scanning for WiFi Access Points");
                projectcode._wifiscanner.startScan(processBA, BA.ObjectToString(Common.Null));
                timerScanNetwork.setEnabled(true);
            }
        } else {
            projectcode._message = "No WiFi internet found";
            timerInternet.setEnabled(true);
        }
        return "";
    }

    // Region entries are "cc Name": a two-letter code, a space, then the display name
    public static String _getregionname(String _regioncode) throws Exception {
        // Linear search over regionCodes; a code that is not found is returned unchanged, so for
        // example an unknown code zz stays zz.
        final int limit = regionCodes.length - 1;
        for (int x = 0; x <= limit; x++) {
            if (_regioncode.equals(regionCodes[x].substring(0, 2))) {
                // Skips the code and the space: for the entry ar Argentina, index 3 onward gives
                // Argentina.
                _regioncode = regionCodes[x].substring(3, regionCodes[x].length());
                break;
            }
        }
        return _regioncode;
    }

    /**
     * Reverse of _getregionname; a name that is not found is returned unchanged and
     * unlocator._selectedregion is not touched.
     */
    public static String _getregioncode(String _regionname) throws Exception {
        final int limit = regionCodes.length - 1;
        for (int x = 0; x <= limit; x++) {
            if (_regionname.equals(regionCodes[x].substring(3, regionCodes[x].length()))) {
                _regionname = regionCodes[x].substring(0, 2);
                // A side effect callers rely on: _spnregion_itemclick calls this for the selected
                // region before asking the service to update.
                unlocator._selectedregion = _regionname;
                break;
            }
        }
        return _regionname;
    }

    /**
     * Checks the WiFi state before an update; on a usable connection it goes on to the WiFi scan,
     * otherwise it shows a message and starts the internet poll.
     */
    public static String _checkwifibeforeupdate() throws Exception {
        if (projectcode._wifistatus.isWifiConnected()) {
            // Android reports this placeholder SSID when the network name cannot be read, so the
            // connection is treated as unusable.
            if (projectcode._wifistatus.SSID().equals("<unknown ssid>")) {
                projectcode._message = "No WiFi internet found";
                timerInternet.setEnabled(true);
            } else if (projectcode._wifistatus.isWifiConnected()) {
                projectcode._message = "";
                _prepare_wifi_scan();
            } else {
                projectcode._message = "No WiFi internet found";
                projectcode._timermessage.setEnabled(true);
                timerInternet.setEnabled(true);
            }
        } else {
            projectcode._message = "No WiFi internet found";
            projectcode._timermessage.setEnabled(true);
            timerInternet.setEnabled(true);
        }
        // Checked after the WiFi branches, so an empty or null key overrides any earlier message
        // with the error and shows it through the message timer.
        if (projectcode._settingsapikey == null || projectcode._settingsapikey.equals("")) {
            projectcode._message = "Error: Empty API Key and URL";
            projectcode._timermessage.setEnabled(true);
        }
        return "";
    }

    /**
     * Starts a WiFi scan only if the WiFi spinner is still empty; results are collected by
     * _tmrscannetwork_tick.
     */
    public static String _prepare_wifi_scan() throws Exception {
        // Only the message text is set here; it is shown once the message timer next runs.
        if (projectcode._settingsapikey.equals("")) {
            projectcode._message = "Error: Empty API Key and URL";
        }
        if (mostCurrent._spnwifi.getSize() == 0) {
            Common.ProgressDialogShow(mostCurrent.activityBA, "Scanning for WiFi Access Points");
            projectcode._wifiscanner.startScan(processBA, BA.ObjectToString(Common.Null));
            timerScanNetwork.setEnabled(true);
        }
        return "";
    }

    /**
     * Creates the per-activity objects on mostCurrent; they must be initialized later (in
     * _activity_create) before use, and views from the layout are attached to the wrappers by
     * name.
     */
    public static String _globals() throws Exception {
        // Codes and names are separated by exactly one space, which the fixed substring indexes in
        // the lookup methods depend on.
        regionCodes = new String[] {"ar Argentina", "at Austria", "au Australia", "br Brazil", "ca Canada",
                "cn China", "co Colombia", "dk Denmark", "fi Finland", "fr France", "de Germany", "in India",
                "ie Ireland", "it Italy", "jp Japan", "kr Korea", "lu Luxembourg", "mx Mexico", "nl Netherlands",
                "nz New Zealand", "no Norway", "pt Portugal", "sa Saudi Arabia", "za South Africa", "es Spain",
                "se Sweden", "ch Switzerland"};
        mostCurrent.netflixRegions = new List();
        mostCurrent.amazonRegions = new List();
        mostCurrent.zattooRegions = new List();
        mostCurrent.sonyTvRegions = new List();
        mostCurrent.rokuRegions = new List();
        mostCurrent.tv3Regions = new List();
        mostCurrent.viaPlayRegions = new List();
        mostCurrent.nexusRegions = new List();
        mostCurrent.magineRegions = new List();
        mostCurrent.currentRegions = new List();
        // Starts as an empty array, so code reading it before a scan finishes sees zero entries.
        wifiNetworks = new String[0];
        Arrays.fill(wifiNetworks, "");
        mostCurrent.webView = new WebViewWrapper();
        mostCurrent.webViewExtras = new WebViewExtras();
        regionsUrl = "https://unlocator.com/tool/regions.xml";
        mostCurrent.xmlParser = new SaxParser();
        mostCurrent.reflection = new Reflection();
        mostCurrent._btnsave = new ButtonWrapper();
        mostCurrent._lblmessage = new LabelWrapper();
        mostCurrent._spnminutes = new SpinnerWrapper();
        mostCurrent._spnwifi = new SpinnerWrapper();
        mostCurrent._btnplus1 = new ButtonWrapper();
        mostCurrent.scrollView = new ScrollViewWrapper();
        mostCurrent._pnlmain = new PanelWrapper();
        mostCurrent._spnservice = new SpinnerWrapper();
        mostCurrent._spnregion = new SpinnerWrapper();
        mostCurrent._pnltop = new PanelWrapper();
        mostCurrent._pnlmid = new PanelWrapper();
        mostCurrent._pnlbot = new PanelWrapper();
        mostCurrent._pnlregionsettings = new PanelWrapper();
        mostCurrent._btnrefresh = new ButtonWrapper();
        mostCurrent.actionBar = new ACActionBar();
        mostCurrent._txtkey = new ACEditTextWrapper();
        return "";
    }

    /**
     * License checker events use the LChecker prefix given in _activity_create; an allowed check
     * only logs.
     */
    public static String _lchecker_allow() throws Exception {
        Common.Log("Allow");
        return "";
    }

    /**
     * A denied license closes the activity after a toast.
     */
    public static String _lchecker_dontallow() throws Exception {
        Common.Log("DontAllow");
        Common.ToastMessageShow("Closing application.", true);
        mostCurrent._activity.Finish();
        return "";
    }

    /**
     * A license checker error is handled like a denial: the reason is logged and the activity is
     * closed.
     */
    public static String _lchecker_error(String _reason) throws Exception {
        Common.Log("error: " + _reason);
        Common.ToastMessageShow("Closing application.", true);
        mostCurrent._activity.Finish();
        return "";
    }

    /**
     * Handles all four menu items, which share one event; the sender is the clicked item's title,
     * as passed by B4AMenuItemsClickListener.
     */
    public static String _mnuoption_click() throws Exception {
        // Returns the index of the first matching title, or -1 for anything else, which falls to
        // the default branch.
        switch (BA.switchObjectToInt(Common.Sender(mostCurrent.activityBA), "Rate this app", "Share this app",
                "Stop updating server", "Visit Acme Apps")) {
            case 0: {
                IntentWrapper intentRate = new IntentWrapper();
                intentRate.Initialize("android.intent.action.VIEW",
                        "market://details?id=com.welbeno.unlocatorautoupdate");
                Common.StartActivity(mostCurrent.activityBA, intentRate.getObject());
                break;
            }
            case 1: {
                IntentWrapper shareThis = new IntentWrapper();
                shareThis.Initialize("android.intent.action.SEND", "");
                shareThis.SetType("text/*");
                shareThis.PutExtra("android.intent.extra.TEXT",
                        "Check out 'Unlocator auto IP updater' for Free on Google Play Store\nhttps://play.google.com/store/apps/details?id=com.welbeno.unlocatorautoupdate");
                // Wrapping in a chooser makes Android ask which app should receive the shared
                // text.
                shareThis.WrapAsIntentChooser("Choose");
                Common.StartActivity(mostCurrent.activityBA, shareThis.getObject());
                break;
            }
            // Asks for confirmation and, if given, stops the service and cancels its scheduled
            // runs.
            case 2: {
                _stop_service();
                break;
            }
            // Opens a web page in whatever app handles the URL.
            case 3: {
                IntentWrapper intentVisitUs = new IntentWrapper();
                intentVisitUs.Initialize2("http://developer-site.example/", 0);
                Common.StartActivity(mostCurrent.activityBA, intentVisitUs.getObject());
                break;
            }
            default:
                break;
        }
        return "";
    }

    /**
     * Called by the SAX parser at each closing tag; Parents lists the names of the elements still
     * open, so a country tag is assigned to the service element that encloses it.
     */
    public static String _parser_endelement(String _uri, String _name, StringBuilderWrapper _text) throws Exception {
        // The first service's regions also go straight into the region spinner, since it is the
        // spinner's initial content.
        if (mostCurrent.xmlParser.Parents.IndexOf("netflix") > -1) {
            if (_name.equals("country")) {
                mostCurrent.netflixRegions.Add(_getregionname(BA.ObjectToString(_text)));
                mostCurrent._spnregion.Add(_getregionname(BA.ObjectToString(_text)));
            }
            // Runs on every closing tag inside that service, so the selection follows the last
            // added region until the saved index, when it is zero or more, takes over.
            mostCurrent._spnregion.setSelectedIndex(mostCurrent._spnregion.getSize() - 1);
            if (projectcode._netflixregion > -1) {
                mostCurrent._spnregion.setSelectedIndex(projectcode._netflixregion);
            }
        }
        // The other services only fill their lists; their regions reach the spinner when
        // _spnservice_itemclick selects them.
        if (mostCurrent.xmlParser.Parents.IndexOf("amazon") > -1 && _name.equals("country")) {
            mostCurrent.amazonRegions.Add(_getregionname(BA.ObjectToString(_text)));
        }
        if (mostCurrent.xmlParser.Parents.IndexOf("zattoo") > -1 && _name.equals("country")) {
            mostCurrent.zattooRegions.Add(_getregionname(BA.ObjectToString(_text)));
        }
        if (mostCurrent.xmlParser.Parents.IndexOf("sonytv") > -1 && _name.equals("country")) {
            mostCurrent.sonyTvRegions.Add(_getregionname(BA.ObjectToString(_text)));
        }
        if (mostCurrent.xmlParser.Parents.IndexOf("roku") > -1 && _name.equals("country")) {
            mostCurrent.rokuRegions.Add(_getregionname(BA.ObjectToString(_text)));
        }
        if (mostCurrent.xmlParser.Parents.IndexOf("tv3") > -1 && _name.equals("country")) {
            mostCurrent.tv3Regions.Add(_getregionname(BA.ObjectToString(_text)));
        }
        if (mostCurrent.xmlParser.Parents.IndexOf("viaplay") > -1 && _name.equals("country")) {
            mostCurrent.viaPlayRegions.Add(_getregionname(BA.ObjectToString(_text)));
        }
        if (mostCurrent.xmlParser.Parents.IndexOf("nexus") > -1 && _name.equals("country")) {
            mostCurrent.nexusRegions.Add(_getregionname(BA.ObjectToString(_text)));
        }
        if (mostCurrent.xmlParser.Parents.IndexOf("magine") > -1 && _name.equals("country")) {
            mostCurrent.magineRegions.Add(_getregionname(BA.ObjectToString(_text)));
        }
        return "";
    }

    /**
     * Start tags need no handling; all work happens in _parser_endelement.
     */
    public static String _parser_startelement(String _uri, String _name, SaxParser.AttributesWrapper _attributes) throws Exception {
        return "";
    }

    /**
     * Builds the rate-the-app button text with part of it bold and colored.
     */
    public static String _setrateapptext() throws Exception {
        RichStringBuilder.RichString rateText = new RichStringBuilder.RichString();
        rateText.Initialize("Do you find this app useful\nTap here to rate it on the Play Store");
        // Style 1 is bold; indexes 55 to 65 cover the words Play Store, since the first line and
        // its newline take 28 characters and Play begins at index 55 of the text.
        rateText.Style(1, 55, 65);
        rateText.Color(Colors.RGB(255, 99, 71), 55, 65);
        mostCurrent._btnplus1.setText(rateText.getObject());
        return "";
    }

    /**
     * Replaces the region spinner's items with the names in currentRegions; an empty list leaves
     * the spinner empty.
     */
    public static String _fillregionspinner() throws Exception {
        mostCurrent._spnregion.Clear();
        final int limit = mostCurrent.currentRegions.getSize() - 1;
        for (int y = 0; y <= limit; y++) {
            mostCurrent._spnregion.Add(BA.ObjectToString(mostCurrent.currentRegions.Get(y)));
        }
        return "";
    }

    /**
     * Runs the process globals of main, unlocator and projectcode in that order, once per process.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            // The flag is set before the calls, so a failure partway through is not retried on a
            // later creation.
            processGlobalsRun = true;
            try {
                _process_globals();
                unlocator._process_globals();
                projectcode._process_globals();
            } catch (Exception e) {
                // Any checked exception is rethrown unchecked so the caller, which declares none,
                // still fails visibly.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Creates the timers and license checker that _activity_create initializes on the first
     * creation.
     */
    public static String _process_globals() throws Exception {
        timerScanNetwork = new Timer();
        timerInternet = new Timer();
        licensePublicKey = BA.__b(new byte[] {}, 961176);
        licenseChecker = new LicenseCheckerWrapper();
        _lc_variable = "";
        return "";
    }

    // Reloads the regions page, or parses its <channels> block as XML once it is present
    public static String _process_html(String _html) throws Exception {
        // A page with an HTML doctype is not yet the region data, so the regions URL is loaded
        // again and this method runs again when that page finishes.
        if (_html.contains("DOCTYPE HTML")) {
            mostCurrent.webView.LoadUrl(regionsUrl);
        } else if (_html.contains("channels")) {
            // Cuts from the less-than sign before the first channels text to the greater-than sign
            // after /channels: indexOf of /channels plus 10 covers the 9 characters of /channels
            // and the closing bracket, and an XML declaration is put in front.
            byte[] xmlBytes = ("<?xml version= \"1.0\"?>\n"
                    + _html.substring(_html.indexOf("channels") - 1, _html.indexOf("/channels") + 10)).getBytes("UTF8");
            File.InputStreamWrapper stream = new File.InputStreamWrapper();
            stream.InitializeFromBytesArray(xmlBytes, 0, xmlBytes.length);
            // Parsing raises Parser_StartElement and Parser_EndElement, which fill the region
            // lists.
            mostCurrent.xmlParser.Parse(stream.getObject(), "Parser");
        }
        return "";
    }

    /**
     * Copies the screen into projectcode's settings, writes them to an encrypted file in internal
     * storage, and asks the service for an update when servicetoupdate is API.
     */
    public static String _writesettings() throws Exception {
        projectcode._settingsapikey = mostCurrent._txtkey.getText();
        // Items are whole numbers of minutes, so for example 60 parses as 60.0 and is stored as
        // 60.
        projectcode._settingsminutes = (int) Double.parseDouble(mostCurrent._spnminutes.getSelectedItem());
        projectcode._selectedwifi = mostCurrent._spnwifi.getSelectedItem();
        // Only the region index of the selected service is updated; the other saved indexes keep
        // their earlier values.
        switch (BA.switchObjectToInt(mostCurrent._spnservice.getSelectedItem(), "Netflix", "Amazon", "Zattoo", "SonyTV",
                "Roku", "TV3", "ViaPlay", "Nexus", "Magine")) {
            case 0:
                projectcode._netflixregion = mostCurrent._spnregion.getSelectedIndex();
                break;
            case 1:
                projectcode._amazonregion = mostCurrent._spnregion.getSelectedIndex();
                break;
            case 2:
                projectcode._zattooregion = mostCurrent._spnregion.getSelectedIndex();
                break;
            case 3:
                projectcode._sonytvregion = mostCurrent._spnregion.getSelectedIndex();
                break;
            case 4:
                projectcode._rokuregion = mostCurrent._spnregion.getSelectedIndex();
                break;
            case 5:
                projectcode._tv3region = mostCurrent._spnregion.getSelectedIndex();
                break;
            case 6:
                projectcode._viaplayregion = mostCurrent._spnregion.getSelectedIndex();
                break;
            case 7:
                projectcode._nexusregion = mostCurrent._spnregion.getSelectedIndex();
                break;
            case 8:
                projectcode._magineregion = mostCurrent._spnregion.getSelectedIndex();
                break;
            default:
                break;
        }
        // Every field is rebuilt from the current globals, so the record always holds the complete
        // settings and not only what changed.
        projectcode._decodersettings settings = new projectcode._decodersettings();
        settings.SettingsName = "Settings";
        settings.StoredAPIKey = mostCurrent._txtkey.getText();
        settings.StoredMinutes = projectcode._settingsminutes;
        settings.StoredWiFi = projectcode._selectedwifi;
        settings.StoredNetflix = BA.NumberToString(projectcode._netflixregion);
        settings.StoredAmazon = BA.NumberToString(projectcode._amazonregion);
        settings.StoredZattoo = BA.NumberToString(projectcode._zattooregion);
        settings.StoredSonyTV = BA.NumberToString(projectcode._sonytvregion);
        settings.StoredRoku = BA.NumberToString(projectcode._rokuregion);
        settings.StoredTV3 = BA.NumberToString(projectcode._tv3region);
        settings.StoredViaPlay = BA.NumberToString(projectcode._viaplayregion);
        settings.StoredNexus = BA.NumberToString(projectcode._nexusregion);
        settings.StoredMagine = BA.NumberToString(projectcode._magineregion);
        // The single record is kept in the settings map under the name Settings, and the whole map
        // is written.
        projectcode._settingsmap.Put(settings.SettingsName, settings);
        // Opens Unlocator.dat without append, so each save overwrites the previous file.
        projectcode._settingsfile.Initialize(File.getDirInternal(), "Unlocator.dat", false);
        projectcode._settingsfile.WriteEncryptedObject(projectcode._settingsmap.getObject(), "", 0L);
        projectcode._settingsfile.Flush();
        projectcode._settingsfile.Close();
        // Callers set servicetoupdate beforehand to choose whether saving also triggers
        // RetrieveIPAddress.
        if (projectcode._servicetoupdate.equals("API")) {
            projectcode._message = "";
            Common.CallSubDelayed(mostCurrent.activityBA, unlocator.getObject(), "RetrieveIPAddress");
        }
        return "";
    }

    /**
     * Validates and cleans the key before writing settings; an empty field shows a dialog and
     * nothing is saved.
     */
    public static String _savesettings() throws Exception {
        if (mostCurrent._txtkey.getText().equals("")) {
            Common.Msgbox("Please enter your private API Key and URL", "Missing key", mostCurrent.activityBA);
        } else {
            // All spaces are removed, so a key typed as a b c is stored as abc.
            mostCurrent._txtkey.setText(mostCurrent._txtkey.getText().replace(" ", ""));
            // A field holding only spaces becomes empty after cleaning and is then not saved,
            // without a dialog.
            if (!mostCurrent._txtkey.getText().equals("")) {
                _writesettings();
            }
        }
        return "";
    }

    /**
     * Gives the four panels the same rounded background drawable.
     */
    public static String _setpanelbackgrounds() throws Exception {
        _setbackgrounddrawable(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                mostCurrent._pnltop.getObject()), "pnl_bground_round");
        _setbackgrounddrawable(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                mostCurrent._pnlmid.getObject()), "pnl_bground_round");
        _setbackgrounddrawable(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                mostCurrent._pnlbot.getObject()), "pnl_bground_round");
        _setbackgrounddrawable(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                mostCurrent._pnlregionsettings.getObject()), "pnl_bground_round");
        return "";
    }

    // Looks up a drawable resource by name through reflection and sets it as the view background
    public static String _setbackgrounddrawable(ConcreteViewWrapper _view, String _drawablename) throws Exception {
        // The package name is read at run time to find this app's generated R$drawable class.
        String packageName = BA.ObjectToString(mostCurrent.reflection.GetStaticField("anywheresoftware.b4a.BA", "packageName"));
        // The drawable name is looked up as a static field of R$drawable, giving its resource id.
        int resourceId = (int) BA.ObjectToNumber(mostCurrent.reflection.GetStaticField(packageName + ".R$drawable", _drawablename));
        // Reflection.Target is shared state: it is set to the context, then replaced by its
        // Resources, and getDrawable is called on that; _setshadow also overwrites it.
        mostCurrent.reflection.Target = mostCurrent.reflection.GetContext(processBA);
        mostCurrent.reflection.Target = mostCurrent.reflection.RunMethod("getResources");
        _view.setBackground((Drawable) mostCurrent.reflection.RunMethod2("getDrawable",
                BA.NumberToString(resourceId), "java.lang.int"));
        return "";
    }

    /**
     * On API levels 8 through 20 the four spinners get a light grey (238,238,238) dropdown
     * background.
     */
    public static String _setspinnercolors() throws Exception {
        JavaObject buildVersion = new JavaObject();
        buildVersion.InitializeStatic("android.os.Build.VERSION");
        if (BA.ObjectToNumber(buildVersion.GetField("SDK_INT")) > 7
                && BA.ObjectToNumber(buildVersion.GetField("SDK_INT")) <= 20.0) {
            mostCurrent._spnminutes.setDropdownBackgroundColor(Colors.RGB(238, 238, 238));
            mostCurrent._spnwifi.setDropdownBackgroundColor(Colors.RGB(238, 238, 238));
            mostCurrent._spnservice.setDropdownBackgroundColor(Colors.RGB(238, 238, 238));
            mostCurrent._spnregion.setDropdownBackgroundColor(Colors.RGB(238, 238, 238));
        }
        return "";
    }

    /**
     * Fills the minutes spinner and selects the saved interval.
     */
    public static String _fillminutesspinner() throws Exception {
        mostCurrent._spnminutes.AddAll(Common.ArrayToList(new String[] {"15", "30", "60", "90", "120", "180", "240",
                "300", "360"}));
        // This selection is always overwritten by the loop below, which starts at index 0.
        mostCurrent._spnminutes.setSelectedIndex(2);
        final int limit = mostCurrent._spnminutes.getSize() - 1;
        // Selects each item in turn and stops at the match; if no item matches
        // projectcode._settingsminutes (say 45), the loop ends with the last item, 360, selected.
        for (int i = 0; i <= limit; i++) {
            mostCurrent._spnminutes.setSelectedIndex(i);
            if (mostCurrent._spnminutes.getSelectedItem().equals(BA.NumberToString(projectcode._settingsminutes))) {
                break;
            }
        }
        return "";
    }

    /**
     * Calls setShadowLayer on the given view through reflection, leaving Reflection.Target
     * pointing at that view.
     */
    public static String _setshadow(ConcreteViewWrapper _cv, float _r, float _dx, float _dy, int _color) throws Exception {
        mostCurrent.reflection.Target = _cv.getObject();
        // The type names are given explicitly so the three float arguments and the color int match
        // the method signature.
        mostCurrent.reflection.RunMethod4("setShadowLayer", new Object[] {_r, _dx, _dy, _color},
                new String[] {"java.lang.float", "java.lang.float", "java.lang.float", "java.lang.int"});
        return "";
    }

    /**
     * Saving a new interval never requests an update, because servicetoupdate is emptied first.
     */
    public static String _spnminutes_itemclick(int _position, Object _value) throws Exception {
        projectcode._servicetoupdate = "";
        _savesettings();
        return "";
    }

    /**
     * On a region choice with a key present, saves the settings, then on WiFi asks the service to
     * switch the selected service to that region.
     */
    public static String _spnregion_itemclick(int _position, Object _value) throws Exception {
        if (!mostCurrent._txtkey.getText().equals("")) {
            // Writes settings without an update request, since this sets servicetoupdate empty
            // before writing.
            _updatesettingsifwifi();
            if (projectcode._wifistatus.isWifiConnected()) {
                // Called for its side effect of storing the region code in
                // unlocator._selectedregion.
                _getregioncode(mostCurrent._spnregion.getSelectedItem());
                // The service name replaces API here, so the service receives the name of the
                // service whose region changed.
                projectcode._servicetoupdate = mostCurrent._spnservice.getSelectedItem();
                Common.ProgressDialogShow(mostCurrent.activityBA,
                        "Updating " + mostCurrent._spnservice.getSelectedItem() + ""
                                + mostCurrent._spnregion.getSelectedItem());
                // UpdateIPAddress is called instead of RetrieveIPAddress for a region change.
                Common.CallSubDelayed(mostCurrent.activityBA, unlocator.getObject(), "UpdateIPAddress");
            }
        }
        return "";
    }

    /**
     * Points currentRegions at the chosen service's list, refills the region spinner and restores
     * that service's saved region index.
     */
    public static String _spnservice_itemclick(int _position, Object _value) throws Exception {
        switch (BA.switchObjectToInt(mostCurrent._spnservice.getSelectedItem(), "Netflix", "Amazon", "Zattoo", "SonyTV",
                "Roku", "TV3", "ViaPlay", "Nexus", "Magine")) {
            case 0: {
                // currentRegions is an alias of the service list, not a copy.
                mostCurrent.currentRegions = mostCurrent.netflixRegions;
                _fillregionspinner();
                mostCurrent._spnregion.setSelectedIndex(projectcode._netflixregion);
                break;
            }
            case 1: {
                mostCurrent.currentRegions = mostCurrent.amazonRegions;
                _fillregionspinner();
                mostCurrent._spnregion.setSelectedIndex(projectcode._amazonregion);
                // Only this case logs the restored index.
                Common.Log(BA.NumberToString(projectcode._amazonregion));
                break;
            }
            case 2: {
                mostCurrent.currentRegions = mostCurrent.zattooRegions;
                _fillregionspinner();
                mostCurrent._spnregion.setSelectedIndex(projectcode._zattooregion);
                break;
            }
            case 3: {
                mostCurrent.currentRegions = mostCurrent.sonyTvRegions;
                _fillregionspinner();
                mostCurrent._spnregion.setSelectedIndex(projectcode._sonytvregion);
                break;
            }
            case 4: {
                mostCurrent.currentRegions = mostCurrent.rokuRegions;
                _fillregionspinner();
                mostCurrent._spnregion.setSelectedIndex(projectcode._rokuregion);
                break;
            }
            case 5: {
                mostCurrent.currentRegions = mostCurrent.tv3Regions;
                _fillregionspinner();
                mostCurrent._spnregion.setSelectedIndex(projectcode._tv3region);
                break;
            }
            case 6: {
                mostCurrent.currentRegions = mostCurrent.viaPlayRegions;
                _fillregionspinner();
                mostCurrent._spnregion.setSelectedIndex(projectcode._viaplayregion);
                break;
            }
            case 7: {
                mostCurrent.currentRegions = mostCurrent.nexusRegions;
                _fillregionspinner();
                mostCurrent._spnregion.setSelectedIndex(projectcode._nexusregion);
                break;
            }
            case 8: {
                mostCurrent.currentRegions = mostCurrent.magineRegions;
                _fillregionspinner();
                mostCurrent._spnregion.setSelectedIndex(projectcode._magineregion);
                break;
            }
            default:
                break;
        }
        return "";
    }

    /**
     * A WiFi choice with a key present saves the settings with servicetoupdate API, so
     * _writesettings also asks the service for an update.
     */
    public static String _spnwifi_itemclick(int _position, Object _value) throws Exception {
        if (mostCurrent._txtkey.getText().equals("")) {
            Common.Msgbox("Please enter your private API Key and URL", "Missing key", mostCurrent.activityBA);
        } else {
            projectcode._timermessage.setEnabled(true);
            projectcode._message = "";
            Common.ProgressDialogShow(mostCurrent.activityBA, "Saving WiFi network name\nUpdating your IP address");
            projectcode._servicetoupdate = "API";
            _savesettings();
        }
        return "";
    }

    /**
     * Shows a one-button confirmation with the app icon; on confirmation it marks the updater as
     * paused, explains how to restart it and stops the service.
     */
    public static String _stop_service() throws Exception {
        int option = Common.Msgbox2("Temporarily stop updating your IP address to the Unlocator servers",
                "Stop auto IP updater", "Yes", "", "", Common.LoadBitmap(File.getDirAssets(), "Icon.png").getObject(),
                mostCurrent.activityBA);
        // -1 is the positive button's result, here the only button, Yes.
        if (option == -1) {
            mostCurrent._lblmessage.setTextColor(Colors.RGB(255, 99, 71));
            mostCurrent._lblmessage.setText("Auto IP updater is paused");
            Common.Msgbox("To restart automatic IP address updater, click on the 'Manually update your IP Address now' button.\n\nRestarting your device will also restart auto IP updater.",
                    "How to restart auto IP updater", mostCurrent.activityBA);
            // The scheduled start is cancelled before stopping, so the service is not started
            // again by its schedule.
            Common.CancelScheduledService(mostCurrent.activityBA, unlocator.getObject());
            Common.StopService(mostCurrent.activityBA, unlocator.getObject());
        }
        return "";
    }

    /**
     * Ticks every 2 s while enabled; stops itself once WiFi is connected and runs the WiFi checks.
     */
    public static String _tmrinternet_tick() throws Exception {
        if (!projectcode._wifistatus.isWifiConnected()) {
            Common.Log("No WiFi internet found");
            projectcode._message = "No WiFi internet found";
            projectcode._timermessage.setEnabled(true);
        } else {
            Common.Log("WiFi internet found");
            timerInternet.setEnabled(false);
            // A message containing New feature: is kept instead of being cleared.
            if (!projectcode._message.contains("New feature:")) {
                projectcode._message = "";
            }
            _checkwifibeforeupdate();
        }
        return "";
    }

    /**
     * Ticks every 4 s by default and shows projectcode._message in the label, in red for errors
     * and green otherwise.
     */
    public static String _tmrmessage_tick() throws Exception {
        String message = projectcode._message;
        // The color is chosen by substring; for example No WiFi internet found matches No WiFi and
        // is shown red.
        if (message.contains("Error:") || message.contains("Not connected") || message.contains("No WiFi")
                || message.contains("No internet") || message.contains("Unable to") || message.contains("Please")
                || message.contains("Service Temporarily") || message.contains("ClientProtocolException")
                || message.contains("Select")) {
            mostCurrent._lblmessage.setTextColor(Colors.RGB(255, 99, 71));
        } else {
            mostCurrent._lblmessage.setTextColor(Colors.RGB(50, 160, 60));
        }
        mostCurrent._lblmessage.setText(projectcode._message);
        if (!projectcode._updatedtime.equals("")) {
            mostCurrent.actionBar.setSubtitle("Last updated at " + projectcode._updatedtime);
        }
        // An empty message keeps the timer polling; the first non-empty one stops it and hides the
        // progress dialog, which is how dialogs shown elsewhere are closed.
        if (projectcode._message.equals("")) {
            projectcode._timermessage.setEnabled(true);
        } else {
            projectcode._timermessage.setEnabled(false);
            Common.ProgressDialogHide();
        }
        return "";
    }

    /**
     * Ticks every 2 s during a scan until the scanner's results are available, then fills the WiFi
     * spinner and, with a key present, starts an update if the device is on the saved network.
     */
    public static String _tmrscannetwork_tick() throws Exception {
        // A null array means the scan has not finished yet, and the timer keeps ticking.
        wifiNetworks = projectcode._wifiscanner.wifis;
        if (wifiNetworks != null) {
            timerScanNetwork.setEnabled(false);
            mostCurrent._spnwifi.Clear();
            mostCurrent._spnwifi.setPrompt("Select your WiFi");
            final int limit = wifiNetworks.length - 1;
            for (int y = 0; y <= limit; y++) {
                // Only the first comma-separated field is shown, so a record such as HomeNet,...
                // adds HomeNet.
                String[] param = Regex.Split(",", wifiNetworks[y]);
                mostCurrent._spnwifi.Add(param[0]);
            }
            // Selects each item until it matches the saved network; with no match the last item
            // stays selected.
            final int limit2 = mostCurrent._spnwifi.getSize() - 1;
            for (int y2 = 0; y2 <= limit2; y2++) {
                mostCurrent._spnwifi.setSelectedIndex(y2);
                if (mostCurrent._spnwifi.getSelectedItem().equals(projectcode._selectedwifi)) {
                    break;
                }
            }
            Common.ProgressDialogHide();
            if (!mostCurrent._txtkey.getText().equals("")) {
                // Off the saved network the message is shown through the message timer at 1000/4 =
                // 250 ms instead of the usual 4000 ms.
                if (!projectcode._wifistatus.SSID().equals(projectcode._selectedwifi)) {
                    Common.ProgressDialogHide();
                    projectcode._message = "Not connected to selected WiFi\nIf necessary reselect your WiFi";
                    // The interval stays at 250 ms until a later step sets it back to 4000 ms.
                    projectcode._timermessage.setInterval(1000L / 4L);
                    projectcode._timermessage.setEnabled(true);
                    return "";
                }
                Common.ProgressDialogShow(mostCurrent.activityBA, "Updating your IP address");
                projectcode._message = "";
                projectcode._timermessage.setInterval(1000L * 4L);
                projectcode._timermessage.setEnabled(true);
                projectcode._servicetoupdate = "API";
                // A paused service is started and the method returns at once, without the
                // RetrieveIPAddress call below.
                if (Common.IsPaused(mostCurrent.activityBA, unlocator.getObject())) {
                    Common.StartService(mostCurrent.activityBA, unlocator.getObject());
                    return "";
                }
                // With the service already running, the update is requested directly.
                Common.CallSubDelayed(mostCurrent.activityBA, unlocator.getObject(), "RetrieveIPAddress");
            }
        }
        return "";
    }

    /**
     * With WiFi, cleans and saves the key without asking for an update and resets the message
     * timer; without WiFi, shows a message and starts the internet poll.
     */
    public static String _updatesettingsifwifi() throws Exception {
        if (projectcode._wifistatus.isWifiConnected()) {
            // Same space removal as _savesettings; an all-space key becomes empty and is not
            // written.
            mostCurrent._txtkey.setText(mostCurrent._txtkey.getText().replace(" ", ""));
            if (!mostCurrent._txtkey.getText().equals("")) {
                projectcode._servicetoupdate = "";
                _writesettings();
            }
            projectcode._message = "";
            projectcode._timermessage.setInterval(1000L * 4L);
            projectcode._timermessage.setEnabled(true);
        } else {
            projectcode._message = "No WiFi internet found";
            timerInternet.setEnabled(true);
        }
        return "";
    }

    /**
     * Each finished page sends its full HTML back through the JavaScript interface registered in
     * _loadregions, which calls Process_HTML.
     */
    public static String _webviewer_pagefinished(String _url) throws Exception {
        WebViewExtras.executeJavascript(mostCurrent.webView.getObject(),
                "B4A.CallSub('Process_HTML', true, document.documentElement.outerHTML)");
        return "";
    }

    /**
     * Starts the region download only while the region spinner is empty, so regions are fetched at
     * most once per activity and not again after they arrive.
     */
    public static String _loadregions() throws Exception {
        if (mostCurrent._spnregion.getSize() == 0) {
            mostCurrent.webView.setJavaScriptEnabled(true);
            // Registers the interface under the name B4A, which the script in
            // _webviewer_pagefinished calls.
            WebViewExtras.addJavascriptInterface(mostCurrent.activityBA, mostCurrent.webView.getObject(), "B4A");
            mostCurrent.webView.LoadUrl(regionsUrl);
        }
        return "";
    }
}
