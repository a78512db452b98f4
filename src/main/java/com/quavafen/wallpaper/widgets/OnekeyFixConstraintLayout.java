/*
 * A ConstraintLayout that slides itself down with translationY after a downward drag past the
 * touch slop, then slides back on expand(). Each change is reported to an optional listener.
 */
package com.quavafen.wallpaper.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quavafen.wallpaper.R;

/**
 * The fix tool's one-key panel. A swipe down folds it to its fling-up handle; expand() unfolds it.
 * The listener hears whether the panel is unfolded.
 */
public class OnekeyFixConstraintLayout extends ConstraintLayout {

    public interface OnDisplayListener {
        void onDisplayChanged(boolean displayed);
    }

    private OnDisplayListener onDisplayListener;
    private float downY;

    public OnekeyFixConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDisplayListener(OnDisplayListener listener) {
        onDisplayListener = listener;
    }

    public void expand() {
        setTranslationY(0);
        notifyDisplay(true);
    }

    private void fold() {
        // Shifting by the height minus the handle's bottom puts the handle's bottom edge at the
        // panel's old bottom; for example, a height of 600 and a handle bottom of 80 give 520.
        setTranslationY(getHeight() - findViewById(R.id.view_fling_up).getBottom());
        notifyDisplay(false);
    }

    private void notifyDisplay(boolean displayed) {
        if (onDisplayListener != null) {
            onDisplayListener.onDisplayChanged(displayed);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used so the panel's own translation does not skew the
            // distance.
            downY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && event.getRawY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            fold();
        }
        // Returning true for ACTION_DOWN is what makes the later ACTION_UP arrive here.
        return true;
    }
}
