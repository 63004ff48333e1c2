/*
 * Builds the layout customization screen: two seek-bar selectors pick a row count and an icon zoom
 * ratio, and a grid preview over the wallpaper shows the result live. Each selector change stores
 * the new value in a field and calls refreshPreview, which rebuilds the preview items and hands
 * the current count and scale to the PreviewAdapter. The wallpaper is scaled on an io thread by
 * WallpaperEmitter and delivered to BackgroundConsumer, with ColorConsumer as the fallback. The OK
 * button's ApplyClickListener reads the same package-private fields to save the layout.
 */
package com.miui.home.settings.customize;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.IconLoader;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.allapps.AlphabeticalAppsList;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.util.DimenUtil;
import com.miui.home.settings.NormalHomeSettingsActivity;
import com.miui.home.settings.customize.selector.SeekBarSelector;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class CustomizeFragment extends Fragment {
    /**
     * Selector index to cells per preview row: index 0 gives 3, index 2 gives 5.
     */
    static int[] rowCounts = new int[]{3, 4, 5};
    /**
     * Selector index to icon scale, five steps from 0.8 to 1.2.
     */
    static float[] iconZoomRatios = new float[]{0.8F, 0.9F, 1.0F, 1.1F, 1.2F};
    /**
     * One-element holder for the label of the selected icon size, written by the size listeners
     * and read when the layout is applied.
     */
    final String[] iconSizeLabels = new String[]{""};
    SeekBarSelector iconSizeSelector;
    float iconZoomRatio;
    LinearLayout previewContainer;
    int rowCount;
    private AlphabeticalAppsList itemLoader;
    private TextView okButton;
    private GridLayoutManager previewLayoutManager;
    private PreviewAdapter previewAdapter = new PreviewAdapter();
    private List<PreviewItem> previewItems = new ArrayList();
    private RecyclerView previewRecyclerView;
    private SeekBarSelector rowCountSelector;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.icon_customize_fragment, viewGroup, false);
        if (getActivity() != null) {
            ((NormalHomeSettingsActivity) getActivity()).setActionBarTitle(getString(R.string.customize_layout));
        }
        this.itemLoader = new AlphabeticalAppsList(MainApplication.getInstance());
        if (MainApplication.getLauncher() != null) {
            this.itemLoader.setAdapter(MainApplication.getLauncher().getAllAppsAdapter());
            // The launcher's apps, as the drawer's list gets them.
            this.itemLoader.setApps(MainApplication.getLauncher().getAllAppInfos());
        }
        // Top margin of action bar plus status bar height keeps the screen content below both.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.custom_action_bar_height) + DimenUtil.getStatusBarHeight(MainApplication.getInstance());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.setMargins(0, dimensionPixelSize, 0, 0);
        inflate.setLayoutParams(layoutParams);
        this.previewContainer = (LinearLayout) inflate.findViewById(R.id.customize_preview_container);
        this.previewRecyclerView = (RecyclerView) inflate.findViewById(R.id.preview_recycler_view);
        this.rowCountSelector = (SeekBarSelector) inflate.findViewById(R.id.icon_row_count_selector);
        this.iconSizeSelector = (SeekBarSelector) inflate.findViewById(R.id.icon_size_selector);
        this.okButton = (TextView) inflate.findViewById(R.id.btn_ok);
        // Preview height depends on the screen's aspect ratio.
        this.previewContainer.getLayoutParams().height = getPreviewHeight();
        this.rowCountSelector.setOnProgressChangedListener(new SeekBarSelector.OnProgressChangedListener() {
            @Override
            public final void onIndexDragged(int i) {
                // Clamp the index to the array, e.g. -1 becomes 0 and 7 becomes 2, so a stray
                // index cannot overflow rowCounts.
                if (i < 0) {
                    i = 0;
                } else if (i >= CustomizeFragment.rowCounts.length) {
                    i = CustomizeFragment.rowCounts.length - 1;
                }
                // Dragging and releasing do the same thing, so the preview follows the thumb while
                // it moves.
                CustomizeFragment.this.rowCount = CustomizeFragment.rowCounts[i];
                CustomizeFragment.this.refreshPreview();
            }

            @Override
            public final void onIndexReleased(int i) {
                if (i < 0) {
                    i = 0;
                } else if (i >= CustomizeFragment.rowCounts.length) {
                    i = CustomizeFragment.rowCounts.length - 1;
                }
                CustomizeFragment.this.rowCount = CustomizeFragment.rowCounts[i];
                CustomizeFragment.this.refreshPreview();
            }
        });
        this.iconSizeSelector.setOnProgressChangedListener(new SeekBarSelector.OnProgressChangedListener() {
            @Override
            public final void onIndexDragged(int i) {
                // Same clamping against the five zoom steps, e.g. 9 becomes 4.
                if (i < 0) {
                    i = 0;
                } else if (i >= CustomizeFragment.iconZoomRatios.length) {
                    i = CustomizeFragment.iconZoomRatios.length - 1;
                }
                CustomizeFragment.this.iconZoomRatio = CustomizeFragment.iconZoomRatios[i];
                CustomizeFragment.this.iconSizeLabels[0] = CustomizeFragment.this.iconSizeSelector.getLabel(i);
                CustomizeFragment.this.refreshPreview();
            }

            @Override
            public final void onIndexReleased(int i) {
                if (i < 0) {
                    i = 0;
                } else if (i >= CustomizeFragment.iconZoomRatios.length) {
                    i = CustomizeFragment.iconZoomRatios.length - 1;
                }
                CustomizeFragment.this.iconZoomRatio = CustomizeFragment.iconZoomRatios[i];
                CustomizeFragment.this.iconSizeLabels[0] = CustomizeFragment.this.iconSizeSelector.getLabel(i);
                CustomizeFragment.this.refreshPreview();
            }
        });
        this.okButton.setOnClickListener(new ApplyClickListener(this));
        // Start from the saved layout so the selectors open on the current values.
        this.rowCount = LauncherConfig.getColumnCount();
        this.iconZoomRatio = DefaultPrefManager.sInstance.getIconZoomRatio();
        // 3 selects index 0 and 4 selects index 1; any other count selects index 2, although
        // rowCount keeps the saved value until the user moves the selector.
        switch (this.rowCount) {
            case 3:
                this.rowCountSelector.setSelectedIndex(0);
                break;
            case 4:
                this.rowCountSelector.setSelectedIndex(1);
                break;
            default:
                this.rowCountSelector.setSelectedIndex(2);
                break;
        }
        // Exact float comparison against the same literals as iconZoomRatios; a saved ratio that
        // matches none of them leaves the size selector and label untouched.
        if (this.iconZoomRatio == 0.8F) {
            this.iconSizeSelector.setSelectedIndex(0);
            this.iconSizeLabels[0] = this.iconSizeSelector.getLabel(0);
        } else if (this.iconZoomRatio == 0.9F) {
            this.iconSizeSelector.setSelectedIndex(1);
            this.iconSizeLabels[0] = this.iconSizeSelector.getLabel(1);
        } else if (this.iconZoomRatio == 1.0F) {
            this.iconSizeSelector.setSelectedIndex(2);
            this.iconSizeLabels[0] = this.iconSizeSelector.getLabel(2);
        } else if (this.iconZoomRatio == 1.1F) {
            this.iconSizeSelector.setSelectedIndex(3);
            this.iconSizeLabels[0] = this.iconSizeSelector.getLabel(3);
        } else if (this.iconZoomRatio == 1.2F) {
            this.iconSizeSelector.setSelectedIndex(4);
            this.iconSizeLabels[0] = this.iconSizeSelector.getLabel(4);
        }
        // Scale the wallpaper on an io thread and handle the result on the main thread: success
        // goes to BackgroundConsumer, any error to ColorConsumer.
        Observable.create(new WallpaperEmitter(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BackgroundConsumer(this), new ColorConsumer(this));
        if (this.previewAdapter == null) {
            this.previewAdapter = new PreviewAdapter();
        }
        this.previewAdapter = new PreviewAdapter();
        loadPreviewItems();
        // Span count is rowCount cells per row, orientation 1 is vertical and not reversed;
        // vertical scrolling is turned off so the preview grid stays fixed.
        this.previewLayoutManager = new GridLayoutManager(MainApplication.getInstance(), this.rowCount, 1, false) {
            public final boolean canScrollVertically() {
                return false;
            }
        };
        this.previewRecyclerView.setLayoutManager(this.previewLayoutManager);
        this.previewRecyclerView.setAdapter(this.previewAdapter);
        // refreshPreview uses previewLayoutManager, so it has to run after the layout manager is
        // created.
        refreshPreview();
        return inflate;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Returns 0 while the fragment has no activity or is detached; otherwise, e.g., an 800x1280
     * screen has ratio 1.6, within 16:9, and gets 640 pixels.
     */
    final int getPreviewHeight() {
        int screenWidth = LauncherConfig.getScreenWidth();
        int screenHeight = LauncherConfig.getScreenHeight();
        if (getActivity() == null || !isAdded()) {
            return 0;
        }
        // On screens no taller than 16:9 the preview takes half the screen height
        if (((float) screenHeight) / ((float) screenWidth) <= 1.7777778f) {
            return (int) (((float) screenHeight) / 2.0f);
        }
        // Taller screens use a fixed height from resources.
        return getResources().getDimensionPixelSize(R.dimen.customize_preview_height);
    }

    /**
     * Rebuilds the preview items for the current rowCount and copies them into the adapter's own
     * list; icons missing on the app entries are loaded and stored back on them.
     */
    private void loadPreviewItems() {
        if (this.previewAdapter == null) {
            this.previewAdapter = new PreviewAdapter();
        }
        this.previewItems.clear();
        // Three rows of rowCount cells, e.g. 5 gives 15 items, or as many apps as there are.
        int previewCellCount = MainApplication.getLauncher() == null ? 0 : Math.min(this.rowCount * 3, this.itemLoader.mApps.size());
        // The icon loader is only fetched when there is something to show, so no launcher is
        // touched when the count is 0.
        IconLoader iconLoader = previewCellCount == 0 ? null : MainApplication.getLauncher().iconCache;
        for (int i = 0; i < previewCellCount; i++) {
            PreviewItem previewItem = new PreviewItem();
            ComponentAppInfo app = this.itemLoader.mApps.get(i);
            // An icon set on an earlier pass is reused, so only the first refresh pays for
            // resolving icons.
            if (app.iconDrawable == null) {
                Intent intent = app.intent;
                int itemType = app.itemType;
                // Without a resolved activity or an explicit component, the loader's default icon
                // is kept; itemType 1 is passed to loadResolveIcon as its flag.
                ResolveInfo resolveInfo = iconLoader.packageManager.resolveActivity(intent, 0);
                ComponentName intentCPN = intent.getComponent();
                Drawable drawable = iconLoader.defaultIcon;
                if (resolveInfo != null && intentCPN != null) {
                    drawable = iconLoader.loadResolveIcon(resolveInfo, itemType == 1);
                }
                app.setIcon(drawable);
            }
            previewItem.icon = app.iconDrawable;
            previewItem.title = app.getTitle(MainApplication.getInstance());
            this.previewItems.add(previewItem);
        }
        PreviewAdapter adapter = this.previewAdapter;
        List<PreviewItem> items = this.previewItems;
        if (items != null) {
            // The adapter list is replaced in place rather than shared with previewItems.
            adapter.items.clear();
            adapter.items.addAll(items);
        }
    }

    /**
     * Applies the current rowCount and iconZoomRatio to the preview: the item count follows
     * rowCount, so items are reloaded before the span count and scale change.
     */
    final void refreshPreview() {
        if (this.previewAdapter == null) {
            this.previewAdapter = new PreviewAdapter();
        }
        loadPreviewItems();
        this.previewLayoutManager.setSpanCount(this.rowCount);
        this.previewAdapter.iconScale = this.iconZoomRatio;
        this.previewAdapter.rowCount = this.rowCount;
        // Holders size their views only in their constructor from iconScale, so the layout manager
        // and adapter are cleared and set again before the data change is announced.
        this.previewRecyclerView.setLayoutManager(null);
        this.previewRecyclerView.setAdapter(null);
        this.previewRecyclerView.setLayoutManager(this.previewLayoutManager);
        this.previewRecyclerView.setAdapter(this.previewAdapter);
        this.previewAdapter.notifyDataSetChanged();
    }

}
