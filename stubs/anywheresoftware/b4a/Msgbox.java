// Stand-in for the B4A runtime's Msgbox: modal dialogs. The caller waits while the main thread's queued
// messages run, until the dialog is closed; with nothing left to run, it goes on with the dialog still up.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

public class Msgbox {
    public static boolean isDismissing;
    private static AlertDialog visible;
    private static int result;

    /** Shows the dialog and returns the button pressed: -1 positive, -2 negative, -3 cancel. */
    public static int showAndWait(AlertDialog.Builder builder) {
        result = DialogInterface.BUTTON_NEUTRAL;
        final AlertDialog dialog = builder.create();
        visible = dialog;
        dialog.show();
        try {
            MessageQueue queue = Looper.myQueue();
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            while (dialog.isShowing() && !queue.isIdle()) {
                Message m = (Message) next.invoke(queue);
                m.getTarget().dispatchMessage(m);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    public static final DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            result = which;
        }
    };

    public static void dismiss(boolean addToWaitingList) {
        if (visible != null && visible.isShowing())
            visible.dismiss();
        visible = null;
    }
}
