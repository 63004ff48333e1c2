/*
 * Checks that GadgetFactory gives no info and no view for gadget id 99, on the bare Application so
 * no launcher startup runs.
 */
package com.miui.home.launcher.gadget;

import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GadgetFactoryTest {

    @Test
    public void unknownGadgetIdGivesNoInfoAndNoView() {
        assertNull(GadgetFactory.getGadgetInfo(99));
        GadgetInfo unknown = new GadgetInfo(99, 1, 1, 0, 0, 0, 0);
        assertNull(GadgetFactory.createGadget(RuntimeEnvironment.getApplication(), unknown));
    }
}
