/*
 * Builds dialogs from a Params bag that Builder fills. create() inflates either a caller's layout,
 * or a default layout with a title, a message and up to two buttons, then passes that view to
 * setContentView. setContentView wraps the view in a full-size FrameLayout and records its
 * measured size. The gravity given at construction is applied to the window in onCreate, together
 * with a full-width, wrap-height layout and dimming. Callers build with Builder, pass its params
 * to create(), may look up child views through contentView, and then call show().
 */
package com.miui.home.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;

public final class CommonDialog extends Dialog {
    /**
     * Plain holder shared by Builder and create(). In the text and layout resource fields, -1
     * means unset, while messageRes uses 0 for unset and message uses null or empty.
     */
    public static final class Params {
        public Context context;
        public int gravity = Gravity.BOTTOM;
        public int windowAnimations;
        public float dimAmount;

        public int titleRes;
        int messageRes;
        public String message;

        /**
         * With -1 the button stays as the default layout has it; any other value is used as a
         * string resource id and makes the button visible.
         */
        int positiveTextRes = -1;
        int negativeTextRes = -1;
        View.OnClickListener positiveListener;
        View.OnClickListener negativeListener;

        /**
         * When this is not -1, create() inflates this layout instead and skips all title, message
         * and button wiring.
         */
        int layoutRes = -1;

        public DialogInterface.OnShowListener onShowListener;
    }

    /**
     * Fluent setters that all write into one Params. Fields without a setter, such as message,
     * windowAnimations and onShowListener, are set on params directly before it goes to create().
     */
    public static final class Builder {
        public Params params = new Params();

        public Builder(Context context) {
            params.context = context;
        }

        public Builder setGravity(int gravity) {
            params.gravity = gravity;
            return this;
        }

        public Builder setPositiveButton(int textRes, View.OnClickListener onClickListener) {
            params.positiveTextRes = textRes;
            params.positiveListener = onClickListener;

            return this;
        }

        public Builder setNegativeButton(int textRes, View.OnClickListener onClickListener) {
            params.negativeTextRes = textRes;
            params.negativeListener = onClickListener;

            return this;
        }

        public Builder setTitle(int res) {
            params.titleRes = res;
            return this;
        }

        public Builder setMessage(int res) {
            params.messageRes = res;
            return this;
        }

        public Builder setLayout(int layoutRes) {
            params.layoutRes = layoutRes;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            params.dimAmount = dimAmount;
            return this;
        }
    }

    private int gravity;
    /**
     * Set by setContentView from the measured size of the view it was given.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * The caller's view, not the FrameLayout wrapper, so child views can be looked up after
     * create().
     */
    View contentView;

    /**
     * Builds the dialog but does not show it. The window exists once the Dialog is constructed, so
     * animations and dim can be set here, before show().
     */
    public static CommonDialog create(Params params) {
        final CommonDialog dialog = new CommonDialog(params.context, params.gravity);

        LayoutInflater inflater = LayoutInflater.from(params.context);

        if (params.windowAnimations != -1) {
            dialog.getWindow().setWindowAnimations(params.windowAnimations);
        }

        final View dm;
        if (params.layoutRes != -1) {
            dm = inflater.inflate(params.layoutRes, null);
        } else {
            dm = inflater.inflate(R.layout.common_dialog, null);

            // Counts the visible buttons so that split_line_1 is hidden unless both show. For
            // example, only a positive button gives a count of 1, and the line is gone.
            int buttonCount = 0;
            if (params.positiveTextRes != -1) {
                TextView positiveButton = dm.findViewById(R.id.btn_ok);
                // A click runs the caller's listener first, if there is one, and then dismisses,
                // so listeners need not dismiss the dialog themselves.
                positiveButton.setOnClickListener(v -> {
                    if (params.positiveListener != null) {
                        params.positiveListener.onClick(v);
                    }
                    dialog.dismiss();
                });
                positiveButton.setText(params.positiveTextRes);
                positiveButton.setVisibility(View.VISIBLE);
                buttonCount++;
            }
            if (params.negativeTextRes != -1) {
                TextView negativeButton = dm.findViewById(R.id.btn_cancel);
                negativeButton.setOnClickListener(v -> {
                    if (params.negativeListener != null) {
                        params.negativeListener.onClick(v);
                    }
                    dialog.dismiss();
                });
                negativeButton.setText(params.negativeTextRes);
                negativeButton.setVisibility(View.VISIBLE);
                buttonCount++;
            }
            if (buttonCount < 2) {
                dm.findViewById(R.id.split_line_1).setVisibility(View.GONE);
            }

            TextView titleView = dm.findViewById(R.id.txt_title);
            titleView.setText(params.titleRes);

            TextView msgView = dm.findViewById(R.id.txt_content);
            if (params.messageRes != 0) {
                msgView.setText(params.messageRes);
            }
            // Both message sources are applied in turn, so a non-empty string set second replaces
            // the resource text.
            if (!TextUtils.isEmpty(params.message) ) {
                msgView.setText(params.message);
            }
        }
        dialog.setContentView(dm);

        // dimAmount is 0 unless set, while onCreate still adds FLAG_DIM_BEHIND.
        float dimAmount = params.dimAmount;

        dialog.getWindow().setDimAmount(dimAmount);

        dialog.setOnShowListener(params.onShowListener);

        return dialog;
    }

    /**
     * Private so that dialogs come only from create(). Gravity is kept until onCreate, because the
     * window layout is applied there.
     */
    private CommonDialog(Context context, int gravity) {
        super(context, R.style.CommonDialogStyle);
        this.gravity = gravity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on the first show, after create() has set the content: full width, height wrapping
        // the content, anchored at the stored gravity.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(gravity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    @Override
    public void setContentView(int layoutResID) {
        // Routed through setContentView(View) so that layouts given by id also get the wrapper and
        // the size capture.
        View dm = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        setContentView(dm);
    }

    @Override
    public void setContentView(View view) {
        contentView = view;

        // The wrapper fills the window, while the content inside it is full width with wrapped
        // height.
        FrameLayout b = new FrameLayout(getContext());
        FrameLayout.LayoutParams bLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        b.setLayoutParams(bLp);
        b.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Measures the content at once, before it is attached to the window, so the two size
        // fields are set when this returns.
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentWidth = view.getMeasuredWidth();
        contentHeight = view.getMeasuredHeight();
        super.setContentView(b);
    }

    @Override
    public void show() {
        super.show();
    }
}
