/*
 * Draws a dotted line as a custom View. Style attributes set the stroke width, colour and
 * orientation, and the paint stamps a small circle every 10 px along whatever is drawn. Horizontal
 * mode strokes a row across the view's middle; vertical mode strokes a column at x = 0. setBgColor
 * recolours the dots and redraws.
 */
package com.quavafen.weather.module.weather.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.quavafen.weather.R;

/**
 * 虚线
 */
public class DashLineView extends View {
    /**
     * HORIZONTAL is never assigned, so it is 0, which is also the default read for the orientation
     * attribute.
     */
    public static int HORIZONTAL;
    public static int VERTICAL = 1;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int orientation;

    Path path = new Path();

    public DashLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle(context, attrs, defStyleAttr);
    }

    public DashLineView(Context context) {
        this(context, null);
    }

    public DashLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.DividerView, 0, 0);
        int strokeWidth, strokeColor;
        try {
            // The first two attributes are read and discarded. Only indexes 2 to 4 affect drawing,
            // defaulting to 3 px width, black and horizontal.
            typedArray.getDimensionPixelSize(0, 5);
            typedArray.getDimensionPixelSize(1, 5);
            strokeWidth = typedArray.getDimensionPixelSize(2, 3);
            strokeColor = typedArray.getColor(3, Color.BLACK);
            orientation = typedArray.getInt(4, HORIZONTAL);
        } finally {
            typedArray.recycle();
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(strokeColor);

        // The stamp is a circle of radius 2 around the origin. With an advance of 10 and phase 0,
        // a 300 px line gets about 30 dots, the first at its start.
        path.addCircle(0, 0, 2, Path.Direction.CW);

        mPaint.setPathEffect(new PathDashPathEffect(path, 10, 0, PathDashPathEffect.Style.ROTATE));
    }


    public void setBgColor(int bgColor) {
        mPaint.setColor(bgColor);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        //水平方向画横线,否则画竖线
        if (orientation == HORIZONTAL) {
            //  画横线
            float centerY = getHeight() * 0.5f;
            // Horizontal mode draws its dotted row at mid-height, by line and by path on the same
            // y. Vertical mode draws only along x = 0.
            canvas.drawLine(0, centerY, getWidth(), centerY, mPaint);

            // The path field first served as the dot stamp and is now reused for drawing, so reset
            // clears the circle before the line is built.
            path.reset();
            path.moveTo(0, centerY);
            path.lineTo(getWidth(), centerY);

            canvas.drawPath(path, mPaint);

        } else {
            // 画竖线
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(0, getHeight());

            canvas.drawPath(path, mPaint);
        }
    }
}
