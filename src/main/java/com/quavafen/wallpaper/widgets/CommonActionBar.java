/*
 * A LinearLayout that inflates view_common_action_bar into itself and keeps references to its back
 * button, title and right button. Pages set the title, the back icon and one click listener shared
 * by both buttons.
 */
package com.quavafen.wallpaper.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavafen.wallpaper.R;

/**
 * The pages' top bar: a back button, a title and a right button (the FAQ entry).
 */
public class CommonActionBar extends LinearLayout {

    private final ImageView backButton;
    private final TextView titleView;
    private final TextView rightButton;

    public CommonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as root attaches the layout's views as children, so the findViewById calls
        // below can find them; the layout must contain all three ids.
        LayoutInflater.from(context).inflate(R.layout.view_common_action_bar, this);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        rightButton = findViewById(R.id.btn_action_right);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The page's listener gets the clicks of both buttons and tells them apart by id.
     */
    public void setBackButtonOnClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
        rightButton.setOnClickListener(listener);
    }

    public void setBackButtonImg(int resId) {
        backButton.setImageResource(resId);
    }
}
