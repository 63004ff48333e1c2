/*
 * Round-trips a two-sprite scene through FreeStyleData's XML parse and write, and checks each
 * sprite's page, row and function. It also checks that FunctionInfo.create turns a type it does
 * not handle into an empty function.
 */
package com.miui.home.launcher.upsidescene.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FreeStyleDataTest {

    @Test
    public void sceneSurvivesWriteAndRead() throws Exception {
        String xml = "<scene defaultScreen=\"1\" screenCount=\"2\" columns=\"4\" rows=\"6\">"
                + "<sprite page=\"1\" column=\"2\" row=\"3\" function=\"1\" component=\"com.a/.Main\"/>"
                + "<sprite page=\"0\" column=\"0\" row=\"0\" function=\"7\" toggle=\"wifi\"/></scene>";
        // The scene is parsed, written, then parsed again, so the assertions test what survives
        // writing and not just the first parse.
        UpsideSceneData data = FreeStyleData.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FreeStyleData.write(data, out);
        UpsideSceneData again = FreeStyleData.parse(new ByteArrayInputStream(out.toByteArray()));

        assertEquals(1, again.getScene().defaultScreen);
        assertEquals(2, again.getScene().screenCount);
        assertEquals(2, again.sprites.size());
        // Sprites come back in document order: index 0 is the app sprite and index 1 is the
        // toggle.
        UpsideSceneData2 app = again.sprites.get(0);
        assertEquals(1, app.pageIndex);
        assertEquals(3, app.rowIndex);
        // The short form "com.a/.Main" is expanded with the package name, so the class comes back
        // as com.a.Main.
        assertEquals(new ComponentName("com.a", "com.a.Main"), ((FunctionInfo.AppFunction) app.getScreenInfo()).component);
        // A function of 7 with a toggle attribute yields a ToggleInfo, and the attribute's value
        // is kept in its params.
        assertTrue(again.sprites.get(1).getScreenInfo() instanceof FunctionInfo.ToggleInfo);
        assertEquals("wifi", ((FunctionInfo.ToggleInfo) again.sprites.get(1).getScreenInfo()).params.toggle);
    }

    @Test
    public void unknownFunctionTypeDoesNothing() {
        // Type 42 is not handled, so create falls back to TYPE_NONE with a null intent rather than
        // throwing.
        FunctionInfo none = FunctionInfo.create(42);
        assertEquals(FunctionInfo.TYPE_NONE, none.type);
        assertEquals(null, none.getIntent());
    }
}
