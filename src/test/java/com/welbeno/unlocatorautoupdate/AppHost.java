package com.welbeno.unlocatorautoupdate;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import anywheresoftware.b4a.BA;

/** Runs the app under Robolectric as Android would; each start begins from a new process's state. */
final class AppHost {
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
        field(main.class, "processGlobalsRun").set(null, false);
        unlocator.processBA = null;
        unlocator.mostCurrent = null;
        ((Map<?, ?>) field(BA.class, "waiting").get(null)).clear();
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The options menu as Android builds it from main's onCreateOptionsMenu. */
    static RoboMenu menu(main activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }
}
