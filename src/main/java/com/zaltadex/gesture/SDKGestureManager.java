/*
 * Wraps an IvGestureManager in a shared instance that starts and stops its service on new threads
 * and passes its events on to one GestureEventCallback. The constructor registers two channels: a
 * service callback for hand status changes, and a broadcast receiver for start and stop
 * completion. A volatile busy flag is set when a start or stop request is accepted and cleared by
 * either completion broadcast, so at most one request is in flight at a time. onDestroy removes
 * both registrations and clears the shared instance, so the next getSDKGestureManager call builds
 * a new one.
 */
package com.zaltadex.gesture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.zaltadex.gesture.callback.GestureEventCallback;
import com.zaltadex.invisiongesture.client.IvGestureListener;
import com.zaltadex.invisiongesture.client.IvGestureManager;
import com.zaltadex.invisiongesture.client.IvGestureServiceCallback;

/**
 * Description: gesture sdk manager interface.
 */
public class SDKGestureManager {
    private static final String TAG = "SDKGestureManager";
    /**
     * Null until the first getSDKGestureManager call, and null again after onDestroy.
     */
    private static SDKGestureManager mSDKGestureManager = null;
    private Context mContext;
    private IvGestureManager gestureManager;
    private GestureEventCallback mGestureEventCallback;

    /**
     * Once an instance exists, the context argument of later calls is ignored and the first
     * instance is returned.
     */
    public static SDKGestureManager getSDKGestureManager(Context context) {
        if (mSDKGestureManager == null) {
            mSDKGestureManager = new SDKGestureManager(context);
        }
        return mSDKGestureManager;
    }

    private SDKGestureManager(Context context) {
        // onDestroy unregisters the receiver through this stored context, so it must be the same
        // context that registers it below.
        mContext = context;
        gestureManager = new IvGestureManager(context);
        // gestureServiceCallback and mGestureBroadcastReceiver are declared further down, but they
        // are field initializers, which Java runs before the constructor body, so both are
        // non-null here.
        gestureManager.registerServiceCallback(gestureServiceCallback);
        IntentFilter gestureIntentFilter = new IntentFilter();
        gestureIntentFilter.addAction(IV_GESTURE_CLOSE_COMPLETED);
        gestureIntentFilter.addAction(IV_GESTURE_OPEN_COMPLETED);
        context.registerReceiver(mGestureBroadcastReceiver, gestureIntentFilter);
    }

    public void setGestureEventCallback(GestureEventCallback gestureEventCallback) {
        // Replaces any earlier callback. Null is allowed, because every dispatch site checks for
        // it, and it silences all events.
        this.mGestureEventCallback = gestureEventCallback;
    }


    /**
     * Whether the gesture service is currently running.
     *
     * @return true if the service is running, false otherwise
     */
    public boolean isGestureRunning() {
        // Both start and stop consult this value to decide whether their request makes sense.
        return gestureManager.getServiceState();
    }

    /**
     * Starts the gesture service on a background thread.
     */
    public void startGestureService() {
        Log.w(TAG, "startService new thread isBusy=" + isBusy + " ; isGestureRunning()=" +
                isGestureRunning());
        // If the service is already running, the call does nothing, so no broadcast arrives and
        // onStartCompleted is not called.
        if (!isBusy && !isGestureRunning()) {
            // The busy flag is set as the request is accepted and cleared only by a completion
            // broadcast. If neither broadcast arrives, every later start or stop call is skipped.
            isBusy = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    gestureManager.startService();
                }
            }).start();
        }
    }

    /**
     * Stops the gesture service on a background thread.
     */
    public void stopGestureService() {
        Log.w(TAG, "stopService new thread isBusy=" + isBusy + " ; isGestureRunning()=" +
                isGestureRunning());
        // Mirrors the start check: stopping a service that is not running does nothing and
        // produces no onExit.
        if (!isBusy && isGestureRunning()) {
            isBusy = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    gestureManager.stopService();
                }
            }).start();
        }
    }

    /**
     * Forwards gesture status changes from the service to the registered callback.
     */
    private IvGestureServiceCallback gestureServiceCallback = new IvGestureListener() {
        @Override
        public void onGestureStatusChanged(boolean haveHand, int handShape, int handGesture) {
            Log.w(TAG, "onGestureStatusChanged haveHand=" + haveHand + " ; handShape=" +
                    handShape + " ; handGesture=" + handGesture + " ; (gestureEventCallback!=null)?" +
                    (mGestureEventCallback != null));
            // Status changes are dropped when no callback is set; nothing is queued for a callback
            // registered later.
            if (mGestureEventCallback != null) {
                mGestureEventCallback.onGestureStatusChanged(haveHand, handShape, handGesture);
            }
        }
    };

    // Set while a start or stop request is pending; cleared by the completion broadcast.
    private volatile boolean isBusy = false;
    private static final String IV_GESTURE_OPEN_COMPLETED = "com.zaltadex.gesture.on";
    private static final String IV_GESTURE_CLOSE_COMPLETED = "com.zaltadex.gesture.off";

    private BroadcastReceiver mGestureBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.w(TAG, "mGestureBroadcastReceiver onReceive action=" + action);
            // Either completion action clears the flag, whichever request set it. Any other action
            // is ignored.
            if (IV_GESTURE_OPEN_COMPLETED.equals(action)) {
                isBusy = false;
                if (mGestureEventCallback != null) {
                    mGestureEventCallback.onStartCompleted();
                }
            } else if (IV_GESTURE_CLOSE_COMPLETED.equals(action)) {
                isBusy = false;
                if (mGestureEventCallback != null) {
                    mGestureEventCallback.onExit();
                }
            }
        }
    };

    public void onDestroy() {
        // After this, the old instance no longer receives broadcasts, so its busy flag can no
        // longer be cleared.
        gestureManager.unregisterServiceCallback();
        mContext.unregisterReceiver(mGestureBroadcastReceiver);
        mSDKGestureManager = null;
    }
}
