/*
 * Lays out the all-apps search bar in two modes, tracked by the search_bar_show_color_filter view
 * tag. One is a wide bar with a fake search box; the other shrinks the bar to one button size
 * beside a RadioGroup of color filter buttons. setColorFilterShown switches modes instantly, and
 * animateColorFilterCollapse animates back to the wide mode through SearchBarWidthUpdater.
 * setupColorFilterView builds a radio button per color type, each wired to a
 * ColorFilterClickListener that calls selectColorType or resetColorType to push the color into
 * AlphabeticalAppsList. setUp must supply the container before clicks arrive, because onClick
 * reads allAppsContainer without a null check.
 */
package com.miui.home.launcher.search;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mi.android.go.globallauncher.R;
import com.mi.event.Event;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.allapps.AllAppsSearchController;
import com.miui.home.launcher.allapps.AlphabeticalAppsList;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.graphics.ColorFilterUtils;

import java.util.TreeSet;

public class SearchBarContainerView extends FrameLayout implements View.OnClickListener {
    public View searchBar;
    public View searchBoxFake;
    public RadioGroup colorFilterGroup;
    private View searchIcon;

    /**
     * Copied from the preference switch in onFinishInflate. It gates whether the filter is shown
     * on attach and whether it is collapsed on search-bar clicks.
     */
    public boolean colorFilterEnabled;
    /**
     * Runs the collapse animation; onClick ignores taps while it or previousAnimatorSet is
     * running.
     */
    public AnimatorSet colorFilterAnimatorSet;
    public AnimatorSet previousAnimatorSet;

    public AllAppsSearchController allAppsPage;
    private AllAppsContainerView allAppsContainer;
    /**
     * Current color type, with 0 meaning no filter. ColorFilterClickListener reads it to decide
     * whether to toggle off.
     */
    int selectedColorType = 0;
    private boolean parentAllowColorFilter = false;
    /**
     * Animation timings in milliseconds. animateColorFilterCollapse scales each one by how much
     * width remains to animate.
     */
    public int searchBarDuration = 375;
    public int alphaDuration = 150;
    public int alphaStartDelay = 225;
    public int childStaggerDelay = 50;


    public SearchBarContainerView(Context context) {
        this(context, null);
    }

    public SearchBarContainerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public SearchBarContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before any click, since onClick and the color methods dereference allAppsContainer.
     */
    public void setUp(AllAppsSearchController allAppsSearchController, AllAppsContainerView allAppsContainer) {
        allAppsPage = allAppsSearchController;
        this.allAppsContainer = allAppsContainer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchBar = findViewById(R.id.search_bar);
        searchBoxFake = findViewById(R.id.search_box_fake);
        colorFilterGroup = (RadioGroup) findViewById(R.id.color_filter_group);
        searchIcon = findViewById(R.id.search_icon);

        searchBar.setOnClickListener(this);
        searchBoxFake.setOnClickListener(this);

        colorFilterEnabled = DefaultPrefManager.sInstance.isAllAppsColorFilterSwitchOn();
        // Empty sets are created so that onClick can call isRunning before any animation has been
        // built.
        colorFilterAnimatorSet = new AnimatorSet();
        previousAnimatorSet = new AnimatorSet();
        // The tag starts false so that the Boolean unboxing in setColorFilterShown and
        // updateSearchBarPadding never meets null.
        setTag(R.id.search_bar_show_color_filter, false);
        updateMargins();
        // The container also listens to its own clicks, but onClick drops them because only
        // searchBar and searchBoxFake pass its view check.
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Filter mode appears on attach only when both the preference switch and the parent allow
        // it.
        if (colorFilterEnabled && parentAllowColorFilter) {
            setColorFilterShown(true);
        }
    }

    public final void showSearchPage() {
        // Without a controller from setUp, nothing is shown or logged.
        if (allAppsPage != null) {
            allAppsContainer.updateSearchResultView(allAppsPage);
            allAppsPage.showSearch();
            Event.create("Page_View").addParam("page_name", "search_result").log();
        }
    }

