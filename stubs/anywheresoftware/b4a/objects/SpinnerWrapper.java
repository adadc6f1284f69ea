// Stand-in for the B4A runtime's Spinner: a list of strings; ItemClick is raised when the user picks an
// item, never when the code fills the list or sets SelectedIndex.
package anywheresoftware.b4a.objects;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class SpinnerWrapper extends ViewWrapper<Spinner> {
    /** The position the code chose; with none chosen, a spinner that has items selects the first. */
    private int codeSelected = -1;

    @Override
    public void innerInitialize(final BA ba, final String eventName) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ba.context, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        getObject().setAdapter(adapter);
        getObject().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == codeSelected)
                    return;
                codeSelected = position;
                ba.raiseEvent(getObject(), eventName + "_itemclick", position, getSelectedItem());
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    private ArrayAdapter<String> adapter() {
        return (ArrayAdapter<String>) getObject().getAdapter();
    }

    public void Add(String item) {
        adapter().add(item);
        codeSelected = Math.max(codeSelected, 0);
    }

    public void AddAll(List items) {
        for (Object item : items.getObject())
            Add(String.valueOf(item));
    }

    public void Clear() {
        adapter().clear();
        codeSelected = -1;
    }

    public int getSize() {
        return adapter().getCount();
    }

    public int getSelectedIndex() {
        return getObject().getSelectedItemPosition();
    }

    public void setSelectedIndex(int index) {
        codeSelected = getSize() > 0 ? Math.max(index, 0) : -1;
        getObject().setSelection(index);
    }

    /** The selected item, or "" when there is none. */
    public String getSelectedItem() {
        int index = getSelectedIndex();
        return index < 0 || index >= getSize() ? "" : adapter().getItem(index);
    }

    public void setPrompt(String prompt) {
        getObject().setPrompt(prompt);
    }

    public void setDropdownBackgroundColor(int color) {
        getObject().setPopupBackgroundDrawable(new ColorDrawable(color));
    }
}
