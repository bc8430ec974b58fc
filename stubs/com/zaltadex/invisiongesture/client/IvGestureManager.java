// Stand-in for the gesture service client, which no registry serves; see README.
package com.zaltadex.invisiongesture.client;

import android.content.Context;
import android.content.Intent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Description: starts and stops the gesture service and hands its status to a callback.
 */
public class IvGestureManager {
    private static final Set<IvGestureManager> sClients = new CopyOnWriteArraySet<>();
    private final Context mContext;
    private volatile IvGestureServiceCallback mCallback;
    private volatile boolean mRunning;

    public IvGestureManager(Context context) {
        mContext = context;
    }

    public void registerServiceCallback(IvGestureServiceCallback callback) {
        mCallback = callback;
        sClients.add(this);
    }

    public void unregisterServiceCallback() {
        mCallback = null;
        sClients.remove(this);
    }

    public boolean getServiceState() {
        return mRunning;
    }

    public void startService() {
        mRunning = true;
        mContext.sendBroadcast(new Intent("com.zaltadex.gesture.on"));
    }

    public void stopService() {
        mRunning = false;
        mContext.sendBroadcast(new Intent("com.zaltadex.gesture.off"));
    }

    /**
     * Stands for the camera's recognition: hands the status to every registered callback whose
     * service runs.
     */
    public static void recognize(boolean haveHand, int handShape, int handGesture) {
        for (IvGestureManager client : sClients) {
            IvGestureServiceCallback callback = client.mCallback;
            if (client.mRunning && callback != null) {
                callback.onGestureStatusChanged(haveHand, handShape, handGesture);
            }
        }
    }
}
