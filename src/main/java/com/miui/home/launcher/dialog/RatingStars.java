/*
 * Holds star views and icon arrays that its owner wires up. Tapping a star selects it and every
 * star before it, shows one message for the last star and another for any other, and enables the
 * submit button.
 */
package com.miui.home.launcher.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;

public final class RatingStars {

    public String label;

    public ImageView[] stars;
    public int[] selectedIcons;
    public int[] unselectedIcons;
    
    public TextView titleView;
    public TextView messageView;
    public TextView submitButton;

    /**
     * -1 until a star is tapped, then the tapped index.
     */
    int selectedIndex = -1;

    public View.OnClickListener starClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finds the tapped view's index by identity; for example, the third of five stars
            // gives 2.
            int clickPos = 0;
            for (; clickPos < stars.length; clickPos++) {
                if (stars[clickPos] == v) {
                    break;
                }
            }

            selectedIndex = clickPos;

            RatingStars.this.select(v.getContext(), clickPos);
        }
    };

    private void select(Context context, int pos) {
        resetStars();
        for (int i = 0; i <= pos; i++) {
            // Every star up to pos gets selectedIcons[pos], the icon for the tapped position,
            // rather than the icon for its own index.
            stars[i].setImageResource(this.selectedIcons[pos]);
        }

        CharSequence displayLabel;
        if (pos == this.stars.length - 1) {
            displayLabel = context.getResources().getText(R.string.dialog_msg_score_perfect);
        } else {
            displayLabel = context.getResources().getText(R.string.dialog_msg_score_not_good);
        }

        messageView.setText(displayLabel);

        submitButton.setEnabled(true);
    }

    public void resetStars() {
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(unselectedIcons[i]);
        }
    }
}
