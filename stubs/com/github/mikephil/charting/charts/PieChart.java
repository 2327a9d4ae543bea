// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart, written for PathMile
// from its callers; it is not the MPAndroidChart library itself.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Locale;

/**
 * A pie drawn with Canvas arcs in the data set's colours, with a hole in the middle. The first
 * slice starts at the top and slices follow clockwise. A tap on a slice highlights it and reports
 * it to the listener; a tap elsewhere clears the highlight and reports that nothing is selected.
 */
public class PieChart extends View {

    /** Angle where the first slice starts: the top of the circle. */
    private static final float START_ANGLE = 270f;
    /** How far a highlighted slice stands out, in dp. */
    private static final float SELECTION_SHIFT_DP = 8f;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private PieData data;
    private Highlight[] highlighted;
    private OnChartValueSelectedListener listener;
    private boolean touchEnabled = true;
    private boolean rotationEnabled = true;
    private boolean drawEntryLabels = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int transparentCircleAlpha = 100;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        slicePaint.setStyle(Paint.Style.FILL);
        holePaint.setStyle(Paint.Style.FILL);
        holePaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /** Whether the user may turn the pie by dragging; this stand-in never turns it. */
    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
        invalidate();
    }

    /** Radius of the hole, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
        invalidate();
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    /** Radius of the see-through ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
        invalidate();
    }

    /**
     * Highlights the slices whose index is each highlight's x; null or an empty array clears the
     * highlight. The listener is not told.
     */
    public void highlightValues(Highlight[] highs) {
        this.highlighted = highs != null && highs.length > 0 ? highs : null;
        invalidate();
    }

    /**
     * Grows the slices' sweep over durationX milliseconds and their radius over durationY.
     */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animatorX = ValueAnimator.ofFloat(0f, 1f);
        animatorX.setDuration(durationX);
        animatorX.addUpdateListener(animation -> {
            phaseX = (float) animation.getAnimatedValue();
            invalidate();
        });
        ValueAnimator animatorY = ValueAnimator.ofFloat(0f, 1f);
        animatorY.setDuration(durationY);
        animatorY.addUpdateListener(animation -> {
            phaseY = (float) animation.getAnimatedValue();
            invalidate();
        });
        animatorX.start();
        animatorY.start();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    /** Radius of a slice that is not highlighted, leaving room for a highlighted one to stand out. */
    private float radius() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0f, Math.min(width, height) / 2f - dp(SELECTION_SHIFT_DP));
    }

    private boolean isHighlighted(int index) {
        if (highlighted == null) {
            return false;
        }
        for (Highlight highlight : highlighted) {
            if (highlight != null && highlight.getX() == index) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, while MPAndroidChart draws its no-data text in the
        // chart's place.
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        float total = dataSet.getYValueSum();
        float radius = radius() * phaseY;
        if (total <= 0f || radius <= 0f) {
            return;
        }
        float cx = centerX();
        float cy = centerY();
        float shift = dp(SELECTION_SHIFT_DP);
        float angle = START_ANGLE;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            float sweep = 360f * Math.abs(dataSet.getEntryForIndex(i).getValue()) / total * phaseX;
            float sliceRadius = isHighlighted(i) ? radius + shift : radius;
            oval.set(cx - sliceRadius, cy - sliceRadius, cx + sliceRadius, cy + sliceRadius);
            slicePaint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, slicePaint);
            angle += sweep;
        }

        if (transparentCircleRadius > holeRadius && transparentCircleAlpha > 0) {
            holePaint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, holePaint);
        }
        holePaint.setAlpha(255);
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, holePaint);

        drawTexts(canvas, dataSet, total, cx, cy, radius);
    }

    /** Each slice's value, and its label when entry labels are on, at the middle of the slice. */
    private void drawTexts(Canvas canvas, PieDataSet dataSet, float total, float cx, float cy, float radius) {
        float textRadius = radius * (1f + holeRadius / 100f) / 2f;
        float angle = START_ANGLE;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            PieEntry entry = dataSet.getEntryForIndex(i);
            float sweep = 360f * Math.abs(entry.getValue()) / total * phaseX;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) (textRadius * Math.cos(middle));
            float y = cy + (float) (textRadius * Math.sin(middle));
            textPaint.setColor(dataSet.getValueTextColor());
            textPaint.setTextSize(dp(dataSet.getValueTextSize()));
            canvas.drawText(String.format(Locale.getDefault(), "%.1f", entry.getValue()), x, y, textPaint);
            String label = entry.getLabel();
            if (drawEntryLabels && label != null && !label.isEmpty()) {
                textPaint.setColor(Color.WHITE);
                canvas.drawText(label, x, y + textPaint.getTextSize(), textPaint);
            }
            angle += sweep;
        }
    }

    /** Index of the slice at (x, y) in the view, or -1 when the point is off the pie or in the hole. */
    private int sliceAt(float x, float y) {
        if (data == null || data.getDataSet() == null) {
            return -1;
        }
        PieDataSet dataSet = data.getDataSet();
        float total = dataSet.getYValueSum();
        float radius = radius();
        if (total <= 0f || radius <= 0f) {
            return -1;
        }
        float dx = x - centerX();
        float dy = y - centerY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance < radius * holeRadius / 100f || distance > radius + dp(SELECTION_SHIFT_DP)) {
            return -1;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        double fromStart = ((angle - START_ANGLE) % 360.0 + 360.0) % 360.0;
        float end = 0f;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            end += 360f * Math.abs(dataSet.getEntryForIndex(i).getValue()) / total;
            if (fromStart < end) {
                return distance > radius && !isHighlighted(i) ? -1 : i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        // Only the lifting finger is handled here, so a drag that ends over a slice also counts as
        // a tap and the pie never turns. MPAndroidChart's PieChart tells taps from drags and turns
        // the pie on a drag when rotation is enabled.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            tap(event.getX(), event.getY());
        }
        return true;
    }

    private void tap(float x, float y) {
        int index = sliceAt(x, y);
        if (index < 0) {
            highlightValues(null);
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        Highlight highlight = new Highlight(index, 0, -1);
        highlightValues(new Highlight[]{highlight});
        if (listener != null) {
            listener.onValueSelected(data.getDataSet().getEntryForIndex(index), highlight);
        }
    }
}
