// Stand-in for the B4A runtime's Panel, with LoadLayout: inflates res/layout/<name>.xml into the panel, binds
// each view with an id to the module's field "_" + id and its events to subs named after the id, then runs
// the layout's designer script.
package anywheresoftware.b4a.objects;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

@SuppressWarnings("deprecation")
public class PanelWrapper extends ViewWrapper<ViewGroup> {
    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new AbsoluteLayout.LayoutParams(width, height, left, top));
    }

    public void LoadLayout(String layoutFile, BA ba) throws Exception {
        String name = layoutFile.toLowerCase(BA.cul);
        Resources res = ba.context.getResources();
        View root = LayoutInflater.from(ba.context).inflate(res.getIdentifier(name, "layout", BA.packageName),
                getObject(), false);
        getObject().addView(root);
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        bind(ba, root, res, views);
        Class.forName(BA.packageName + ".designerscripts.LS_" + name)
                .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                .invoke(null, views, getWidth(), getHeight(), Common.Density);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(BA ba, View view, Resources res, LinkedHashMap<String, ViewWrapperAndAnchor> views)
            throws Exception {
        if (view.getId() != View.NO_ID) {
            String id = res.getResourceEntryName(view.getId());
            ViewWrapper wrapper = new ConcreteViewWrapper();
            try {
                Field field = ba.activity.getClass().getField("_" + id);
                wrapper = (ViewWrapper) field.get(ba.activity);
            } catch (NoSuchFieldException e) {
                // a view that the code never names: the designer script still positions it
            }
            wrapper.setObject(view);
            wrapper.innerInitialize(ba, id);
            views.put(id, new ViewWrapperAndAnchor(wrapper));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                bind(ba, ((ViewGroup) view).getChildAt(i), res, views);
        }
    }
}
