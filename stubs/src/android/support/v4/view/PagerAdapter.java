// Stand-in for the Android support library v4 PagerAdapter: the platform's internal PagerAdapter under the support name.
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {

    public PagerAdapter() {
    }
}
