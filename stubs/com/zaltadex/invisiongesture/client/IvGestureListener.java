// Stand-in for the gesture service client, which no registry serves; see README.
package com.zaltadex.invisiongesture.client;

/**
 * Description: base class for a gesture service callback.
 */
public abstract class IvGestureListener implements IvGestureServiceCallback {
}
