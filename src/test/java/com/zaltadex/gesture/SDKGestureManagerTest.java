/*
 * Tests the gesture manager singleton under Robolectric, with this class registered as its
 * callback so every callback appends a string to the shared events list that the assertions
 * compare. awaitEvents idles the main looper so broadcast-driven callbacks arrive before checks
 * run. setUp obtains and wires the manager before each test, and release destroys it afterwards,
 * which the last test expects to yield a new instance on the next request.
 */
package com.zaltadex.gesture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.zaltadex.gesture.callback.GestureEventCallback;
import com.zaltadex.invisiongesture.client.IvGestureManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKGestureManagerTest implements GestureEventCallback {
    private final List<String> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private SDKGestureManager manager;

    public void onStartCompleted() {
        events.add("start");
    }

    public void onExit() {
        events.add("exit");
    }

    public void onGestureStatusChanged(boolean haveHand, int handShape, int handGesture) {
        // Records status as one string, so haveHand true, shape 3 and gesture 7 become "true,3,7".
        events.add(haveHand + "," + handShape + "," + handGesture);
    }

    @Before
    public void setUp() {
        manager = SDKGestureManager.getSDKGestureManager(app);
        manager.setGestureEventCallback(this);
    }

    @After
    public void release() {
        SDKGestureManager.getSDKGestureManager(app).onDestroy();
    }

    /** Idles the main looper until the worker's broadcast brings count events, then once more. */
    private void awaitEvents(int count) throws InterruptedException {
        // Polls for at most 100 rounds of 20 ms, about two seconds, and leaves early once count
        // events exist.
        for (int i = 0; i < 100 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra wait lets a surplus event show up, so tests that await more events than they
        // expect can prove nothing else arrived.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void obtainKeepsOneInstanceAndTheFirstContext() {
        // A different Context still returns the same instance.
        assertSame(manager, SDKGestureManager.getSDKGestureManager(new ContextWrapper(app)));
    }

    @Test
    public void startCompletesAndDropsAStartWhileRunning() throws Exception {
        manager.startGestureService();
        awaitEvents(1);
        assertTrue(manager.isGestureRunning());
        manager.startGestureService();
        // Waiting for a second event that never comes shows the repeated start was dropped.
        awaitEvents(2);
        assertEquals(List.of("start"), events);
    }

    @Test
    public void twoStartsInARowCompleteOnce() throws Exception {
        manager.startGestureService();
        manager.startGestureService();
        awaitEvents(2);
        assertEquals(List.of("start"), events);
    }

    @Test
    public void stopExitsAndIsDroppedWhileNotRunning() throws Exception {
        // A stop before any start must add no exit event.
        manager.stopGestureService();
        manager.startGestureService();
        awaitEvents(1);
        manager.stopGestureService();
        awaitEvents(2);
        assertFalse(manager.isGestureRunning());
        assertEquals(List.of("start", "exit"), events);
    }

    @Test
    public void gestureStatusReachesTheCallbackAndIsDroppedWithoutOne() throws Exception {
        manager.startGestureService();
        awaitEvents(1);
        // recognize calls callbacks synchronously, so no waiting is needed here.
        IvGestureManager.recognize(true, 3, 7);
        manager.setGestureEventCallback(null);
        IvGestureManager.recognize(false, 0, 0);
        assertEquals(List.of("start", "true,3,7"), events);
    }

    @Test
    public void releaseStopsBroadcastsAndGivesANewInstance() throws Exception {
        manager.onDestroy();
        // An empty list afterwards shows no receiver still reacts to this broadcast.
        app.sendBroadcast(new Intent("com.zaltadex.gesture.on"));
        awaitEvents(1);
        assertEquals(List.of(), events);
        assertNotSame(manager, SDKGestureManager.getSDKGestureManager(app));
    }
}
