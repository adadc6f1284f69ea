// Stand-in for the AppCompat library's ACActionBar: the activity's action bar.
package de.amberhome.objects.appcompat;

import android.app.ActionBar;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ACActionBar extends AbsObjectWrapper<ActionBar> {
    public void Initialize(BA ba) {
        setObject(ba.activity.getActionBar());
    }

    public void setTitle(CharSequence title) {
        getObject().setTitle(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        getObject().setSubtitle(subtitle);
    }
}