    public final void updateMargins() {
        int searchBarMarginTop = LauncherConfig.getSearchBarMargin(getContext());
        MarginLayoutParams searchBarLayoutParams = (MarginLayoutParams) searchBar.getLayoutParams();
        MarginLayoutParams colorFilterGroupLayoutParams = (MarginLayoutParams) colorFilterGroup.getLayoutParams();

        // The top and bottom margins of both the bar and the filter group are set to the
        // configured value only when the container's bottom padding differs from the bar's current
        // bottom margin. Left and right margins are kept.
        if (getPaddingBottom() != searchBarLayoutParams.bottomMargin) {
            searchBarLayoutParams.setMargins(searchBarLayoutParams.leftMargin, searchBarMarginTop, searchBarLayoutParams.rightMargin, searchBarMarginTop);
            colorFilterGroupLayoutParams.setMargins(colorFilterGroupLayoutParams.leftMargin, searchBarMarginTop, colorFilterGroupLayoutParams.rightMargin, searchBarMarginTop);
        }
    }

    @Override
    public void onClick(View view) {
        // A search already in progress on page 0 blocks the click, as do running animations, a
        // container transition, or a source other than the two search views.
        boolean pageIntercepted = allAppsContainer.mCurrentPageIndex == 0 && allAppsContainer.mAllAppsView.isSearching();
        if (!pageIntercepted
                && !colorFilterAnimatorSet.isRunning()
                && !previousAnimatorSet.isRunning()
                && (view == searchBoxFake || view == searchBar)
                && !allAppsContainer.isTransitionRunning()) {
            Event.create("Click_Search_Bar").log();
            // Filter mode is left without animation before the search page opens.
            if (colorFilterEnabled) {
                setColorFilterShown(false);
            }
            showSearchPage();
        }
    }


    public void setColorFilterEnabled(boolean enabled) {
        colorFilterEnabled = enabled;
    }

    public void setParentAllowColorFilter(boolean allow) {
        parentAllowColorFilter = allow;
    }

    public int getSelectedColorType() {
        return selectedColorType;
    }

    public final void setColorFilterShown(boolean show) {
        if (show) {
            // The tag guard makes repeated calls with the same value do nothing.
            if (!(Boolean) getTag(R.id.search_bar_show_color_filter)) {
                updatePadding();
                // Visible search results are hidden first in both directions.
                if (allAppsPage != null && allAppsPage.isResultsVisible()) {
                    allAppsPage.hideSearch(false);
                }

                searchBoxFake.setVisibility(GONE);
                // The bar shrinks to a single filter-button size, so the radio group fills the
                // rest of the row.
                int newWidth = getContext().getResources().getDimensionPixelSize(R.dimen.color_filter_button_size);
                ViewGroup.LayoutParams searchBarLayoutParams = searchBar.getLayoutParams();
                searchBarLayoutParams.width = newWidth;
                searchBar.setLayoutParams(searchBarLayoutParams);
                colorFilterGroup.setVisibility(VISIBLE);
                // The tag is set true before the padding update so that updateSearchBarPadding can
                // take its centered, narrow-mode branch.
                setTag(R.id.search_bar_show_color_filter, true);
                updateSearchBarPadding(newWidth);
            }
        } else if ((Boolean) getTag(R.id.search_bar_show_color_filter)) {
            updatePadding();
            if (allAppsPage != null && allAppsPage.isResultsVisible()) {
                allAppsPage.hideSearch(false);
            }
            Resources resources = getContext().getResources();
            // Full width is the container width less a dp16 margin on each side, for example 1080
            // - 2 * 48 = 984 px.
            int fullWidth = this.getWidth() - resources.getDimensionPixelSize(R.dimen.dp16) * 2;
            ViewGroup.LayoutParams searchBarLayoutParams = searchBar.getLayoutParams();
            searchBarLayoutParams.width = fullWidth;
            searchBar.setLayoutParams(searchBarLayoutParams);
            searchBoxFake.setVisibility(View.VISIBLE);
            // Alpha is restored because animateColorFilterCollapse may have left the fake box at
            // 0.
            searchBoxFake.setAlpha(1);
            // INVISIBLE rather than GONE keeps the group in layout, so its width stays available
            // to setupColorFilterView.
            colorFilterGroup.setVisibility(View.INVISIBLE);


            setTag(R.id.search_bar_show_color_filter, false);
            // With the tag now false, the padding falls back to the dp14 default.
            updateSearchBarPadding(fullWidth);
        }
    }

