/*
 * Stand-in for the HoloGraphLibrary chart library (com.echo.holographlibrary), which no registry
 * serves: one line of a LineGraph, drawn through its points in order.
 */
package com.echo.holographlibrary;

import android.graphics.PathEffect;

import java.util.ArrayList;
import java.util.List;

public class Line {
    private final List<LinePoint> points = new ArrayList<LinePoint>();
    private int color = 0xff000000;
    private int strokeWidth = 6;
    private boolean showingPoints = true;
    private PathEffect pathEffect;

    public void addPoint(LinePoint point) {
        points.add(point);
    }

    public List<LinePoint> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /** Whether the dots of the points that show theirs are drawn. */
    public boolean isShowingPoints() {
        return showingPoints;
    }

    public void setShowingPoints(boolean showingPoints) {
        this.showingPoints = showingPoints;
    }

    public PathEffect getPathEffect() {
        return pathEffect;
    }

    /** For example a DashPathEffect for a dashed line. */
    public void setPathEffect(PathEffect pathEffect) {
        this.pathEffect = pathEffect;
    }
}
