/*
 * Runs as a test but serves to show the app: it starts main, waits for the first message tick and
 * builds one text report. The report lists the title, subtitle, every named view in the main
 * panel, the menu titles and the message of any open dialog. The window is then drawn to
 * target/screen.png, and after the licence delay the toast text and whether main is finishing are
 * added before the report is printed.
 */
package com.welbeno.unlocatorautoupdate;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import anywheresoftware.b4a.objects.LicenseCheckerWrapper;

/** The start command (not a test): starts main, prints what the screen shows, saves it as target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        main activity = AppHost.start();
        AppHost.idle(4100); // the first message tick
        StringBuilder out = new StringBuilder("\n== Settings screen ==\n");
        out.append("title: ").append(activity.getActionBar().getTitle()).append('\n');
        out.append("subtitle: ").append(activity.getActionBar().getSubtitle()).append('\n');
        describe(activity._pnlmain.getObject(), out);
        RoboMenu menu = AppHost.menu(activity);
        for (int i = 0; i < menu.size(); i++)
            out.append("menu: ").append(menu.getItem(i).getTitle()).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still on screen is reported; its text is read from the standard
        // android.R.id.message view.
        if (dialog != null && dialog.isShowing())
            out.append("dialog: ").append(((TextView) dialog.findViewById(android.R.id.message)).getText()).append('\n');
        View screen = activity.getWindow().getDecorView();
        // Drawing into a bitmap relies on the NATIVE graphics mode set on the class; the bitmap
        // takes the decor view's laid-out size.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream does not create directories, so the target directory must already
        // exist.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.append("picture: target/screen.png\n");
        // Idling for the licence answer delay lets the licence check reply; StartTest shows that a
        // refusal toasts and finishes main.
        AppHost.idle(LicenseCheckerWrapper.ANSWER_DELAY_MS);
        out.append("licence answered; toast: ").append(ShadowToast.getTextOfLatestToast())
                .append("; finishing: ").append(activity.isFinishing()).append('\n');
        System.out.println(out);
    }

    /**
     * Walks the view tree depth first and writes one line per view that has its own id, skipping
     * the content frame. A spinner gives its selected item and count, for example "spnminutes:
     * [60] of 9 items", and its children are not visited. Any TextView, including buttons and edit
     * fields, gives its text. Groups are then searched child by child.
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            String name = view.getResources().getResourceEntryName(view.getId());
            if (view instanceof Spinner) {
                Spinner spinner = (Spinner) view;
                out.append(name).append(": [").append(spinner.getSelectedItem()).append("] of ")
                        .append(spinner.getCount()).append(" items\n");
                return;
            } else if (view instanceof TextView) {
                out.append(name).append(": ").append(((TextView) view).getText()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                describe(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
