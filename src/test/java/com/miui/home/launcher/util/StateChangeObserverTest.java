/*
 * Checks that a StateChangeObserver passes changes from an observable it listens on to its own
 * listeners, with the change's source still set to that observable. It also checks that clearing
 * the observable's listeners stops delivery.
 */
package com.miui.home.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StateChangeObserverTest {

    @Test
    public void anObserverPassesTheChangesOfWhatItObservesOn() {
        StateChangeObservable cellLayout = new StateChangeObservable();
        StateChangeObserver workspace = new StateChangeObserver();
        final List<StateChange> received = new ArrayList<>();
        // received::add acts as the listener, collecting each StateChange the workspace passes on.
        workspace.addListener(received::add);
        cellLayout.addListener(workspace.listener);
        // Adding the same listener twice still delivers each change once.
        cellLayout.addListener(workspace.listener);

        cellLayout.notifyChanged();

        assertEquals(1, received.size());
        // The source stays the cell layout that raised the change, not the workspace that relayed
        // it.
        assertSame(cellLayout, received.get(0).source);
    }

    @Test
    public void clearedListenersHearNothing() {
        StateChangeObservable cellLayout = new StateChangeObservable();
        StateChangeObserver workspace = new StateChangeObserver();
        final List<StateChange> received = new ArrayList<>();
        workspace.addListener(received::add);
        cellLayout.addListener(workspace.listener);

        // Clearing drops workspace.listener, so the following notify reaches no one.
        cellLayout.clearListeners();
        cellLayout.notifyChanged();

        assertEquals(0, received.size());
    }
}
