package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.transition.TransitionManager;
import com.miui.home.launcher.ui.Launcher;

/**
 * The page-transition picker. While it is shown the workspace runs the effect in use; a tap
 * switches it to the tapped effect and pages once to show it. The launcher stores the choice when
 * the picker closes.
 */
public class TransitionEffectThumbnailView extends ThumbnailView implements View.OnClickListener,
        EditModeListenerManager.ThemeAware {
    /** The transition types offered, in the order of R.array.transition_effect_entries. */
    private static final int[] EFFECT_TYPES = {1, 2, 3, 4, 5, 7, 8};
    private Launcher launcher;
    private final LayoutInflater inflater;

    public TransitionEffectThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransitionEffectThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.inflater = LayoutInflater.from(context);
        setScrollWholeScreen(false);
        setScreenLayoutMode(1);
        setFixedGap(getResources().getDimensionPixelSize(R.dimen.editing_entry_thumbnail_view_gap));
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void refreshItems() {
        removeAllScreens();
        Workspace workspace = this.launcher.workspace;
        // The editing transition stands in while editing; show the effect in use instead.
        int current = workspace.getScreenTransitionType() == 0 ? workspace.getPreviousScreenTransitionType()
                : workspace.getScreenTransitionType();
        workspace.pushScreenTransition(current);
        String[] names = getResources().getStringArray(R.array.transition_effect_entries);
        for (int i = 0; i < EFFECT_TYPES.length; i++) {
            View item = this.inflater.inflate(R.layout.thumbnail_item, this, false);
            item.setTag(Integer.valueOf(EFFECT_TYPES[i]));
            item.setOnClickListener(this);
            ((TextView) item.findViewById(R.id.title)).setText(names[i]);
            item.setSelected(EFFECT_TYPES[i] == current);
            EditModeListenerManager.applyTheme(item, true);
            addView(item);
        }
        refreshIcons();
    }

    @Override
    protected void refreshIcons() {
        for (int i = 0; i < getScreenCount(); i++) {
            View item = getScreen(i);
            ImageView icon = (ImageView) item.findViewById(R.id.icon);
            icon.setImageResource(TransitionManager.transitionEffectIds[EFFECT_TYPES[i]]);
            ImageView background = (ImageView) item.findViewById(R.id.background);
            if (background != null) {
                background.setImageResource(ThumbnailAdapter.thumbnailBackgrounds[themeIndex]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!isShown()) {
            return;
        }
        int type = ((Integer) v.getTag()).intValue();
        Workspace workspace = this.launcher.workspace;
        workspace.pushScreenTransition(type);
        for (int i = 0; i < getScreenCount(); i++) {
            getScreen(i).setSelected(getScreen(i) == v);
        }
        // Page once, toward the side that has a screen, so the effect is seen.
        int index = workspace.getCurrentScreenIndex();
        workspace.snapToScreen(index + 1 < workspace.getScreenCount() ? index + 1 : Math.max(0, index - 1));
    }

    @Override
    public void updateTextColor() {
        themeIndex = EditModeListenerManager.isDarkMode() ? 1 : 0;
        EditModeListenerManager.applyTheme(this);
        refreshIcons();
    }
}
