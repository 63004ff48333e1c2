/*
 * Grid picker of toggles. Confirming either writes the chosen toggle into the scene screen's
 * sprite data or, when there is no scene screen, adds a toggle shortcut. Every exit hides the
 * picker through the launcher. Items are built from the toggle ids, and each cell's tag holds its
 * id.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.upsidescene.SceneScreen;
import com.miui.home.launcher.upsidescene.data.FunctionInfo;
import com.miui.home.launcher.upsidescene.data.UpsideSceneData2;
import com.miui.launcher.utils.ToggleManagerUtils;

import java.util.List;

public class TogglesSelectView extends IconsSelectView{

    Launcher launcher;

    public TogglesSelectView(Context context, Launcher launcher) {
        super(context, false);
        this.launcher = launcher;
        List<Integer> list = ToggleManagerUtils.getAllToggles(this.launcher);
        // The Integer cast selects remove(Object), so the value 0 is removed, not the first
        // element.
        list.remove((Integer)0);
        ItemAdapter itemAdapter = new ItemAdapter(list);
        gridView.setAdapter(itemAdapter);
        gridView.setOnItemClickListener(itemAdapter);

        // Sets the title once, since this override ignores the selection.
        onSelectionChanged();
    }

    @Override
    protected final void onSelectionChanged() {
        title.setText(R.string.toggle_select_title);
    }

    @Override
    public final void onConfirm() {
        Launcher launcher = this.launcher;
        int id = (int) selectedTag;
        if(launcher.hasSceneScreen()){
            SceneScreen scene = launcher.getSceneScreen();
            UpsideSceneData2 spriteData;
            // Data for a sprite being created wins; otherwise the selected sprite's data is used.
            // With neither, the picker closes without changing anything.
            if (scene.newSpriteData != null) {
                spriteData = scene.newSpriteData;
            } else {
                if (scene.selectedSprite == null) {
                    this.launcher.hideTogglesSelect(false);
                    return;
                }
                spriteData = scene.selectedSprite.getSpriteData();
            }
            FunctionInfo.ToggleInfo screen;
            // Reuses the sprite's screen info if it already has type 7; otherwise a new type-7
            // info replaces it before the toggle string is written.
            if (spriteData.getScreenInfo().type == 7) {
                screen = (FunctionInfo.ToggleInfo) spriteData.getScreenInfo();
            } else {
                screen = (FunctionInfo.ToggleInfo)FunctionInfo.create(7);
                spriteData.screenInfo=screen;
            }
            screen.params.toggle = ToggleManagerUtils.getToggleStringFromId(id);
            // Only an existing sprite is refreshed, since new sprite data has no sprite view yet.
            if (spriteData != scene.newSpriteData) {
                scene.selectedSprite.refresh();
            }
            if (scene.isInEditMode()) {
                scene.editController.update();
            }
        } else {
            launcher.addToggleShortcut(id);
        }
        this.launcher.hideTogglesSelect(false);
    }

    @Override
    public final void onCancel() {
        launcher.hideTogglesSelect(true);
    }

    @Override
    protected final View getItemView(int position, View convertView, Object data) {
        int i = (Integer) data;
        if (convertView == null) {
            // Inflated with no root, so a reused convertView keeps its existing layout.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.free_style_apps_application,  null,
                    false);
        }

        TextView textView = convertView.findViewById(R.id.title);
        textView.setText(ToggleManagerUtils.getName(i));
        ViewGroup layout = (ViewGroup)convertView;
        boolean checked = gridView.isItemChecked(position);
        setSelectedBackground(layout,checked);
        textView.setCompoundDrawablesWithIntrinsicBounds(0,ToggleManagerUtils.getGeneralImage(i),0,0);
        // The tag carries the toggle id for this cell.
        convertView.setTag(i);
        return convertView;
    }
}
