/*
 * Drives the all-apps search box. Text changes cancel or start searches through the
 * AppSearchHelper from the subclass's createSearchLoader, with results and visibility reported to
 * the SearchCallback. showSearch swaps the fake box for the real input and fades in the mask.
 * hideSearch clears the query and returns to the fake box, with or without animation. fadeToSearch
 * and fadeToApps cross-fade the apps view and the results. Every animation is stored in
 * currentAnimator and named by a tag on searchMask, which canStartAnimation checks. init must run
 * first, since it looks up the views and registers the listeners.
 */
package com.miui.home.launcher.allapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.mi.event.Event;
import com.miui.home.launcher.ActivityLauncher;
import com.miui.home.launcher.ExtendedEditText;
import com.miui.home.launcher.search.SearchResultContainerView;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.LauncherUtils2;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public abstract class AllAppsSearchController implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, ExtendedEditText.TextBackKeyListener {
    private String currentQuery;
    protected AlphabeticalAppsList adapter;
    public View searchContainer;
    /**
     * An optional view shown above the results (for example tabs); none is set for app search.
     */
    public View navigatorView;
    private View deleteIcon;
    Animator currentAnimator;
    private View fakeSearchBox;
    public ExtendedEditText searchInput;
    private AppSearchHelper searchLoader;
    private InputMethodManager inputMethodManager;
    private final String className = getClass().getSimpleName();
    View searchMask;
    private SearchResultContainerView resultContainer;
    private View searchBarContainer;
    private View resultRecyclerView;
    private SearchCallback callback;
    private View appsView;
    /**
     * Set by hideSearch so repeated hide requests are ignored until showSearch clears it.
     */
    private boolean isClosing;
    private final long showDuration = 300;
    private final long exitDuration = 220;
    private final long exitDelay = 50;
    private final long crossFadeDuration = 300;
    private final long fadeDuration = 150;
    private Launcher launcher;

    protected abstract AppSearchHelper createSearchLoader();

    public AllAppsSearchController() {
    }

    /**
     * view is the apps view that the fades act on. view2 is the search bar holding the fake box,
     * the real input and the delete icon, and the result mask and list are found inside the result
     * container.
     */
    public final void init(AlphabeticalAppsList alphabeticalAppsList, View view, View view2, SearchResultContainerView searchResultContainerView, Launcher launcher, SearchCallback searchCallback) {
        adapter = alphabeticalAppsList;
        callback = searchCallback;
        this.launcher = launcher;
        appsView = view;
        resultContainer = searchResultContainerView;
        searchBarContainer = view2;
        fakeSearchBox = view2.findViewById(R.id.search_box_fake);
        searchMask = searchResultContainerView.findViewById(R.id.search_result_mask);
        resultRecyclerView = searchResultContainerView.findViewById(R.id.search_result_recyclerview);
        searchInput = (ExtendedEditText) view2.findViewById(R.id.search_box_input);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnBackKeyListener(this);
        deleteIcon = view2.findViewById(R.id.delete_icon);
        deleteIcon.setOnClickListener(new SearchClearClickListener(this));
        // "input_method" is the platform's input method service name, used to hide the soft
        // keyboard.
        inputMethodManager = (InputMethodManager) searchInput.getContext().getSystemService("input_method");
        searchLoader = createSearchLoader();
    }

    @Override
    public void onClick(View view) {
        // A click closes search only when the input is blank after trimming; typed text keeps it
        // open.
        if (TextUtils.isEmpty(LauncherUtils2.trim(searchInput.getEditableText().toString()))) {
            hideSearch(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        currentQuery = editable.toString();
        // An empty query cancels any pending search, reports search hidden and hides the delete
        // icon (4 is INVISIBLE). Any other text cancels the pending search and starts a new one,
        // then shows the icon (0 is VISIBLE).
        if (currentQuery.isEmpty()) {
            searchLoader.cancelPendingSearch(true);
            callback.onSearchHidden();
            if (deleteIcon.getVisibility() != 4) {
                deleteIcon.setVisibility(4);
                return;
            }
            return;
        }
        searchLoader.cancelPendingSearch(false);
        searchLoader.search(currentQuery, callback);
        if (deleteIcon.getVisibility() != 0) {
            deleteIcon.setVisibility(0);
        }
    }

    /**
     * Reruns the last query, for example after the app list changes. It does nothing when the
     * query is empty or null, as it is after hideSearch.
     */
    public final void refreshSearch() {
        if (!TextUtils.isEmpty(currentQuery)) {
            searchLoader.cancelPendingSearch(false);
            searchLoader.search(currentQuery, callback);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 3 is the IME search action; any other action, or an empty box, returns false so default
        // editor handling continues.
        if (i != 3) {
            return false;
        }
        String obj = textView.getText().toString();
        if (obj.isEmpty()) {
            return false;
        }
        // Opens a market search for the typed text, tagged with the given package as its ref, and
        // targets that package when it is installed.
        ActivityLauncher.launchIntent(launcher, createMarketSearchIntent(obj, "com.xiaomi.mipicks"), null);
        Event.create("Enter_App_Store").addParam("source", "keyboard").log();
        return true;
    }

    public final void showSearch() {
        isClosing = false;
        // Visibility values used here: 0 is VISIBLE, 4 is INVISIBLE, 8 is GONE.
        if (resultContainer.getVisibility() != 0) {
            resultContainer.setVisibility(0);
        }
        if (searchInput.getVisibility() != 0) {
            searchInput.setVisibility(0);
        }
        if (fakeSearchBox.getVisibility() != 4) {
            fakeSearchBox.setVisibility(4);
        }
        // Sets showImeOnLayout to true when showKeyboard returns false.
        searchInput.showImeOnLayout = !searchInput.showKeyboard();
        // If the show fade is already running it is left alone; a different running animation is
        // cancelled first.
        if (canStartAnimation(R.id.anim_search_start)) {
            searchMask.setTag(R.id.anim_search_tag, Integer.valueOf(R.id.anim_search_start));
            ObjectAnimator animator = ObjectAnimator.ofFloat(searchMask, "alpha", 0.0f, 1.0f);
            searchMask.setAlpha(0.0f);
            currentAnimator = animator;
            animator.setDuration(300);
            animator.addListener(new SearchShowListener(this));
            animator.start();
        }
    }

    public final void hideSearch(boolean z) {
        if (!isClosing) {
            isClosing = true;
            // 33 is FOCUS_UP: focus moves off the input before its text is cleared.
            View focusSearch = searchInput.focusSearch(33);
            if (focusSearch != null) {
                focusSearch.requestFocus();
            }
            callback.onSearchHidden();
            // Clearing the text also runs afterTextChanged with an empty query, which cancels any
            // pending search.
            searchInput.setText("");
            currentQuery = null;
            callback.onSearchShown();
            hideKeyboard();
            // Without animation, the results and mask snap to transparent and the fake box returns
            // at once. With animation, SearchExitSubscriber starts the mask fade after 50 ms on
            // the main thread.
            if (!z) {
                resultContainer.getActionBarHolder().setAlpha(0.0f);
                resultRecyclerView.setAlpha(0.0f);
                searchMask.setAlpha(0.0f);
                if (searchMask.getVisibility() != 0) {
                    searchMask.setVisibility(0);
                }
                resetToFakeSearchBox();
            } else if (canStartAnimation(R.id.anim_search_exit)) {
                io.reactivex.Observable.timer(50L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SearchExitSubscriber(this));
            }
        }
    }

    /**
     * Returns false only when the running animation carries the same tag, so it is not restarted.
     * A running animation with a different tag is cancelled, which fires its cancel listener, and
     * true is returned. With nothing running, or no tag set, it returns true.
     */
    private boolean canStartAnimation(int i) {
        Animator animator = currentAnimator;
        if (animator != null) {
            if (animator.isRunning()) {
                Object tag = searchMask.getTag(R.id.anim_search_tag);
                if (tag != null) {
                    if (((Integer) tag).intValue() != i) {
                        currentAnimator.cancel();
                        return true;
                    }
                    return false;
                }
            }
        }
        return true;
    }

    public final void fadeToSearch() {
        // Runs only while the mask is visible. Apps fade out for 150 ms, then results fade in for
        // 150 ms, while the mask fades out over the same 300 ms.
        if (searchMask.getVisibility() == 0 && canStartAnimation(R.id.anim_search_fade_in)) {
            searchMask.setTag(R.id.anim_search_tag, Integer.valueOf(R.id.anim_search_fade_in));
            Animator ofFloat = ObjectAnimator.ofFloat(appsView, "alpha", 1.0f, 0.0f);
            ofFloat.setDuration(150);
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(resultRecyclerView, "alpha", 0.0f, 1.0f);
            ofFloat2.setDuration(150);
            ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(resultContainer.getActionBarHolder(), "alpha", 0.0f, 1.0f);
            ofFloat3.setDuration(150);
            ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(searchMask, "alpha", 1.0f, 0.0f);
            ofFloat4.setDuration(300);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(ofFloat, ofFloat2);
            AnimatorSet animatorSet2 = new AnimatorSet();
            currentAnimator = animatorSet2;
            animatorSet2.playTogether(ofFloat4, animatorSet);
            animatorSet2.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationCancel(Animator animator) {
                    if (searchMask.getVisibility() != 4) {
                        searchMask.setVisibility(4);
                    }
                    appsView.setAlpha(0.0f);
                    resultRecyclerView.setAlpha(1.0f);
                    resultContainer.getActionBarHolder().setAlpha(1.0f);
                    searchMask.setAlpha(0.0f);
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    if (searchMask.getVisibility() != 4) {
                        searchMask.setVisibility(4);
                    }
                }
            });
            animatorSet2.start();
        }
    }

    /**
     * The reverse of fadeToSearch: results fade out, then apps fade in, while the mask is shown and
     * fades to opaque.
     */
    public final void fadeToApps() {
        // The mask is made visible before the fade so it can cover the change.
        if (canStartAnimation(R.id.anim_search_fade_out)) {
            searchMask.setTag(R.id.anim_search_tag, Integer.valueOf(R.id.anim_search_fade_out));
            searchMask.setVisibility(0);
            Animator ofFloat = ObjectAnimator.ofFloat(appsView, "alpha", 0.0f, 1.0f);
            ofFloat.setDuration(150);
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(resultRecyclerView, "alpha", 1.0f, 0.0f);
            ofFloat2.setDuration(150);
            ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(resultContainer.getActionBarHolder(), "alpha", 1.0f, 0.0f);
            ofFloat3.setDuration(150);
            ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(searchMask, "alpha", 0.0f, 1.0f);
            ofFloat4.setDuration(300);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(ofFloat2, ofFloat);
            AnimatorSet animatorSet2 = new AnimatorSet();
            currentAnimator = animatorSet2;
            animatorSet2.playTogether(ofFloat4, animatorSet);
            animatorSet2.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationCancel(Animator animator) {
                    // Cancel snaps every view to the apps-shown state, the mirror of
                    // fadeToSearch's cancel handler.
                    if (searchMask.getVisibility() != 0) {
                        searchMask.setVisibility(0);
                    }
                    appsView.setAlpha(1.0f);
                    resultRecyclerView.setAlpha(0.0f);
                    resultContainer.getActionBarHolder().setAlpha(0.0f);
                    searchMask.setAlpha(1.0f);
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    if (searchMask.getVisibility() != 0) {
                        searchMask.setVisibility(0);
                    }
                }
            });
            animatorSet2.start();
        }
    }

    public final AlphabeticalAppsList getAdapter() {
        return adapter;
    }

    public final void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Undoes showSearch's view swap: results GONE, fake box VISIBLE, real input INVISIBLE.
     */
    final void resetToFakeSearchBox() {
        if (resultContainer.getVisibility() != 8) {
            resultContainer.setVisibility(8);
        }
        if (fakeSearchBox.getVisibility() != 0) {
            fakeSearchBox.setVisibility(0);
        }
        if (searchInput.getVisibility() != 4) {
            searchInput.setVisibility(4);
        }
    }

    public final boolean isResultsVisible() {
        return resultContainer.getVisibility() == 0;
    }

    public final Intent createMarketSearchIntent(String str, String str2) {
        Uri build = Uri.parse("market://search").buildUpon().appendQueryParameter("c", "apps").appendQueryParameter("q", str).appendQueryParameter("ref", str2).build();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(build);
        if (DeviceUtils.isPackageInstalled(launcher, str2)) {
            intent.setPackage(str2);
        }
        return intent;
    }

    @Override
    public final boolean onBackKey() {
        // Back closes search only when the input is blank and consumes the key; otherwise it
        // returns false so back is handled elsewhere.
        if (LauncherUtils2.trim(searchInput.getEditableText().toString()).isEmpty()) {
            hideSearch(true);
            return true;
        }
        return false;
    }

    /**
     * Receives search state changes and the matched component keys for a query string.
     */
    public interface SearchCallback {
        void onSearchHidden();

        void onSearchResults(String str, ArrayList<ComponentKey> arrayList);

        void onSearchShown();
    }
}
