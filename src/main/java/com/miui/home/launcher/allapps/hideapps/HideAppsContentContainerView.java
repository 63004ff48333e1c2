/*
 * Hidden-apps content screen with an animated title bar (a title and left and right buttons) above
 * a switcher with two pages: page 0 lists the hidden apps and page 1 is a selection page.
 * onFinishInflate inflates both pages, adds them to the switcher and shows page 0. setUp then
 * gives both pages one elevation listener tied to the title bar. setPage swaps the title and
 * button patterns and starts or stops the pages, and currentPage routes the lifecycle and touch
 * callbacks to the visible page.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher.ViewFactory;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.allapps.HeaderElevationScrollListener;
import com.miui.home.launcher.util.HideAppsUtil;
import com.miui.home.launcher.util.LauncherUtils2;
import com.miui.home.launcher.widget.HideAppsContentSwitcher;
import com.miui.home.launcher.widget.TypefaceIconSwitcher;

import java.util.List;

public class HideAppsContentContainerView extends RelativeLayout implements UnlockViewCallback {
    public TextSwitcher titleSwitcher;
    public TypefaceIconSwitcher leftButton;
    public TypefaceIconSwitcher rightButton;
    public HideAppsContentSwitcher contentSwitcher;
    public HideAppsSelectView selectView;
    public HideAppsContentView contentView;
    private RelativeLayout titleBar;
    /**
     * Set in the constructor before inflation finishes, so onFinishInflate can use it.
     */
    Context context;

    /**
     * Stays -1 until showContentPage runs at the end of onFinishInflate; while it is -1, the
     * forwarding methods throw.
     */
    public int currentPage = -1;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleBar = (RelativeLayout) findViewById(R.id.hide_apps_title_bar);
        titleSwitcher = (TextSwitcher) findViewById(R.id.tv_title);
        leftButton = (TypefaceIconSwitcher) findViewById(R.id.btn_left);
        rightButton = (TypefaceIconSwitcher) findViewById(R.id.btn_right);

        titleSwitcher.setInAnimation(context, R.anim.hide_apps_titlebar_enter);
        leftButton.setInAnimation(context, R.anim.hide_apps_titlebar_enter);
        rightButton.setInAnimation(context, R.anim.hide_apps_titlebar_enter);
        titleSwitcher.setOutAnimation(context, R.anim.hide_apps_titlebar_exit);
        leftButton.setOutAnimation(context, R.anim.hide_apps_titlebar_exit);
        rightButton.setOutAnimation(context, R.anim.hide_apps_titlebar_exit);

        ViewFactory titleContentViewFactory = new TitleContentViewFactory(this);
        titleSwitcher.setFactory(titleContentViewFactory);
        leftButton.setFactory(new TitleBarButtonFactory(this));
        rightButton.setFactory(new TitleBarButtonAltFactory(this));
        leftButton.setOnClickListener(new BackClickListener(this));
        rightButton.setOnClickListener(new ActionClickListener(this));

        // Both pages are inflated without a parent, and the switcher adds them below.
        contentView = (HideAppsContentView) LayoutInflater.from(context).inflate(R.layout.hide_apps_content_view, null);
        selectView = (HideAppsSelectView) LayoutInflater.from(context).inflate(R.layout.hide_apps_select_view, null);
        contentSwitcher = (HideAppsContentSwitcher) findViewById(R.id.hide_apps_content_switcher);
        HideAppsContentSwitcher switcher = contentSwitcher;
        switcher.contentView = contentView;
        switcher.selectView = selectView;
        // -1 for both dimensions is MATCH_PARENT, so each page fills the switcher.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        // The index order must match the page numbers: 0 is the content view and 1 the select
        // view, as showPage and getCurrentView both assume.
        switcher.addView(contentView, 0, params);
        switcher.addView(selectView, 1, params);
        switcher.currentPage = 0;

        contentSwitcher.setInAnimation(context, R.anim.hide_apps_content_enter);
        contentSwitcher.setOutAnimation(context, R.anim.hide_apps_content_exit);

        // Sets currentPage to 0, so the forwarding methods work from here on.
        showContentPage();
    }

    public HideAppsContentContainerView(Context context) {
        this(context, null);
    }

    public HideAppsContentContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HideAppsContentContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
    }

    public final void showContentPage() {
        currentPage = 0;
        // Unlike setPage(0), this neither checks the current page nor starts or stops either page.
        titleSwitcher.setText(getResources().getString(R.string.hide_apps_content_view_title));
        leftButton.setPattern(-1);
        rightButton.setPattern(R.integer.add);
        contentSwitcher.showPage(0);
    }


    /**
     * With implicit false the text is set without animation through setCurrentText; with true,
     * setText plays the in and out animations.
     */
    public void setTitleText(String text, boolean implicit) {
        if (!implicit) {
            titleSwitcher.setCurrentText(text);
        } else {
            titleSwitcher.setText(text);
        }
    }

    public void setUp(AllAppsContainerView appsContainer) {
        // One listener is shared by both pages, so either page's scrolling drives the same title
        // bar.
        HeaderElevationScrollListener elevationController = new HeaderElevationScrollListener(titleBar);

        contentView.setUp(this, appsContainer, elevationController);
        selectView.setUp(this, appsContainer, elevationController);
    }

    public final void setPage(int page, boolean implicit) {
        // A request for the page already shown does nothing, so no start or stop calls are
        // repeated.
        if (currentPage == page) {
            return;
        }

        currentPage = page;
        // A request that is not implicit resets the title, both buttons and the content switcher
        // before the new page is shown.
        if (!implicit) {
            titleSwitcher.reset();
            leftButton.reset();
            rightButton.reset();
            contentSwitcher.reset();
        }

        switch (page) {
            case 0:
                // Stops the page being left before starting the one being entered.
                selectView.onStop();
                contentView.onStart();
                titleSwitcher.setText(getResources().getString(R.string.hide_apps_content_view_title));
                leftButton.setPattern(-1);
                rightButton.setPattern(R.integer.add);
                contentSwitcher.showPage(0);
                return;
            case 1:
                // Page 1 keeps the current title text; only the buttons and the content change.
                selectView.onStart();
                contentView.onStop();
                leftButton.setPattern(R.integer.quit);
                rightButton.setPattern(R.integer.complete);
                contentSwitcher.showPage(1);
                return;
            // Any other value is stored in currentPage and changes nothing shown.
            default:
                return;
        }
    }

    public void setApps(List<ComponentAppInfo> apps) {
        // The selection page gets every normal item, and the content page only the hidden ones
        // among them, so an app must pass both filters to be listed as hidden.
        List<ComponentAppInfo> filterNormalItems = LauncherUtils2.filterNormalItems(apps);
        selectView.setApps(filterNormalItems);

        List<ComponentAppInfo> filterHideItems = HideAppsUtil.filterHiddenItems(filterNormalItems);
        contentView.setApps(filterHideItems);
    }

    public List<ComponentAppInfo> getHideApps() {
        return contentView.getApps();
    }

    public void setHideApps(List<ComponentAppInfo> apps) {
        // Replaces the content page's list without any filtering.
        contentView.setApps(apps);
    }

    private UnlockViewCallback getCurrentView() {

        switch (currentPage) {
            case 0:
                return contentView;
            case 1:
                return selectView;
            default:
                throw new RuntimeException("Invalid page!");
        }
    }

    @Override
    public final void onStart() {
        getCurrentView().onStart();
    }

    @Override
    public final void onStop() {
        getCurrentView().onStop();
    }

    @Override
    public final void onEnter() {
        getCurrentView().onEnter();
    }

    @Override
    public final void onExit() {
        getCurrentView().onExit();
    }

    @Override
    public final boolean isInteractive() {
        return getCurrentView().isInteractive();
    }

    @Override
    public final boolean interceptTouchEvent(MotionEvent event) {
        return getCurrentView().interceptTouchEvent(event);
    }

    /**
     * True only while the selection page is the current page.
     */
    public final boolean isSelectMode() {
        return currentPage == 1;
    }
}
