/*
 * Groups the pieces of the scrollbar chooser dialog. One holds weak links to the preference and
 * the dialog. The other is an adapter that draws the two choices, checks the one matching the
 * current setting and attaches a click listener to each row. The fragment builds the adapter first
 * and then fills dialogRefs, which the row listeners read when tapped.
 */
package com.miui.home.settings;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.dialog.CommonDialog;
import com.miui.home.launcher.util.LauncherUtils2;

import java.lang.ref.WeakReference;

public final class ScrollbarDialogHelper {

    static final class PreferenceDialogRef {
        /**
         * Held weakly, so these links alone do not keep the preference or the dialog from being
         * collected.
         */
        WeakReference<Preference> preference;
        WeakReference<CommonDialog> dialog;

        PreferenceDialogRef(Preference preference, CommonDialog dialog) {
            this.preference = new WeakReference<>(preference);
            this.dialog = new WeakReference<>(dialog);
        }
    }

    static final class ScrollbarAdapter extends ArrayAdapter {
        PreferenceDialogRef dialogRefs;

        ScrollbarAdapter(Context context, Object[] arrayobject) {
            // Each row uses the setting_scrollbar_item layout, with the choice text placed in its
            // R.id.text view.
            super(context, R.layout.setting_scrollbar_item, R.id.text, arrayobject);
        }

        public final View getView(int pos, View convertView, ViewGroup parent) {
            View view = super.getView(pos, convertView, parent);
            boolean abc = LauncherUtils2.isUseLetterFastScrollBar();
            // Row 0 is the letter scrollbar and row 1 the original one. With the letter bar on
            // only row 0 is checked, and with it off only row 1 is.
            boolean flag = (abc && pos == 0)
                    || (!abc && pos == 1);
            CheckedTextView checkedTextView = view.findViewById(R.id.text);
            CheckedTextView rightArrow = view.findViewById(R.id.right_arrow);
            checkedTextView.setChecked(flag);
            checkedTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.scrollbar_choose_dialog_text_color));
            // 0 is View.VISIBLE, so the arrow shows only on the checked row.
            rightArrow.setVisibility(flag ? 0 : View.INVISIBLE);
            // A fresh listener is attached on every bind because recycled views keep their
            // previous row's listener otherwise.
            view.setOnClickListener(new ScrollbarChoiceClickListener(this, pos));
            return view;
        }
    }

}
