/*
 * Stand-in for the HoloGraphLibrary chart library (com.echo.holographlibrary), which no registry
 * serves: a point of a Line, with an optional label drawn beside it.
 */
package com.echo.holographlibrary;

public class LinePoint {
    private final float x;
    private final float y;
    private boolean showPoint = true;
    private TextProp yTextProp;

    public LinePoint(double x, double y) {
        this.x = (float) x;
        this.y = (float) y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isShowPoint() {
        return showPoint;
    }

    /** Whether the point's dot is drawn (its label is drawn either way). */
    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    public TextProp getYTextProp() {
        return yTextProp;
    }

    public void setYTextProp(TextProp textProp) {
        this.yTextProp = textProp;
    }

    /**
     * A label: its text, size, colour, background colour (0 = none) and its vertical distance in
     * pixels from the point (negative = above).
     */
    public static class TextProp {
        private String text;
        private float textPadding;
        private int textBgColor;
        private float textSize = 24f;
        private int textColor = 0xff000000;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public float getTextPadding() {
            return textPadding;
        }

        public void setTextPadding(float textPadding) {
            this.textPadding = textPadding;
        }

        public int getTextBgColor() {
            return textBgColor;
        }

        public void setTextBgColor(int textBgColor) {
            this.textBgColor = textBgColor;
        }

        public float getTextSize() {
            return textSize;
        }

        public void setTextSize(float textSize) {
            this.textSize = textSize;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }
}
