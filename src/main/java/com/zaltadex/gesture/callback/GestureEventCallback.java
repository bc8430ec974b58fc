package com.zaltadex.gesture.callback;

/**
 * Description: receives gesture service events.
 */
public interface GestureEventCallback {
    /**
     * Called when the gesture service has started.
     */
    void onStartCompleted();

    /**
     * Called when the gesture service has stopped.
     */
    void onExit();


    /**
     * Called when the gesture status changes.
     * @param haveHand    whether a hand is detected
     * @param handShape   hand shape
     * @param handGesture hand gesture
     */
    void onGestureStatusChanged(boolean haveHand, int handShape, int handGesture);
}
