// Stand-in for the B4A runtime's Common: the keywords that the modules call (dialogs, toasts, sizes, and
// starting, calling and scheduling components through Android's own services).
package anywheresoftware.b4a.keywords;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
    public static final Object Null = null;
    /**
     * Density starts at 1, so DipToCurrent returns dip unchanged until Density is set; in B4A it
     * holds the device's display density.
     */
    public static float Density = 1f;
    private static ProgressDialog progressDialog;

    public static void Log(String text) {
        Log.i("B4A", text);
    }

    public static Object Sender(BA ba) {
        return BA.sender;
    }

    public static int DipToCurrent(int dip) {
        return Math.round(dip * Density);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getWidth() * percent / 100);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getHeight() * percent / 100);
    }

    public static List ArrayToList(Object[] array) {
        List list = new List();
        list.Initialize();
        list.getObject().addAll(Arrays.asList(array));
        return list;
    }

    public static AbsObjectWrapper<Bitmap> LoadBitmap(String dir, String fileName) throws Exception {
        AbsObjectWrapper<Bitmap> bitmap = new AbsObjectWrapper<>();
        try (InputStream in = dir.equals(File.getDirAssets()) ? BA.applicationContext.getAssets().open(fileName)
                : new FileInputStream(new java.io.File(dir, fileName))) {
            bitmap.setObject(BitmapFactory.decodeStream(in));
        }
        return bitmap;
    }

    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        Msgbox2(message, title, "OK", "", "", null, ba);
    }

    /** Modal: returns the button pressed (-1 Yes, -2 No, -3 Cancel); an empty text means no such button. */
    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, Bitmap icon, BA ba) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ba.context).setMessage(message).setTitle(title);
        if (positive.length() > 0)
            builder.setPositiveButton(positive, Msgbox.onClick);
        if (cancel.length() > 0)
            builder.setNeutralButton(cancel, Msgbox.onClick);
        if (negative.length() > 0)
            builder.setNegativeButton(negative, Msgbox.onClick);
        if (icon != null)
            builder.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
        return Msgbox.showAndWait(builder);
    }

    public static void ProgressDialogShow(BA ba, CharSequence text) {
        ProgressDialogHide();
        progressDialog = ProgressDialog.show(ba.context, "", text, true, true);
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    public static void ToastMessageShow(CharSequence text, boolean longDuration) {
        Toast.makeText(BA.applicationContext, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void StartActivity(BA ba, Object intent) {
        ba.context.startActivity((Intent) intent);
    }

    /** A component is paused while its module's mostCurrent is null. */
    public static boolean IsPaused(BA ba, Object component) throws Exception {
        return ((Class<?>) component).getField("mostCurrent").get(null) == null;
    }

    public static void StartService(BA ba, Object service) {
        ba.context.startService(new Intent(ba.context, (Class<?>) service));
    }

    public static void StopService(BA ba, Object service) {
        ba.context.stopService(new Intent(ba.context, (Class<?>) service));
    }

    /** Calls the sub from the message queue; a service that is not running is started and called once started. */
    public static void CallSubDelayed(BA ba, Object component, String sub) throws Exception {
        Class<?> module = (Class<?>) component;
        // Here every paused component is started as a service. B4A instead starts a paused
        // activity as an activity before the sub is called.
        if (IsPaused(ba, module)) {
            BA.addWaiting(module.getName(), sub);
            StartService(ba, module);
        } else {
            ((BA) module.getField("processBA").get(null)).callSubDelayed(sub);
        }
    }

    public static void StartServiceAt(BA ba, Object service, long time, boolean duringSleep) {
        alarms(ba).set(duringSleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, serviceIntent(ba, service));
    }

    public static void CancelScheduledService(BA ba, Object service) {
        alarms(ba).cancel(serviceIntent(ba, service));
    }

    private static AlarmManager alarms(BA ba) {
        return (AlarmManager) ba.context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent serviceIntent(BA ba, Object service) {
        return PendingIntent.getService(ba.context, 1, new Intent(ba.context, (Class<?>) service),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
