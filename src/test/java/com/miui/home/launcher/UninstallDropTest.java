package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.view.MotionEvent;
import android.view.View;

import com.miui.home.launcher.e.DragState;
import com.miui.home.launcher.misc.LauncherAppsCompat;
import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The uninstall drop target: with no uninstall dialog of its own (no package installer answers
 * DELETE here), an app icon dropped on it asks the system to uninstall that package.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = UninstallDropTest.ResolvingLauncherApps.class)
public class UninstallDropTest {
    /** The system's LauncherApps resolves an installed activity; Robolectric's asks no service, so this asks the package manager. */
    @Implements(LauncherApps.class)
    public static class ResolvingLauncherApps extends ShadowLauncherApps {
        @Implementation
        protected LauncherActivityInfo resolveActivity(Intent intent, UserHandle user) {
            Context context = RuntimeEnvironment.getApplication();
            ResolveInfo resolved = context.getPackageManager().resolveActivity(intent, 0);
            return resolved == null ? null : ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                    ClassParameter.from(Context.class, context), ClassParameter.from(LauncherActivityInfoInternal.class,
                            new LauncherActivityInfoInternal(resolved.activityInfo, new IncrementalStatesInfo(false, 1f, 0), user)));
        }
    }

    /** The finger of the drag, in screen coordinates, over the centre of target. */
    private static void drag(Launcher launcher, int action, View target) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        long now = SystemClock.uptimeMillis();
        launcher.dragController.onTouchEvent(MotionEvent.obtain(now, now, action,
                location[0] + target.getWidth() / 2f, location[1] + target.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void anAppDroppedOnUninstallStartsTheSystemUninstallOfItsPackage() throws Exception {
        // The compat singleton keeps the LauncherApps of an earlier test's application.
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        Workspace workspace = launcher.workspace;
        ComponentName mail = ComponentName.unflattenFromString("com.example.mail/.MailActivity");
        View icon = null;
        for (int i = 0; i < workspace.getScreenCount(); i++) {
            for (View view : StartLauncher.items(workspace.getCellLayout2(i), new ArrayList<>())) {
                if (mail.equals(((ItemInfo) view.getTag()).getComponentName())) {
                    icon = view;
                    workspace.setCurrentScreen(i);
                }
            }
        }
        assertNotNull(icon);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // A long press on the icon starts its drag, as Launcher.onLongClick does for a workspace cell.
        ItemInfo info = (ItemInfo) icon.getTag();
        CellLayout.CellInfo cellInfo = new CellLayout.CellInfo();
        cellInfo.view = icon;
        cellInfo.cellX = info.cellX;
        cellInfo.cellY = info.cellY;
        cellInfo.screenId = info.screen;
        workspace.dragInfo = cellInfo;
        assertTrue(launcher.dragController.startDragFromView(icon, workspace, 0, new DragState()));
        workspace.getCurrentCellLayout().markCellsUnoccupied(icon);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View uninstall = launcher.dropTargetBar.getUninstallDropTarget();
        assertTrue(uninstall.isShown());
        drag(launcher, MotionEvent.ACTION_MOVE, uninstall);
        drag(launcher, MotionEvent.ACTION_UP, uninstall);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("com.example.mail", started.getData().getSchemeSpecificPart());
    }
}
