// Stand-in for the B4A runtime's BA: the context of a module, which raises its events by calling the
// module's static subs (methods named "_" + lower-case sub name) on the main thread.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BA {
    public static final Locale cul = Locale.US;
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static String packageName;
    public static Context applicationContext;
    /** The sender of the event being raised, for Common.Sender. */
    public static Object sender;
    /** Subs waiting for their module to start or resume, by module class name. */
    private static final HashMap<String, ArrayList<String>> waiting = new HashMap<>();

    public final Context context;
    public final BALayout vg;
    public final Activity activity;
    public final BA processBA;
    public final SharedProcessBA sharedProcessBA;
    private final String className;
    private final HashMap<String, Method> htSubs;
    private boolean paused;

    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
    }

    public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
        this.context = context;
        this.vg = vg;
        this.processBA = processBA;
        this.className = className;
        activity = context instanceof Activity ? (Activity) context : null;
        sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
        htSubs = processBA == null ? new HashMap<>() : processBA.htSubs;
        BA.packageName = packageName;
        applicationContext = context.getApplicationContext();
    }

    public void loadHtSubs(Class<?> module) {
        for (Method m : module.getDeclaredMethods()) {
            if (m.getName().startsWith("_") && Modifier.isStatic(m.getModifiers()))
                htSubs.put(m.getName().substring(1), m);
        }
    }

    public boolean subExists(String sub) {
        return htSubs.containsKey(sub.toLowerCase(cul));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Calls the sub; events for a paused activity are dropped unless allowDuringPause. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing,
            Object... params) {
        BA root = processBA == null ? this : processBA;
        Method sub = htSubs.get(event.toLowerCase(cul));
        if (sub == null || (root.paused && !allowDuringPause))
            return null;
        BA.sender = sender;
        try {
            return sub.invoke(null, params == null ? new Object[0] : params);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Calls a hook sub when the module has one; true when it handled the call. */
    public boolean runHook(String hook, Object target, Object[] args) {
        return subExists(hook) && Boolean.TRUE.equals(raiseEvent2(target, true, hook, false, args));
    }

    /** Raises the sub from the message queue, or once the module resumes if it is paused then. */
    public void callSubDelayed(final String sub) {
        handler.post(new Runnable() {
            public void run() {
                BA root = processBA == null ? BA.this : processBA;
                if (root.paused)
                    addWaiting(className, sub);
                else
                    raiseEvent(null, sub);
            }
        });
    }

    public static void addWaiting(String className, String sub) {
        ArrayList<String> subs = waiting.get(className);
        if (subs == null)
            waiting.put(className, subs = new ArrayList<>());
        subs.add(sub);
    }

    public void setActivityPaused(boolean paused) {
        this.paused = paused;
        ArrayList<String> subs = paused ? null : waiting.remove(className);
        if (subs != null) {
            for (String sub : subs)
                callSubDelayed(sub);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void LogInfo(String text) {
        Log.i("B4A", text);
    }

    /** Decodes a string that the compiler stored as bytes (no key is applied in this stand-in). */
    public static String __b(byte[] bytes, int key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    public static String NumberToString(double d) {
        return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d);
    }

    /** Index of the value that equals the tested one (compared as text), or -1. */
    public static int switchObjectToInt(Object test, Object... values) {
        String t = String.valueOf(test);
        for (int i = 0; i < values.length; i++) {
            if (String.valueOf(values[i]).equals(t))
                return i;
        }
        return -1;
    }
}
