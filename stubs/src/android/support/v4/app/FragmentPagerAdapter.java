// Stand-in for the Android support library v4 FragmentPagerAdapter: pages are support fragments added through their platform hosts.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final android.app.FragmentManager fragmentManager;
    private android.app.FragmentTransaction curTransaction;
    private Fragment.Host currentPrimaryItem;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm.platform;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment.Host host = (Fragment.Host) fragmentManager.findFragmentByTag(tag);
        if (host != null) {
            curTransaction.attach(host);
        } else {
            host = getItem(position).host();
            curTransaction.add(container.getId(), host, tag);
        }
        if (host != currentPrimaryItem) {
            host.setUserVisibleHint(false);
        }
        return host;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        curTransaction.detach((Fragment.Host) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment.Host host = (Fragment.Host) object;
        if (host != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (host != null) {
                host.setUserVisibleHint(true);
            }
            currentPrimaryItem = host;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment.Host) object).getView() == view;
    }
}