    public void setupColorFilterView(AlphabeticalAppsList mAlphaOfAllApps) {
        if (colorFilterGroup != null) {
            // Buttons are rebuilt from scratch on each call.
            colorFilterGroup.removeAllViews();
            TreeSet<Integer> colorSet = ColorFilterUtils.getColorTypes();
            // Each color gets an equal slot of the group's inner width. For example, width 700
            // with 20 px padding on each side and 7 types gives (700 - 40) / 7 = 94 px.
            int width = (colorFilterGroup.getWidth() - colorFilterGroup.getPaddingStart() - colorFilterGroup.getPaddingEnd()) / colorSet.size();
            int height = getResources().getDimensionPixelSize(R.dimen.color_filter_button_size);
            int defaultButtonSize = getResources().getDimensionPixelSize(R.dimen.dp40);
            // The button drawable is at most the button size and never wider than one slot
            int drawableSize = height;
            if (width <= height) {
                drawableSize = width;
            }

            // A group not yet laid out yields a slot of 0 or less, so dp40 is used instead.
            if (drawableSize <= 0) {
                drawableSize = defaultButtonSize;
            }

            for (Integer color : colorSet) {
                RadioButton colorRadioButton = new RadioButton(getContext());
                // Layout params use the slot width rather than drawableSize, so each button spans
                // its whole slot.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                colorRadioButton.setLayoutParams(layoutParams);
                colorRadioButton.setBackground(null);


                int colorRes = R.color.all_apps_color_filter_none;
                // Each type maps to its color resource and becomes the button id, which lets
                // RadioGroup.check(color) find it. A type outside 0 to 6 keeps the none color and
                // gets no id.
                switch (color) {
                    case 1:
                        colorRes = R.color.all_apps_color_filter_red;
                        colorRadioButton.setId(1);
                        break;
                    case 2:
                        colorRes = R.color.all_apps_color_filter_yellow;
                        colorRadioButton.setId(2);
                        break;
                    case 3:
                        colorRes = R.color.all_apps_color_filter_green;
                        colorRadioButton.setId(3);
                        break;
                    case 4:
                        colorRes = R.color.all_apps_color_filter_blue;
                        colorRadioButton.setId(4);
                        break;
                    case 5:
                        colorRes = R.color.all_apps_color_filter_purple;
                        colorRadioButton.setId(5);
                        break;
                    case 6:
                        colorRes = R.color.all_apps_color_filter_black;
                        colorRadioButton.setId(6);
                        break;
                    case 0:
                        colorRes = R.color.all_apps_color_filter_none;
                        colorRadioButton.setId(0);
                        break;
                }

                Drawable selected;
                Drawable unselected;

                // Type 0 uses its own untinted drawables. Every other type shares one dot
                // drawable, tinted through a single-state ColorStateList whose empty state set
                // matches all states.
                if (color == 0) {
                    selected = getResources().getDrawable(R.drawable.color_filter_none_selected);
                    unselected = getResources().getDrawable(R.drawable.color_filter_none);
                } else {
                    selected = getResources().getDrawable(R.drawable.color_filter_dot_selected);
                    unselected = getResources().getDrawable(R.drawable.color_filter_dot);
                    int colorResolved = ContextCompat.getColor(getContext(), colorRes);
                    colorRadioButton.setButtonTintList(new ColorStateList(new int[][]{new int[0]}, new int[]{colorResolved}));
                }

                StateListDrawable mStateListDrawable = new StateListDrawable();
                // The checked state is added first because StateListDrawable uses the first
                // matching entry, and the empty set is the catch-all. Both images are rasterized
                // at drawableSize.
                mStateListDrawable.addState(new int[]{android.R.attr.state_checked}, createScaledDrawable(selected, drawableSize, drawableSize));
                mStateListDrawable.addState(new int[0], createScaledDrawable(unselected, drawableSize, drawableSize));
                colorRadioButton.setButtonDrawable(mStateListDrawable);
                // Each listener captures its color and the apps list, so a tap toggles this color
                // through selectColorType or resetColorType.
                colorRadioButton.setOnClickListener(new ColorFilterClickListener(this, color, mAlphaOfAllApps));
                colorFilterGroup.addView(colorRadioButton);
            }

            // Every rebuild starts unfiltered, with the none button checked and the reset applied
            // synchronously.
            resetColorType(mAlphaOfAllApps, false);
            updatePadding();
            updateSearchBarPadding(getResources().getDimensionPixelSize(R.dimen.color_filter_button_size));
        }
    }


