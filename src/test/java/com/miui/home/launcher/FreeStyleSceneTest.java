/*
 * Robolectric tests of the free-style scene, driving a real launcher through keys, menu items,
 * drags and activity results. startWithScene saves a one-sprite scene through FreeStyleData before
 * the launcher starts, then checks that the scene covers the home screen; startInSceneEditMode
 * builds on it by opening the scene's edit mode and waiting out its shrink. Drags go through
 * HomeDragAndDropTest.Finger, and results are read from sceneData, from a restarted launcher or
 * from the views left in the window. assertHomeScreenBack is the shared check for leaving the
 * scene by BACK or HOME.
 */
package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.upsidescene.AppsSelectView;
import com.miui.home.launcher.upsidescene.BottomItemsDragSource;
import com.miui.home.launcher.upsidescene.SceneScreen;
import com.miui.home.launcher.upsidescene.data.FreeStyleData;
import com.miui.home.launcher.upsidescene.data.UpsideSceneData2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The free-style scene: a scene kept in FreeStyleData slides over the home screen once the model has loaded; BACK and HOME leave it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FreeStyleSceneTest {
    private static SceneScreen startWithScene() throws Exception {
        // One screen holding one sprite on page 0; the size check of 1 below and firstSprite both
        // rely on this single sprite.
        String xml = "<scene screenCount=\"1\"><sprite page=\"0\" function=\"1\" component=\"com.android.settings/.Settings\"/></scene>";
        FreeStyleData.save(RuntimeEnvironment.getApplication(), FreeStyleData.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        launcher.onWindowFocusChanged(true);

        // A translation of 0 means the scene has fully slid in, and INVISIBLE home content means
        // nothing of the home screen shows under it.
        SceneScreen scene = launcher.getSceneScreen();
        assertSame(launcher.sceneContainer, scene.getParent());
        assertEquals(0f, scene.getTranslationY(), 0f);
        assertEquals(1, scene.sceneData.sprites.size());
        assertEquals(View.INVISIBLE, launcher.screenContent.getVisibility());
        return scene;
    }

    private static void assertHomeScreenBack(SceneScreen scene) {
        // Idling the main looper for a second lets the leaving animation and any posted work
        // finish before the state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Leaving must detach the scene, mark it inactive and bring the home content back, visible
        // and at translation 0.
        assertNull(scene.getParent());
        assertFalse(scene.isActive());
        Launcher launcher = scene.getLauncher();
        assertEquals(View.VISIBLE, launcher.screenContent.getVisibility());
        assertEquals(0f, launcher.screenContent.getTranslationY(), 0f);
    }

    @Test
    public void backLeavesTheScene() throws Exception {
        SceneScreen scene = startWithScene();
        Launcher launcher = scene.getLauncher();

        // Both halves of the key press are sent, since a BACK down alone does not make a complete
        // press.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertHomeScreenBack(scene);
    }

    @Test
    public void homeLeavesTheScene() throws Exception {
        SceneScreen scene = startWithScene();
        Launcher launcher = scene.getLauncher();

        home(launcher);

        assertHomeScreenBack(scene);
    }

    /** The HOME key: the system pauses the launcher, hands it the HOME intent and resumes it. */
    private static void home(Launcher launcher) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(launcher);
        // The intent carries ACTION_MAIN with CATEGORY_HOME, which is how the HOME intent reaches
        // the launcher between the pause and the resume.
        instrumentation.callActivityOnNewIntent(launcher, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        instrumentation.callActivityOnResume(launcher);
    }

    @Test
    public void aSpriteLongPressedInEditModeIsMovedAndStaysThereAfterARestart() throws Exception {
        SceneScreen scene = startInSceneEditMode();
        Launcher launcher = scene.getLauncher();
        View sprite = firstSprite(scene);
        float[] at = HomeDragAndDropTest.centre(sprite);
        // The sprite is dragged 250 px right and 450 px down from its centre, on the shrunk pages
        // of edit mode.
        new HomeDragAndDropTest.Finger(launcher, sprite).moveTo(new float[]{at[0] + 250, at[1] + 450}).release();
        // Menu item 2, the one that opened edit mode, is clicked again before the restart; the
        // restarted launcher must show the sprite at column 2, row 3.
        shadowOf(launcher).clickMenuItem(2);

        UpsideSceneData2 moved = HomeDragAndDropTest.restart(launcher).getSceneScreen().sceneData.sprites.get(0);
        assertEquals(2, moved.columnIndex);
        assertEquals(3, moved.rowIndex);
    }

    @Test
    public void aSceneResetFromEditModeShowsItsPagesAtFullSize() throws Exception {
        SceneScreen scene = startInSceneEditMode();
        Launcher launcher = scene.getLauncher();
        // Menu item 3 asks for a reset, and the positive button of its dialog confirms it.
        shadowOf(launcher).clickMenuItem(3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeDragAndDropTest.frames(launcher, 1000);
        // Once the frames have run, the pager must be back to full scale, within 0.001.
        assertEquals(1.0f, scene.screenPager.getScaleX(), 0.001f);
    }

    @Test
    public void aSpriteDroppedOnTheShrunkPagesTakesTheCellUnderTheFinger() throws Exception {
        SceneScreen scene = startInSceneEditMode();
        Launcher launcher = scene.getLauncher();
        View sprite = firstSprite(scene);
        // Just inside the top of cell (3,5) as the shrunk pages show it: a scene grid of 4x6.
        int[] pages = new int[2];
        scene.screenPager.getLocationInWindow(pages);
        float scale = scene.screenPager.getScaleX();
        // With the pager's window position p, scale s and width W, p + s*W*3.5/4 is the middle of
        // column 3 of 4; for example, s = 0.8 and W = 720 give 504 px right of p. On the y axis,
        // 5.1/6 lands a tenth of a cell below the top of row 5, the last row.
        float[] to = {pages[0] + scale * scene.screenPager.getWidth() * 3.5f / 4, pages[1] + scale * scene.screenPager.getHeight() * 5.1f / 6};
        new HomeDragAndDropTest.Finger(launcher, sprite).moveTo(to).release();

        UpsideSceneData2 moved = scene.sceneData.sprites.get(0);
        assertEquals(3, moved.columnIndex);
        assertEquals(5, moved.rowIndex);
    }

    @Test
    public void everyCellOfTheTopAndBottomRowsTakesASpriteBetweenTheDropBarAndTheEditBar() throws Exception {
        SceneScreen scene = startInSceneEditMode();
        Launcher launcher = scene.getLauncher();
        // Eight drops: columns 3 down to 0, each into row 0 and then row 5, always moving the same
        // single sprite.
        for (int column = 3; column >= 0; column--) {
            for (int row : new int[]{0, 5}) {
                // The sprite is looked up again for each drop rather than kept from the last one.
                HomeDragAndDropTest.Finger finger = new HomeDragAndDropTest.Finger(launcher, firstSprite(scene));
                // The middle of cell (column,row) as the shrunk pages show it while the sprite is held.
                int[] pages = new int[2];
                // The pager's position and scale are read only after the finger has picked the
                // sprite up, so the target follows the pages as they stand during the drag.
                scene.screenPager.getLocationInWindow(pages);
                float scale = scene.screenPager.getScaleX();
                finger.moveTo(new float[]{pages[0] + scale * scene.screenPager.getWidth() * (column + 0.5f) / 4,
                        pages[1] + scale * scene.screenPager.getHeight() * (row + 0.5f) / 6}).release();

                // Exactly one sprite must remain after each drop, and its column,row must equal
                // the target cell.
                assertEquals(1, scene.sceneData.sprites.size());
                assertEquals(column + "," + row, scene.sceneData.sprites.get(0).columnIndex + "," + scene.sceneData.sprites.get(0).rowIndex);
            }
        }
    }

    @Test
    public void removeReadsRemoveWhileASpriteIsDraggedAndTheDropDeletesIt() throws Exception {
        SceneScreen scene = startInSceneEditMode();
        Launcher launcher = scene.getLauncher();
        DeleteDropTarget remove = launcher.dropTargetBar.getDeleteDropTarget();
        // Creating the Finger presses on the sprite, so the label below is read while the drag is
        // in progress.
        HomeDragAndDropTest.Finger finger = new HomeDragAndDropTest.Finger(launcher, firstSprite(scene));
        assertEquals(launcher.getString(R.string.remove_drop_target_label), remove.getText().toString());
        finger.moveTo(remove).release();
        // Dropping on the delete target removes the scene's only sprite, leaving none.
        assertEquals(0, scene.sceneData.sprites.size());
    }

    @Test
    public void afterLeavingTheSceneRemoveDeletesAHomeIconAndMenuOpensEditMode() throws Exception {
        Launcher launcher = startWithScene().getLauncher();
        // BACK leaves the scene first, so the drag below reaches the ordinary home screen.
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
        ItemInfo notes = HomeDragAndDropTest.info(launcher, "Notes");
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Notes")).moveTo(launcher.dropTargetBar.getDeleteDropTarget()).release();
        // A null row means the Notes item was deleted from the launcher's stored items, not merely
        // hidden.
        assertNull(HomeDragAndDropTest.row(launcher, notes));

        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_MENU);
        // After leaving the scene, MENU opens the launcher's own edit mode.
        assertTrue(launcher.isInEditMode2());
    }

    @Test
    public void anImagePickedForASpriteIsItsLookAfterARestart() throws Exception {
        SceneScreen scene = startInSceneEditMode();
        Launcher launcher = scene.getLauncher();
        // Tapping a sprite in edit mode asks, for a result, for content of any type through
        // ACTION_GET_CONTENT.
        HomeDragAndDropTest.tap(launcher, firstSprite(scene));
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The gallery covers the launcher; the picture picked comes back as the system delivers it.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG is served through the shadow content resolver for a made-up content URI, so
        // the launcher can read the picked picture.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://com.example.gallery/sprite.png");
        shadowOf(launcher.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        // The launcher is paused, stopped and restarted before the result arrives and resumed
        // after it, as happens while another activity covers it.
        StartLauncher.controller.pause().stop().restart();
        shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        StartLauncher.controller.resume();
        // BACK leaves edit mode, and the restart then shows whether the image path was stored with
        // the sprite.
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);

        assertNotNull(HomeDragAndDropTest.restart(launcher).getSceneScreen().sceneData.sprites.get(0).getCellLayout().getImagePath());
    }

    @Test
    public void homeWhileTheAppOfANewSpriteIsChosenClosesTheChooser() throws Exception {
        SceneScreen scene = startInSceneEditMode();
        Launcher launcher = scene.getLauncher();
        // Edit bar item 0, the app item, dropped on the middle of the pages opens exactly one
        // AppsSelectView for choosing the sprite's app.
        new HomeDragAndDropTest.Finger(launcher, editBarItem(scene, 0)).moveTo(HomeDragAndDropTest.centre(scene.screenPager)).release();
        assertEquals(1, views(launcher, AppsSelectView.class).size());

        home(launcher);
        // HOME must both leave edit mode and remove the chooser from the window.
        assertFalse(scene.isInEditMode());
        assertEquals(0, views(launcher, AppsSelectView.class).size());
    }

    @Test
    public void theEditBarsAppsDroppedOnTheDropBarRemovesNoSprite() throws Exception {
        SceneScreen scene = startInSceneEditMode();
        Launcher launcher = scene.getLauncher();
        float[] at = HomeDragAndDropTest.centre(firstSprite(scene));
        // The existing sprite is first moved to a new cell, the same move as in the restart test.
        new HomeDragAndDropTest.Finger(launcher, firstSprite(scene)).moveTo(new float[]{at[0] + 250, at[1] + 450}).release();
        // The drop bar reads Cancel for the edit bar's item.
        new HomeDragAndDropTest.Finger(launcher, editBarItem(scene, 0)).moveTo(launcher.dropTargetBar.getDeleteDropTarget()).release();
        // Dropping the edit bar's item on the drop bar leaves the one moved sprite in place.
        assertEquals(1, scene.sceneData.sprites.size());
    }

    /** The views of a type in the launcher's window. */
    private static List<View> views(Launcher launcher, Class<?> type) {
        List<View> views = new ArrayList<>();
        // findAll fills the list with the views of that type found under the decor view.
        StartLauncher.findAll(launcher.getWindow().getDecorView(), type, views);
        return views;
    }

    /** An item of the edit bar: 0 for an app, 1 for a toggle. */
    private static View editBarItem(SceneScreen scene, int index) {
        // The first BottomItemsDragSource in the window is the edit bar, and index picks its
        // child.
        return ((ViewGroup) views(scene.getLauncher(), BottomItemsDragSource.class).get(0)).getChildAt(index);
    }

    private static View firstSprite(SceneScreen scene) {
        // Child 0 of page 0 is the one sprite that startWithScene saves.
        return ((ViewGroup) scene.screenPager.getScreenView(0)).getChildAt(0);
    }

    /** The scene started and its edit mode opened from the menu ("Edit"), its shrink finished. */
    private static SceneScreen startInSceneEditMode() throws Exception {
        SceneScreen scene = startWithScene();
        // Menu item 2 opens the scene's edit mode, and the frames that follow let its shrink of
        // the pages finish.
        shadowOf(scene.getLauncher()).clickMenuItem(2);
        HomeDragAndDropTest.frames(scene.getLauncher(), 1000);
        return scene;
    }

    @Test
    public void withoutASceneNoSceneScreenIsMade() throws Exception {
        // No scene is saved in this test, so the launcher must make no scene screen and leave its
        // home content visible.
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();

        assertFalse(launcher.hasSceneScreen());
        assertEquals(View.VISIBLE, launcher.screenContent.getVisibility());
    }
}
