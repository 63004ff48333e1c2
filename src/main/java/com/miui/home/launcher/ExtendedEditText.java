package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * An EditText that reports the back key before the IME consumes it, and can bring up the
 * keyboard once it has been laid out.
 */
public class ExtendedEditText extends EditText {
    /**
     * Set when showKeyboard could not open the IME yet; the next layout pass tries again.
     */
    public boolean showImeOnLayout;
    private TextBackKeyListener backKeyListener;

    public interface TextBackKeyListener {
        boolean onBackKey();
    }

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackKeyListener(TextBackKeyListener listener) {
        this.backKeyListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener sees the back key on release; when it consumes the key the IME never
        // gets it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && this.backKeyListener != null && this.backKeyListener.onBackKey()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.showImeOnLayout) {
            this.showImeOnLayout = false;
            showKeyboard();
        }
    }

    /**
     * Focuses the field and asks for the soft keyboard. Returns false when either step failed.
     */
    public boolean showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return requestFocus() && imm != null && imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }
}