    private Drawable createScaledDrawable(Drawable drawable, int width, int height) {
        // Rasterizes the drawable into a fresh bitmap of the given size. An opacity of -1 gets
        // RGB_565 without alpha; any other value gets ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Records the type, adjusts prefetch, applies the filter to the apps list, refreshes scrolling
     * and checks the matching radio button. With isFirstClick true, the filter is posted to the
     * container's queue, so it runs after updateScrollState and the check below.
     */
    public final void selectColorType(final AlphabeticalAppsList mAlphaOfAllApps, final int color, final boolean isFirstClick) {
        selectedColorType = color;

        AllAppsContainerView container = allAppsContainer;
        boolean filtered = color != 0;
        // Item prefetch on the page-0 grid is on only while a color other than 0 is applied.
        if (container.mCurrentPageIndex == 0 && container.mAllAppsView != null
                && container.mAllAppsView.getCurrentRecyclerView() != null) {
            ((GridLayoutManager) container.mAllAppsView.getCurrentRecyclerView().getLayoutManager()).setItemPrefetchEnabled(filtered);
        }

        if (isFirstClick) {
            allAppsContainer.post(() -> mAlphaOfAllApps.setColorFilter(color));
        } else {
            mAlphaOfAllApps.setColorFilter(color);
        }

        allAppsContainer.updateScrollState();
        // Clearing first makes check run its full update even when the group already holds that
        // id.
        colorFilterGroup.clearCheck();
        colorFilterGroup.check(color);
    }

    public final void resetColorType(AlphabeticalAppsList mAlphaOfAllApps, boolean isFirstClick) {
        // Checks the none button, then selects type 0, which removes the filter.
        colorFilterGroup.clearCheck();
        colorFilterGroup.check(0);
        selectColorType(mAlphaOfAllApps, 0, isFirstClick);
    }

    public final void animateColorFilterCollapse() {
        // previousAnimatorSet is cancelled if present, and a new collapse set is built on every
        // call.
        if (previousAnimatorSet != null) {
            previousAnimatorSet.cancel();
        }
        colorFilterAnimatorSet = new AnimatorSet();
        int oldWidth = searchBar.getWidth();
        int colorFilterWidth = getResources().getDimensionPixelSize(R.dimen.color_filter_button_size);
        Resources resources = getContext().getResources();
        int newWidth = getWidth() - resources.getDimensionPixelSize(R.dimen.dp16) * 2;
        // Scales the durations by the share of the width still to be covered
        float animationTimeFactor = ((float) (newWidth - oldWidth) / (newWidth - colorFilterWidth));
        // A bar already wider than the target gives a negative factor, so the full durations are
        // used. For example, target 984, button 144 and bar at 564 give 420 / 840 = 0.5, which
        // halves the durations to 187, 75 and 112 ms.
        if (animationTimeFactor < 0.0F) {
            animationTimeFactor = 1.0F;
        }
        ValueAnimator widthAnim = ValueAnimator.ofInt(oldWidth, newWidth);
        widthAnim.setDuration((long) (searchBarDuration * animationTimeFactor));
        // Each frame resizes the bar through SearchBarWidthUpdater.
        widthAnim.addUpdateListener(new SearchBarWidthUpdater(this));

        // The fake box is made visible here, before its alpha start value is read below.
        if (searchBoxFake.getVisibility() != View.VISIBLE) {
            searchBoxFake.setVisibility(View.VISIBLE);
            searchBoxFake.setAlpha(0);
        }
        // Fades the fake box in from its current alpha after the scaled alphaStartDelay.
        ObjectAnimator colorFilterGroupAlphaAnim = ObjectAnimator.ofFloat(searchBoxFake, "alpha", searchBoxFake.getAlpha(), 1.0F);
        colorFilterGroupAlphaAnim.setDuration((long) (alphaDuration * animationTimeFactor));
        colorFilterGroupAlphaAnim.setStartDelay((long) (alphaStartDelay * animationTimeFactor));

        // The group hides only when the width animation finishes; a cancel leaves it visible.
        widthAnim.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                colorFilterGroup.setVisibility(INVISIBLE);
            }

            public void onAnimationCancel(Animator animation) {
                colorFilterGroup.setVisibility(VISIBLE);
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });

