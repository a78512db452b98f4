/*
 * Draws each distinct index letter in an equal slice of its height and maps touches back to
 * slices. setDataSource records the letters in first-seen order, with the list position where each
 * letter first appears. onTouchEvent scrolls the given LinearLayoutManager to that position and
 * updates the toast view, so setLayoutManager and setToastView must be called before the first
 * touch.
 */
package com.quavafen.wallpaper.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quavafen.stepaward.business.utils.DimensionUtils;
import com.quavafen.wallpaper.model.bean.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of the contacts' index letters. Touching a letter scrolls the list to its first contact and
 * shows the letter in the toast view until the finger lifts.
 */
public class IndexBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> letters = new ArrayList<>();
    /**
     * Parallel to letters: firstPositions.get(i) is the first list position of letters.get(i).
     */
    private final List<Integer> firstPositions = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private TextView toastView;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(DimensionUtils.dp2px(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setToastView(TextView toastView) {
        this.toastView = toastView;
    }

    /**
     * Takes the letters of the contacts, sorted by letter, with the position of each letter's first contact.
     */
    public void setDataSource(List<ContactInfo> contacts) {
        letters.clear();
        firstPositions.clear();
        for (int i = 0; i < contacts.size(); i++) {
            String letter = contacts.get(i).getIndexLetter();
            // Keeps only a letter's first appearance; letters A, A, B, # give [A, B, #] with
            // positions [0, 2, 3].
            if (!letters.contains(letter)) {
                letters.add(letter);
                firstPositions.add(i);
            }
        }
        invalidate();
    }

    private float letterHeight() {
        // Dividing by at least 1 avoids a division by zero when there are no letters.
        return (float) getHeight() / Math.max(letters.size(), 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = letterHeight();
        for (int i = 0; i < letters.size(); i++) {
            // The baseline goes half the text size below the slice's middle; with a 20 px slice
            // and 12 px text, slot 0 draws at 16.
            canvas.drawText(letters.get(i), getWidth() / 2f, height * i + (height + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            toastView.setVisibility(GONE);
            return true;
        }
        // Example: 20 px slices and y 45 give index 2. The cast truncates toward zero, so a y just
        // above the top still maps to 0.
        int index = (int) (event.getY() / letterHeight());
        if (index >= 0 && index < letters.size()) {
            // Offset 0 puts the letter's first contact at the top of the list.
            layoutManager.scrollToPositionWithOffset(firstPositions.get(index), 0);
            toastView.setText(letters.get(index));
            toastView.setVisibility(VISIBLE);
        }
        return true;
    }
}
