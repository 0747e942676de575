/*
 * Stand-in for the HoloGraphLibrary chart library (com.echo.holographlibrary), which no registry
 * serves: a view that draws its Lines on a Canvas, scaled to fit, with each line's colour, width
 * and path effect, the dots of the points that show them, the points' labels, and the x axis.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Each redraw and each lifted touch work out the same bounds, from all points of all lines or from
 * the set y range, and a span of zero is widened to one unit. Values are then mapped into the
 * view, inset by 16 dp on each side, with larger y drawn higher. Drawing runs in three passes so
 * that later ones sit on top: first the x axis at y = 0, clamped into the range, then every line's
 * path, then the dots and labels. A lifted touch reports the line and point index of the nearest
 * shown dot within 30 dp; with a listener set, every touch is consumed.
 */
public class LineGraph extends View {

    public interface OnPointClickedListener {
        void onClick(int lineIndex, int pointIndex);
    }

    private final List<Line> lines = new ArrayList<Line>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean rangeYSet;
    private float minY;
    private float maxY;
    private boolean showXAxis = true;
    private OnPointClickedListener listener;

    public LineGraph(Context context) {
        this(context, null);
    }

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void removeAllLines() {
        lines.clear();
        postInvalidate();
    }

    public void addLine(Line line) {
        lines.add(line);
        postInvalidate();
    }

    public List<Line> getLines() {
        return lines;
    }

    /** Fixes the y range shown; without it the range fits the points. */
    public void setRangeY(float min, float max) {
        rangeYSet = true;
        minY = min;
        maxY = max;
        postInvalidate();
    }

    public void setShowXAxis(boolean show) {
        showXAxis = show;
        postInvalidate();
    }

    public void setOnPointClickedListener(OnPointClickedListener listener) {
        this.listener = listener;
    }

    private float[] bounds() {
        float x0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y0 = Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
        for (Line line : lines) {
            for (LinePoint p : line.getPoints()) {
                x0 = Math.min(x0, p.getX());
                x1 = Math.max(x1, p.getX());
                y0 = Math.min(y0, p.getY());
                y1 = Math.max(y1, p.getY());
            }
        }
        if (rangeYSet) {
            y0 = minY;
            y1 = maxY;
        }
        if (x1 <= x0) {
            x1 = x0 + 1;
        }
        if (y1 <= y0) {
            y1 = y0 + 1;
        }
        return new float[]{x0, x1, y0, y1};
    }

    private float pad() {
        return 16 * density;
    }

    private float screenX(float[] b, float x) {
        return pad() + (x - b[0]) / (b[1] - b[0]) * (getWidth() - 2 * pad());
    }

    private float screenY(float[] b, float y) {
        return pad() + (b[3] - y) / (b[3] - b[2]) * (getHeight() - 2 * pad());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] b = bounds();
        if (lines.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (showXAxis) {
            float axisY = screenY(b, Math.max(b[2], Math.min(b[3], 0f)));
            linePaint.setColor(0xff888888);
            linePaint.setStrokeWidth(density);
            linePaint.setPathEffect(null);
            canvas.drawLine(pad(), axisY, getWidth() - pad(), axisY, linePaint);
        }
        for (Line line : lines) {
            Path path = new Path();
            List<LinePoint> points = line.getPoints();
            for (int i = 0; i < points.size(); i++) {
                float x = screenX(b, points.get(i).getX());
                float y = screenY(b, points.get(i).getY());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(line.getStrokeWidth());
            linePaint.setPathEffect(line.getPathEffect());
            canvas.drawPath(path, linePaint);
        }
        for (Line line : lines) {
            for (LinePoint p : line.getPoints()) {
                float x = screenX(b, p.getX());
                float y = screenY(b, p.getY());
                if (line.isShowingPoints() && p.isShowPoint()) {
                    fillPaint.setColor(line.getColor());
                    canvas.drawCircle(x, y, line.getStrokeWidth(), fillPaint);
                    fillPaint.setColor(0xffffffff);
                    canvas.drawCircle(x, y, line.getStrokeWidth() / 2f, fillPaint);
                }
                LinePoint.TextProp prop = p.getYTextProp();
                if (prop != null && prop.getText() != null && prop.getText().length() > 0) {
                    drawLabel(canvas, prop, x, y + prop.getTextPadding());
                }
            }
        }
    }

    private void drawLabel(Canvas canvas, LinePoint.TextProp prop, float cx, float cy) {
        textPaint.setTextSize(prop.getTextSize());
        textPaint.setColor(prop.getTextColor());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float halfWidth = textPaint.measureText(prop.getText()) / 2f;
        float halfHeight = (fm.descent - fm.ascent) / 2f;
        if (prop.getTextBgColor() != 0) {
            float margin = 4 * density;
            fillPaint.setColor(prop.getTextBgColor());
            canvas.drawRoundRect(new RectF(cx - halfWidth - margin, cy - halfHeight - margin,
                    cx + halfWidth + margin, cy + halfHeight + margin), margin, margin, fillPaint);
        }
        canvas.drawText(prop.getText(), cx, cy + halfHeight - fm.descent, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float[] b = bounds();
            float best = 30 * density;
            int bestLine = -1, bestPoint = -1;
            for (int l = 0; l < lines.size(); l++) {
                Line line = lines.get(l);
                for (int i = 0; i < line.getPoints().size(); i++) {
                    LinePoint p = line.getPoints().get(i);
                    if (!line.isShowingPoints() || !p.isShowPoint()) {
                        continue;
                    }
                    float d = (float) Math.hypot(screenX(b, p.getX()) - event.getX(), screenY(b, p.getY()) - event.getY());
                    if (d < best) {
                        best = d;
                        bestLine = l;
                        bestPoint = i;
                    }
                }
            }
            if (bestLine >= 0) {
                listener.onClick(bestLine, bestPoint);
            }
        }
        return true;
    }
}