        for (int i1 = 0; i1 < colorFilterGroup.getChildCount(); ++i1) {
            View colorButton = colorFilterGroup.getChildAt(i1);
            // Durations fall with the index. With 7 buttons and factor 1, the first takes 7 * 50 =
            // 350 ms and the last 50 ms, while each button fades to 0 and shrinks to a third.
            int timeFactor = (int) (childStaggerDelay * (colorFilterGroup.getChildCount() - i1) * animationTimeFactor);
            ObjectAnimator colorButtonAlphaAnim = ObjectAnimator.ofFloat(colorButton, "alpha", colorButton.getAlpha(), 0);
            colorButtonAlphaAnim.setDuration(timeFactor);
            ObjectAnimator colorButtonScaleXAnim = ObjectAnimator.ofFloat(colorButton, "scaleX", colorButton.getScaleX(), 0.33F);
            colorButtonScaleXAnim.setDuration(timeFactor);
            ObjectAnimator colorButtonScaleYAnim = ObjectAnimator.ofFloat(colorButton, "scaleY", colorButton.getScaleY(), 0.33F);
            colorButtonScaleYAnim.setDuration(timeFactor);
            colorFilterAnimatorSet.playTogether(colorButtonAlphaAnim, colorButtonScaleXAnim, colorButtonScaleYAnim);
        }

        // All animations start together, so only their delays and durations order them.
        colorFilterAnimatorSet.playTogether(widthAnim);
        colorFilterAnimatorSet.playTogether(colorFilterGroupAlphaAnim);
        colorFilterAnimatorSet.start();
        // The tag is cleared when the collapse starts, not when it ends.
        setTag(R.id.search_bar_show_color_filter, false);
    }

    public final void updatePadding() {
        // Gives the bar the container's vertical padding and zero horizontal padding. Callers then
        // set the horizontal padding through updateSearchBarPadding.
        searchBar.setPadding(0, getPaddingTop(), 0, getPaddingBottom());
    }

    public final void updateSearchBarPadding(int currentWidth) {
        int defaultPadding = getResources().getDimensionPixelSize(R.dimen.dp14);
        // Skipped until searchIcon has been measured, which leaves the current padding in place.
        if (searchIcon.getWidth() != 0) {
            // Padding that centers the icon; for example, width 144 and icon 48 give 48 on each
            // side. It is used only in filter mode and only when smaller than the dp14 default.
            int padding = (currentWidth - searchIcon.getWidth()) / 2;
            if ((boolean) getTag(R.id.search_bar_show_color_filter) && padding < defaultPadding) {
                searchBar.setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
            } else {
                searchBar.setPadding(defaultPadding, getPaddingTop(), defaultPadding, getPaddingBottom());
            }

        }
    }
}
