/*
 * Tests how ConflictsManager picks one bar to show, by priority, from those asking for a shared
 * area. Each test builds bars through a helper whose callbacks log "name:action" into a shared
 * list. Assertions can then check both which listener getShownListener returns and the exact order
 * of show and hide calls.
 */
package com.miui.home.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConflictsManagerTest {
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> events = new ArrayList<>();

    /** A bar that logs what the manager asks of it. */
    private BarHost bar(final String name, int priority) {
        // Each callback only appends to events; the priority is set after construction and before
        // the bar is added.
        BarHost bar = new BarHost() {
            @Override
            public void show() {
                events.add(name + ":show");
            }

            @Override
            public void hide() {
                events.add(name + ":hide");
            }

            @Override
            public void hideImmediately() {
                events.add(name + ":hideImmediately");
            }
        };
        bar.setPriority(priority);
        return bar;
    }

    @Test
    public void theHighestPriorityBarHoldsTheArea() {
        ConflictsManager manager = new ConflictsManager();
        BarHost topMenu = bar("menu", 2);
        BarHost errorBar = bar("error", 5);
        BarHost dropBar = bar("drop", 3);

        manager.addListener(topMenu);
        manager.addListener(errorBar);
        // A lower bar asking later does not displace the error bar.
        manager.addListener(dropBar);

        assertSame(errorBar, manager.getShownListener());
        // Traced: menu (2) is shown first; error (5) outranks it, so menu gets hideImmediately,
        // not hide, and error is shown; drop (3) is lower and logs nothing.
        assertEquals(List.of("menu:show", "menu:hideImmediately", "error:show"), events);
    }

    @Test
    public void onEqualPriorityTheLastToAskWins() {
        ConflictsManager manager = new ConflictsManager();
        BarHost first = bar("first", 3);
        BarHost second = bar("second", 3);
        manager.addListener(first);
        manager.addListener(second);
        // With equal priority 3, the second bar to ask replaces the first.
        assertSame(second, manager.getShownListener());
    }

    @Test
    public void removingTheShownBarHidesItAndShowsTheNextHighest() {
        ConflictsManager manager = new ConflictsManager();
        BarHost topMenu = bar("menu", 2);
        BarHost dropBar = bar("drop", 3);
        manager.addListener(topMenu);
        manager.addListener(dropBar);
        // Cleared so that only the calls made by the removal are checked.
        events.clear();

        // drop (3) is the shown bar, so removing it calls hide on it and then show on menu (2),
        // the highest bar still asking.
        manager.removeListener(dropBar);

        assertSame(topMenu, manager.getShownListener());
        assertEquals(List.of("drop:hide", "menu:show"), events);
        manager.removeListener(topMenu);
        // Once no bar is asking, getShownListener gives null.
        assertNull(manager.getShownListener());
        // Removing a bar that is not listening changes nothing.
        events.clear();
        manager.removeListener(topMenu);
        assertEquals(List.of(), events);
    }

    @Test
    public void aRegisteredBarIsLeftAloneWhenAnotherTakesTheArea() {
        ConflictsManager manager = new ConflictsManager();
        final List<String> dialog = new ArrayList<>();
        // Only the conflict callbacks are overridden, so this dialog's show and hide calls are not
        // logged anywhere.
        ConflictsManager.ConflictsListener uninstallDialog = new BarHost() {
            @Override
            public void onConflictsShown() {
                dialog.add("shown");
            }

            @Override
            public void onConflictsHidden() {
                dialog.add("hidden");
            }
        };
        uninstallDialog.setPriority(4);
        // Registered for conflict callbacks, but not yet asking for the area.
        manager.registerConflictsListener(uninstallDialog);

        manager.addListener(bar("error", 5));
        // The error bar taking the area calls neither onConflictsShown nor onConflictsHidden on
        // the registered dialog.
        assertEquals(List.of(), dialog);

        manager.addListener(uninstallDialog);
        // The error bar outranks the dialog, so asking for the area does not show it.
        assertEquals(List.of(), dialog);
    }
}
