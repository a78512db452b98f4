/*
 * Reserves space above each contact that starts a new index letter and paints a filled strip with
 * that letter into the space. It reads the same list the adapter shows, which must keep each
 * letter's contacts adjacent, as SystemUtils.getContacts returns them. getItemOffsets and onDraw
 * both use startsGroup, so the space and the strip always agree.
 */
package com.quavafen.wallpaper.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavafen.stepaward.business.utils.DimensionUtils;
import com.quavafen.wallpaper.model.bean.ContactInfo;

import java.util.List;

/**
 * Draws a header with the index letter above the first contact of each letter.
 */
public class ContactItemDecoration extends RecyclerView.ItemDecoration {

    private final List<ContactInfo> contacts;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int headerHeight;
    private final int textLeft;

    public ContactItemDecoration(Context context, List<ContactInfo> contacts) {
        this.contacts = contacts;
        headerHeight = DimensionUtils.dp2px(context, 28);
        textLeft = DimensionUtils.dp2px(context, 16);
        backgroundPaint.setColor(Color.parseColor("#F2F2F2"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(DimensionUtils.dp2px(context, 14));
    }

    private boolean startsGroup(int position) {
        // A row starts a group when it is first or its letter differs from the row above; with
        // letters A, A, B, rows 0 and 2 start groups.
        return position == 0 || !contacts.get(position).getIndexLetter().equals(contacts.get(position - 1).getIndexLetter());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position, such as ones being removed, get no header.
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
                // The header fills the offset directly above the child, from top minus
                // headerHeight down to top. The baseline is roughly centred: with a 28 px header
                // and 14 px text, it lies 7 px above the child's top.
                int bottom = child.getTop();
                canvas.drawRect(parent.getPaddingLeft(), bottom - headerHeight, parent.getWidth() - parent.getPaddingRight(), bottom, backgroundPaint);
                canvas.drawText(contacts.get(position).getIndexLetter(), textLeft, bottom - (headerHeight - textPaint.getTextSize()) / 2, textPaint);
            }
        }
    }
}
