package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceThumbnailViewTest {

    private static void settle() {
        shadowOf(LauncherModel.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void movingAThumbnailMovesItsScreen() {
        Launcher launcher = StartLauncher.startLauncher();
        settle();
        Workspace workspace = launcher.workspace;
        while (workspace.getScreenCount() < 3) {
            workspace.addScreen(workspace.getScreenCount());
            settle();
        }
        WorkspaceThumbnailView thumbnails = launcher.workspaceThumbnail;
        thumbnails.refreshThumbnails(true);
        ArrayList<Long> expected = new ArrayList<>(workspace.screenIds);
        expected.add(expected.remove(0));

        thumbnails.moveScreen(0, workspace.getScreenCount() - 1);

        assertEquals(expected, workspace.screenIds);
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i).longValue(), workspace.getCellScreen(i).getCellLayout().getScreenId());
            assertEquals(expected.get(i), thumbnails.getThumbnail(i).getTag());
        }
    }

    @Test
    public void dropPointPicksTheThumbnailSlot() {
        Launcher launcher = StartLauncher.startLauncher();
        WorkspaceThumbnailView thumbnails = new WorkspaceThumbnailView(launcher, null);
        for (int i = 0; i < 3; i++) {
            View item = new View(launcher);
            thumbnails.addView(item);
            item.layout(i * 100, 0, i * 100 + 80, 120);
        }
        // Centres at 40, 140 and 240: a point before the first centre goes first, one between the
        // second and third goes third, and one past all of them goes last.
        assertEquals(0, thumbnails.getDropIndex(10));
        assertEquals(2, thumbnails.getDropIndex(200));
        assertEquals(3, thumbnails.getDropIndex(290));
    }
}
