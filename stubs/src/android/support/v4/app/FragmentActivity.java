// Stand-in for the Android support library v4 FragmentActivity: a platform Activity whose fragment manager is wrapped.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
