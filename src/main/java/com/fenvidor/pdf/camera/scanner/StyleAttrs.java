package com.fenvidor.pdf.camera.scanner;

/**
 * The custom views' attribute arrays, as aapt makes them in R.styleable.
 */
public class StyleAttrs {

    public static class Styleable {
        /** [0] color, [1] radius. */
        public static final int[] AppCover = R.styleable.AppCover;
        /** clickable, countSelected, gradient, starMargin, starNum, starSelector, starSize. */
        public static final int[] CommonRatingBar = R.styleable.CommonRatingBar;
    }

    public static class RoundedLayoutStyleable {
        /** [1] radius. */
        public static final int[] ROUNDED_LINEAR_LAYOUT = R.styleable.RoundedLinearLayout;
    }
}
