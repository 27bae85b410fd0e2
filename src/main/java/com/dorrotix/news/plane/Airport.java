/*
 * Holds, for the whole process, the IPlane that ApRequest.execute hands each request to. init must
 * run before setPlane or getPlane. Until then, both only print the thrown exception's stack trace,
 * so setPlane drops its argument and getPlane returns null. After init, getPlane stays null until
 * setPlane is called, and later init calls are ignored.
 */
package com.dorrotix.news.plane;

import android.content.Context;

/**
 * 网络协议栈设备管理类
 */
public class Airport {

    private Context mContext;
    private IPlane mNetworkStack;

    private static Airport mInstance;

    public static void init(Context context) {
        if (mInstance == null) {
            mInstance = new Airport(context);
        }
    }

    private static Airport getInstance() throws Exception {
        if (mInstance == null) {
            throw new Exception("Airline need init.");
        }
        return mInstance;
    }


    public static void setPlane(IPlane networkStack) {
            try {
                getInstance().setNetworkStack(networkStack);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static IPlane getPlane() {
        IPlane networkStack = null;
        try {
            networkStack = getInstance().getNetworkStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkStack;
    }


    private Airport(Context context) {
        mContext = context;
    }


    private void setNetworkStack(IPlane networkStack) {
        mNetworkStack = networkStack;
    }

    private IPlane getNetworkStack() {
        return mNetworkStack;
    }
}
