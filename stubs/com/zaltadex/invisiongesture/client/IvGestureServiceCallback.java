// Stand-in for the gesture service client, which no registry serves; see README.
package com.zaltadex.invisiongesture.client;

/**
 * Description: hears the gesture service's hand status.
 */
public interface IvGestureServiceCallback {
    void onGestureStatusChanged(boolean haveHand, int handShape, int handGesture);
}
