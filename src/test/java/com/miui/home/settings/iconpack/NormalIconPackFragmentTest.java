/*
 * Checks that applying the launcher's own package as an icon pack, after a real pack was applied,
 * marks packs as off while the stored pack name becomes the launcher's package. chooseAndApply
 * builds a new fragment, fills its pack list and adapter by hand, and calls its item-click and
 * apply listeners directly, so no fragment lifecycle runs. IconPackManager is reached through
 * static calls, so what the first apply leaves is still there for the second.
 */
package com.miui.home.settings.iconpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ComponentName;
import android.view.LayoutInflater;
import android.view.View;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.util.LauncherConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NormalIconPackFragmentTest {

    /** Picks the first pack of the grid, then presses Apply. */
    private static void chooseAndApply(String... packages) {
        NormalIconPackFragment fragment = new NormalIconPackFragment();
        IconPackManager manager = IconPackManager.getInstance();
        fragment.packItems = new ArrayList<>();
        for (String pkg : packages) {
            // Each entry's component uses pkg as the package and pkg + ".Main" as the class.
            fragment.packItems.add(manager.new AppEntry(new ComponentName(pkg, pkg + ".Main"), null, pkg, false));
        }
        fragment.iconPackAdapter = new IconPackAdapter(fragment.packItems);
        // The click listener receives a freshly inflated icon_pack_item row as the clicked view.
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.icon_pack_item, null);
        // Position 0 selects the first and only entry; the parent view and id are not needed.
        fragment.onItemClickListener.onItemClick(null, row, 0, 0);
        fragment.onApplyClickListener.onClick(null);
    }

    @Test
    public void applyingTheSystemIconsTurnsPacksOff() {
        chooseAndApply("com.example.iconpack");
        chooseAndApply(LauncherConstants.LAUNCHER_COMPONENT.getPackageName());

        assertFalse(IconPackManager.isIconPackApplied());
        assertEquals(LauncherConstants.LAUNCHER_COMPONENT.getPackageName(), IconPackManager.getIconPackPackageName());
    }
}
