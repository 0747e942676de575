/*
 * Holds a background resource id, a cancel-button flag and the screen areas of a next and a cancel
 * button, with each area kept as four corner points scaled by the picture size. ButtonScope turns
 * two pixel corners into four ButtonPoint objects, and HelpPagerDetail groups two scopes with the
 * background data. All three classes compare by content and give matching hash codes, built from
 * nested null-safe field checks, so instances can be compared or used as hash keys.
 */
package com.calrelix.support.helppager;

/**
 * Resource and button scopes of a {@link HelpPager}
 */
public class HelpPagerDetail {
    /**
     * Package-private with no getter, so code outside this package can only see it through
     * toString.
     */
    int backgroundResId;
    boolean hasCancelButton;
    ButtonScope nextButton;
    ButtonScope cancelButton;

    /**
     * @param backgroundResId help pager background's resource id
     * @param hasCancelButton does this help pager has cancel button
     * @param nextButton      scope of next button
     * @param cancelButton    scope of cancel button (can be null
     *                        if ${hasCancelButton} is false)
     */
    public HelpPagerDetail(int backgroundResId, boolean hasCancelButton, ButtonScope nextButton, ButtonScope cancelButton) {
        // References are stored as given, with no null check. A null cancelButton is handled by
        // equals, hashCode and toString.
        this.backgroundResId = backgroundResId;
        this.hasCancelButton = hasCancelButton;
        this.nextButton = nextButton;
        this.cancelButton = cancelButton;
    }

    public ButtonScope getCancelButton() {
        return cancelButton;
    }

