// Stand-in for the support library's ActionBarActivity: an Activity whose theme gives it an action bar.
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
