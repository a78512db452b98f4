/*
 * Draws one day's cell of a multi-day temperature curve: a dot at the centre at this day's
 * temperature, plus curves to the left and right edges. Each edge point sits halfway in height
 * between this day and its neighbour. setCurveData sets the range, the three temperatures, a
 * colour and lineState, then redraws. setDashItem changes dashing without redrawing. A neighbour
 * of 888 leaves that side blank.
 */
package com.quavafen.weather.module.weather.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.xmiles.sceneadsdk.util.display.DisplayUtils;

/**
 * 15日多天气温曲线
 */
public class FifTemperatureView extends View {
    private Paint fillPaint;
    private Paint linePaint;
    private Paint dotPaint;
    private int currentY;

    private boolean dashEnabled = false;
    /**
     * A starting range of 0 to 1 keeps the divisor in temperatureToY non-zero before data arrives.
     */
    private int maxTemp = 1;
    private int minTemp = 0;
    private int currentTemp = 0;
    private int nextTemp = 0;
    private int prevTemp = 0;

    /**
     * lineState 1 lets the left side be dashed; lineState 0 lets the right side and the dot be
     * dashed or faded; either needs dashEnabled.
     */
    private int lineState = 0;
    private int topPadding = 8;    //最高温离顶部距离
    private int bottomPadding = 20;   //最底部离底部距离
    private int labelOffset = 5;  //温度字体离最顶部圆心点

    public FifTemperatureView(Context context) {
        this(context, null);
    }

    public FifTemperatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public FifTemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        topPadding = DisplayUtils.dip2px(4.0F);
        bottomPadding = DisplayUtils.dip2px(10.0F);
        labelOffset = DisplayUtils.dip2px(5.0F);

        fillPaint = new Paint();
        linePaint = new Paint();
        dotPaint = new Paint();

        dotPaint.setStrokeWidth(DisplayUtils.dip2px(2.0F));
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.STROKE);

        linePaint.setStrokeWidth(DisplayUtils.dip2px(1.0F));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);

        fillPaint.setColor(Color.parseColor("#FFFF8000"));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    public final void setCurveData(String color, int maxT, int minT, int prevT, int currentT,
                                   int nextT, int lineState) {
        this.prevTemp = prevT;
        this.maxTemp = maxT;
        this.minTemp = minT;
        this.currentTemp = currentT;
        this.nextTemp = nextT;
        this.lineState = lineState;

        fillPaint.setColor(Color.parseColor(color));

        linePaint.setColor(Color.parseColor(color));
        dotPaint.setColor(Color.parseColor(color));
        dotPaint.setAlpha(10);

        invalidate();
    }


    public void setDashItem(boolean dash) {
        this.dashEnabled = dash;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        currentY = temperatureToY(currentTemp);

        //绘制左侧曲线,888 表示无数据
        if (prevTemp != 888) {

            // lineState 1 dashes the left half at alpha 125 when dashing is enabled. Anything else
            // draws it solid, whatever an earlier draw left on the paint.
            if (lineState == 1 && dashEnabled) {
                linePaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
                linePaint.setAlpha(125);
            } else {
                linePaint.setAlpha(255);
                linePaint.setPathEffect(null);
            }

            // The edge point is the midpoint of both days' heights, so the neighbouring cell's
            // edge meets it at the same y when both cells share height and range.
            int startY = (temperatureToY(prevTemp) + currentY) / 2;
            int endX = getWidth() / 2;
            int endY = currentY;

            if (currentTemp != prevTemp) {
                Path path = new Path();
                path.moveTo(0, startY);
                // The control point is a quarter of the way across at the dot's height, so the
                // curve flattens as it reaches the dot.
                path.quadTo(endX / 2, endY, endX, endY);
                canvas.drawPath(path, linePaint);
                if (lineState != 1) {
                    startY += 8;
                    endY += 8;
                    path.moveTo(0, startY);
                    path.quadTo(endX / 2, endY, endX, endY);
                }
            } else {
                // Equal temperatures give equal heights, so a straight line replaces the curve.
                canvas.drawLine(0, startY, endX, endY, linePaint);
            }

        }

        //绘制右侧曲线
        if (nextTemp != 888) {

            // With lineState 0, only the dash effect may change here, so alpha and any effect left
            // by the left side or an earlier draw remain. Any other lineState draws this side
            // solid.
            if (lineState == 0) {
                if (dashEnabled) {
                    linePaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 8));
                }
            } else {
                linePaint.setAlpha(255);
                linePaint.setPathEffect(null);
            }

            int startX = getWidth() / 2;
            int startY = currentY;
            int endX = getWidth();
            int endY = (temperatureToY(nextTemp) + currentY) / 2;

            if (currentTemp != nextTemp) {
                Path path = new Path();
                path.moveTo(startX, startY);
                // endX − startX/2 is three quarters of the width, which puts the control point
                // halfway along this half at the dot's height.
                path.quadTo(endX - startX / 2, startY, endX, endY);
                canvas.drawPath(path, linePaint);

                if (lineState != 0) {
                    startY += 8;
                    endY += 8;
                    path.moveTo(startX, startY);
                    path.quadTo(endX - startX / 2, startY, endX, endY);
                }
            } else {
                canvas.drawLine(startX, startY, endX, endY, linePaint);
            }
        }

        // 绘制圆点
        currentY = temperatureToY(currentTemp);
        int centerX = getWidth() / 2;

        // The dot, 3 dp in radius, is drawn at alpha 100 when the right side may be dashed, and
        // opaque otherwise.
        if (lineState == 0 && dashEnabled) {
            fillPaint.setAlpha(100);
        } else {
            fillPaint.setAlpha(255);
        }

        canvas.drawCircle(centerX, currentY, DisplayUtils.dip2px(3.0F), fillPaint);
    }

    private int temperatureToY(int temp) {
        int result = 0;
        try {
            // Example: height 100, top 8, bottom 20, offset 5, range 10..30, temp 20 gives 92 −
            // 72·10/20 = 56, minus 5 = 51. Temp 30 gives 15 and temp 10 gives 87, so warmer days
            // sit higher. Integer division truncates.
            result = (getHeight() - topPadding) - (getHeight() - bottomPadding - topPadding) * (temp - minTemp) / (maxTemp - minTemp);
            return result - labelOffset;
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }
}