    public ButtonScope getNextButton() {
        return nextButton;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o instanceof HelpPagerDetail) {
            HelpPagerDetail that = (HelpPagerDetail) o;
            // Scopes are compared null-safely, so two details that both lack a cancel scope can be
            // equal. The type test uses instanceof, not getClass.
            return this.backgroundResId == that.backgroundResId
                    && this.hasCancelButton == that.hasCancelButton
                    && (this.nextButton == null ? that.nextButton == null : this.nextButton.equals(that.nextButton))
                    && (this.cancelButton == null ? that.cancelButton == null : this.cancelButton.equals(that.cancelButton));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // This 31-multiplier chain runs over the same four fields that equals checks, so equal
        // objects get equal hashes. Integer overflow just wraps.
        int result = backgroundResId;
        result = 31 * result + (hasCancelButton ? 1 : 0);
        result = 31 * result + (nextButton != null ? nextButton.hashCode() : 0);
        result = 31 * result + (cancelButton != null ? cancelButton.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HelpPagerDetail{" +
                "backgroundResId=" + backgroundResId +
                ", hasCancelButton=" + hasCancelButton +
                ", nextButton=" + nextButton +
                ", cancelButton=" + cancelButton +
                '}';
    }


    /**
     * An x/y pair with no range check, so values fall outside 0..1 when a corner lies beyond the
     * picture.
     */
    public static class ButtonPoint {
        float pointX;
        float pointY;

        public ButtonPoint(float pointX, float pointY) {
            this.pointX = pointX;
            this.pointY = pointY;
        }

        @Override
        public boolean equals(Object o) {
            // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f. This
            // matches the floatToIntBits values that hashCode uses.
            return o instanceof ButtonPoint && Float.compare(pointX, ((ButtonPoint) o).pointX) == 0
                    && Float.compare(pointY, ((ButtonPoint) o).pointY) == 0;
        }

        @Override
        public int hashCode() {
            return 31 * Float.floatToIntBits(pointX) + Float.floatToIntBits(pointY);
        }

        @Override
        public String toString() {
            return "NextButtonPoint{" +
                    "pointX=" + pointX +
                    ", pointY=" + pointY +
                    '}';
        }
    }

    public static class ButtonScope {
        ButtonPoint buttonTopLeftPoint;
        ButtonPoint buttonTopRightPoint;
        ButtonPoint buttonBottomRightPoint;
        ButtonPoint buttonBottomLeftPoint;

        /**
         * Stores the button corners as fractions of the original picture size.
         *
         * @param buttonTopLeftX x of button's top left point
         * @param buttonTopLeftY y of button's top left point
         * @param buttonBottomRightX x of button's bottom right point
         * @param buttonBottomRightY y of button's bottom right point
         * @param originalPictureWidth width of original background
         * @param originalPictureHeight height of original background
         */
        public ButtonScope(int buttonTopLeftX, int buttonTopLeftY,
                           int buttonBottomRightX, int buttonBottomRightY,
                           int originalPictureWidth, int originalPictureHeight) {
            // The four locals are reused as scratch: topLeftX/Y also carry the top-right corner,
            // and bottomRightX/Y carry the bottom-left one.
            float topLeftX, topLeftY, bottomRightX, bottomRightY;
            // Adding 0.0f forces float division; integer division would turn any coordinate
            // smaller than the size into 0. A zero width or height gives Infinity or NaN instead
            // of throwing.
            topLeftX = (buttonTopLeftX + 0.0f) / originalPictureWidth;
            topLeftY = (buttonTopLeftY + 0.0f) / originalPictureHeight;
            buttonTopLeftPoint = new ButtonPoint(topLeftX, topLeftY);

            // Top-right mixes coordinates, taking the right x and the top y. For top-left
            // (100,200) and bottom-right (300,260) on a 400x800 picture, the corners are
            // (0.25,0.25) top-left, (0.75,0.25) top-right, (0.25,0.325) bottom-left and
            // (0.75,0.325) bottom-right.
            topLeftX = (buttonBottomRightX + 0.0f) / originalPictureWidth;
            topLeftY = (buttonTopLeftY + 0.0f) / originalPictureHeight;
            buttonTopRightPoint = new ButtonPoint(topLeftX, topLeftY);

            // Bottom-left takes the left x with the bottom y, so the four points always form an
            // axis-aligned rectangle.
            bottomRightX = (buttonTopLeftX + 0.0f) / originalPictureWidth;
            bottomRightY = (buttonBottomRightY + 0.0f) / originalPictureHeight;
            buttonBottomLeftPoint = new ButtonPoint(bottomRightX, bottomRightY);

            bottomRightX = (buttonBottomRightX + 0.0f) / originalPictureWidth;
            bottomRightY = (buttonBottomRightY + 0.0f) / originalPictureHeight;
            buttonBottomRightPoint = new ButtonPoint(bottomRightX, bottomRightY);
        }

        /**
         * Returns the stored point itself, not a copy, so package code that changes its fields
         * also changes this scope's equals and hashCode.
         */
        public ButtonPoint getButtonTopLeftPoint() {
            return buttonTopLeftPoint;
        }

        public ButtonPoint getButtonTopRightPoint() {
            return buttonTopRightPoint;
        }

        public ButtonPoint getButtonBottomRightPoint() {
            return buttonBottomRightPoint;
        }

        public ButtonPoint getButtonBottomLeftPoint() {
            return buttonBottomLeftPoint;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o){
                return true;
            }
            if (o instanceof ButtonScope) {
                ButtonScope that = (ButtonScope) o;
                // Compares corner by corner with null checks, so it still works if package code
                // sets a corner field to null after construction.
                return (this.buttonTopLeftPoint == null ? that.buttonTopLeftPoint == null : this.buttonTopLeftPoint.equals(that.buttonTopLeftPoint))
                        && (this.buttonTopRightPoint == null ? that.buttonTopRightPoint == null : this.buttonTopRightPoint.equals(that.buttonTopRightPoint))
                        && (this.buttonBottomRightPoint == null ? that.buttonBottomRightPoint == null : this.buttonBottomRightPoint.equals(that.buttonBottomRightPoint))
                        && (this.buttonBottomLeftPoint == null ? that.buttonBottomLeftPoint == null : this.buttonBottomLeftPoint.equals(that.buttonBottomLeftPoint));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // The corners are folded in the same order equals checks them, which keeps the hash
            // consistent with equality.
            int result = buttonTopLeftPoint != null ? buttonTopLeftPoint.hashCode() : 0;
            result = 31 * result + (buttonTopRightPoint != null ? buttonTopRightPoint.hashCode() : 0);
            result = 31 * result + (buttonBottomRightPoint != null ? buttonBottomRightPoint.hashCode() : 0);
            result = 31 * result + (buttonBottomLeftPoint != null ? buttonBottomLeftPoint.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "ButtonScope{" +
                    "buttonTopLeftPoint=" + buttonTopLeftPoint +
                    ", buttonTopRightPoint=" + buttonTopRightPoint +
                    ", buttonBottomRightPoint=" + buttonBottomRightPoint +
                    ", buttonBottomLeftPoint=" + buttonBottomLeftPoint +
                    '}';
        }
    }
}
