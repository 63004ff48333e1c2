package com.miui.home.launcher.gadget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GadgetFactoryTest {

    @Test
    public void gadgetItemGetsItsGadgetView() {
        Context context = RuntimeEnvironment.getApplication();
        GadgetInfo search = GadgetFactory.getGadgetInfo(21);
        Gadget gadget = GadgetFactory.createGadget(context, search);
        assertTrue(gadget instanceof CommonGlobalSearch);
        assertSame(search, gadget.getTag());
        assertTrue(GadgetFactory.createGadget(context, GadgetFactory.getGadgetInfo(12)) instanceof ClearButton);
    }

    @Test
    public void unknownGadgetIdGivesNoInfoAndNoView() {
        assertNull(GadgetFactory.getGadgetInfo(99));
        GadgetInfo unknown = new GadgetInfo(99, 1, 1, 0, 0, 0, 0);
        assertNull(GadgetFactory.createGadget(RuntimeEnvironment.getApplication(), unknown));
    }

    @Test
    public void placedGadgetIsACopyAndStoresItsIdAsWidgetId() {
        GadgetInfo placed = GadgetFactory.getGadgetInfo(12);
        assertNotSame(GadgetFactory.getGadgetInfoById(12), placed);
        assertTrue(placed instanceof ClearGadget);
        ContentValues values = new ContentValues();
        placed.writeToValues(RuntimeEnvironment.getApplication(), values);
        assertEquals(Integer.valueOf(5), values.getAsInteger("itemType"));
        assertEquals(Integer.valueOf(12), values.getAsInteger("appWidgetId"));
    }
}
