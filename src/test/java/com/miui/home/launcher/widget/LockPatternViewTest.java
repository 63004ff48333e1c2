/*
 * Drives a LockPatternView with synthetic touches and checks that a straight drag across the top
 * row also enters the dot it jumps over. The view is laid out at 300 by 300 so the dots fall on a
 * known grid. The listener keeps the pattern passed to onPatternEntered in a field for the
 * assertions.
 */
package com.miui.home.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockPatternViewTest {
    private List<LockPatternView.PatternCell> entered;

    private static MotionEvent event(int action, float x, float y) {
        // Down time and event time are the same instant, and the meta state is 0, so each event
        // stands on its own.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void straightLineTakesTheSkippedMiddleDot() {
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
        // The view is laid out directly, without a measure pass: 300 split into 3 cells gives 100
        // px each, with dot centres at 50, 150 and 250.
        view.layout(0, 0, 300, 300);
        view.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStarted() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternEntered(List<LockPatternView.PatternCell> pattern) {
                entered = pattern;
            }
        });
        // Dots sit at 50, 150 and 250; the finger jumps from the first to the last of the top row.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 250, 50));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 250, 50));

        assertNotNull(entered);
        // Three cells: (row 0, column 0), then the skipped middle dot (row 0, column 1), then (row
        // 0, column 2); only the middle one is checked.
        assertEquals(3, entered.size());
        assertEquals(1, entered.get(1).column);
        assertEquals(0, entered.get(1).row);
    }
}
