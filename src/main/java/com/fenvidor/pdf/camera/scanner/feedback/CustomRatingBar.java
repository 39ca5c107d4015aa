/*
 * Draws a row of star check boxes from styled attributes and tracks how many are selected. The
 * constructor reads the attributes, and updateStars rebuilds every child from the current fields,
 * so setCountNum and setCountSelected both discard and recreate all stars. Each star gets a
 * StarClickListener holding its index; a touch sets the count to that index plus one, rechecks the
 * row and reports the new count to the OnRatingChangeListener. Child indices match star indices
 * because the stars are the only children this class adds.
 */
package com.fenvidor.pdf.camera.scanner.feedback;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.StyleAttrs;
import com.fenvidor.pdf.camera.scanner.util.AppUtils;

public class CustomRatingBar extends LinearLayout {
    /**
     * CountNum is how many stars will be shown
     * CountSelected is how many stars will be selected
     * Enabled means whether the user can touch the star to change its selected state
     */

    private int countNum;
    private int countSelected;
    private boolean enabled;
    private boolean gradientEnabled;
    private float starMargin;
    /**
     * A starSize of 0 gives wrap-content stars and turns the gradient off; a starBackgroundRes of
     * -1 means the default selector is used.
     */
    private float starSize;
    private int starBackgroundRes;

    private OnRatingChangeListener ratingChangeListener;

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attribute indices within the CommonRatingBar styleable
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleAttrs.Styleable.CommonRatingBar);
        // When an attribute is absent the bar has 5 stars, none selected, touch disabled, no
        // gradient, and size and margin from dp2px(context, 0).
        countNum = typedArray.getInt(4, 5);
        countSelected = typedArray.getInt(1, 0);
        enabled = typedArray.getBoolean(0, false);
        gradientEnabled = typedArray.getBoolean(2, false);
        starSize = typedArray.getDimension(6, AppUtils.dp2px(context, 0));
        starMargin = typedArray.getDimension(3, AppUtils.dp2px(context, 0));
        starBackgroundRes = typedArray.getResourceId(5, -1);
        typedArray.recycle();
        updateStars();
    }


    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
        updateStars();

    }

    public int getCountSelected() {
        return countSelected;
    }

    public void setCountSelected(int countSelected) {
        // A value above countNum is ignored and the previous selection stays.
        if(countSelected > this.countNum){
            return;
        }

        this.countSelected = countSelected;
        updateStars();
    }

    private void updateStars() {
        // Every star is removed first, so each rebuild also replaces each CheckBox and its click
        // listener.
        removeAllViews();

        for (int i = 0; i < countNum; i++) {
            CheckBox starBox = new CheckBox(getContext());
            LayoutParams lp;
            if(starSize == 0){
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }else {
                lp = new LayoutParams((int) starSize, (int) starSize);
            }

            // The gradient applies only to odd counts with a star size, scaling toward the middle
            // star: for 5 stars the divisor is 3, giving ratios 1/3, 2/3, 1, 2/3, 1/3.
            if(gradientEnabled && countNum%2 != 0 && starSize != 0){
                Log.e("xxx", lp.width+"");
                // star mirrors i around the middle, so with 5 stars indices 3 and 4 map to 1 and
                // 0; with starSize 90 px the widths come out 30, 60, 90, 60, 30.
                int star = i;
                if(i > countNum / 2){
                    star = countNum - 1 - i;
                }
                float ratio = (star+1f)/(countNum / 2 + 1);
                lp.width = (int) (lp.width * ratio);
                lp.height = lp.width;
            }
            lp.gravity = Gravity.CENTER_VERTICAL;
            // Outer stars get a margin only on their inner side and middle stars on both, so
            // neighbours sit 2 * starMargin apart with no outer padding; with a single star only
            // the right margin is set.
            if(i == 0 || i == countNum-1){
                if(i == 0){
                    lp.rightMargin = (int) starMargin;
                }else if(i == countNum-1){
                    lp.leftMargin = (int) starMargin;
                }

            }else {
                lp.leftMargin = (int) starMargin;
                lp.rightMargin = (int) starMargin;
            }
            addView(starBox, lp);
            // A transparent button drawable hides the default check mark, so the background
            // resource is all that is drawn for each star.
            starBox.setButtonDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            // -1 is replaced by the default selector on the first star and stays replaced in the
            // field for later rebuilds.
            if(starBackgroundRes == -1){
                starBackgroundRes = R.drawable.comment_ratingbar_selector;
            }
            starBox.setBackgroundResource(starBackgroundRes);
            // The first countSelected stars are checked: with 3, indices 0, 1 and 2.
            if(i + 1 <= countSelected){
                starBox.setChecked(true);
            }

            starBox.setEnabled(enabled);
            starBox.setOnClickListener(new StarClickListener(i));
        }
    }

    public OnRatingChangeListener getOnRatingChangeListener() {
        return ratingChangeListener;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener ratingChangeListener) {
        this.ratingChangeListener = ratingChangeListener;
    }

    private class StarClickListener implements View.OnClickListener {
        int position;

        public StarClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A CheckBox toggles itself before this listener runs, so every star is set explicitly
            // here; touching the current top star keeps it checked instead of lowering the rating.
            CustomRatingBar.this.countSelected = position + 1;
            for (int i = 0; i < countNum; i++) {
                CheckBox checkBox = (CheckBox) CustomRatingBar.this.getChildAt(i);
                if (i <= position) {
                    checkBox.setChecked(true);
                } else if (i > position) {
                    checkBox.setChecked(false);
                }
            }

            // Only touches reach the listener, never setCountSelected; the count passed runs from
            // 1 to countNum.
            if (ratingChangeListener != null) {
                ratingChangeListener.onRatingChanged(countSelected);
            }
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(int countSelected);
    }
}
