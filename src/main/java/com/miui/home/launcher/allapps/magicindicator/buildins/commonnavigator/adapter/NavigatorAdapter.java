/*
 * Abstract source of navigator content: an item count, a title view per index and one indicator
 * view. Observers of its data register on the shared observable, and boundaries default to null.
 */
package com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.adapter;

import android.content.Context;
import android.database.DataSetObservable;

public abstract class NavigatorAdapter {

    public final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract PagerTitleView getPagerTitleView(Context context, int index);

    public abstract PagerIndicator getPagerIndicator(Context context);

    public int[] getBoundaries() {
        return null;
    }
}
