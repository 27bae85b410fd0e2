// Stand-in for the Android support library v4 Fragment: a plain class riding on a platform android.app.Fragment host.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private Host host;
    private Bundle arguments;
    private boolean userVisibleHint = true;

    /** The platform fragment that carries this one in platform fragment managers. */
    Host host() {
        if (host == null) {
            host = new Host();
            host.fragment = this;
            Bundle b = new Bundle();
            b.putString("cls", getClass().getName());
            b.putBundle("args", arguments);
            host.setArguments(b);
        }
        return host;
    }

    public FragmentActivity getActivity() {
        return host == null ? null : (FragmentActivity) host.getActivity();
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public void startActivity(Intent intent) {
        host().startActivity(intent);
    }

    public FragmentManager getChildFragmentManager() {
        return new FragmentManager(host().getChildFragmentManager());
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    public View getView() {
        return host == null ? null : host.getView();
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onResume() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    /** Platform fragment that holds a support fragment and forwards its lifecycle and user-visible hint. */
    public static class Host extends android.app.Fragment {
        Fragment fragment;

        public Host() {
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            if (fragment == null) {
                try {
                    fragment = (Fragment) Class.forName(getArguments().getString("cls")).getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Unable to instantiate fragment " + getArguments().getString("cls"), e);
                }
                fragment.arguments = getArguments().getBundle("args");
                fragment.host = this;
            }
            fragment.onAttach(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            fragment.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragment.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            fragment.onResume();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            fragment.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            fragment.onDestroy();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            fragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}
