/*
 * A two-segment toggle built from an inflated layout. One of the left or right segments is
 * selected at a time, and the selected segment carries an arrow icon that flips between up and
 * down on repeated taps. Each tap goes through onClick, which first toggles the arrow if that
 * segment is already selected. It then calls setLeftSelected or setRightSelected, which do work
 * only when the selection actually changes. The selection and both arrow flags are shared state
 * that the click path and the selection and arrow setters rewrite, and changes are reported
 * through OnSelectedListener when one is set.
 */
package com.dorvonor.cdzp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.UiUtils;

public class ExerciseCustomCheckButton extends LinearLayout implements View.OnClickListener {

    private TextView tvLeft;
    private TextView tvRight;

    private View layoutLeft;
    private View layoutRight;

    private View leftIndicator;
    private View rightIndicator;

    /**
     * Starts true so the fresh view counts as left-selected. As a result, setSelectedPosition(0)
     * right after construction does nothing, because setLeftSelected only acts when the right side
     * is selected.
     */
    private boolean isLeftSelected = true;

    /**
     * True means the left arrow points down. It only matters while the left segment shows an
     * arrow.
     */
    protected boolean isLeftTypeShow = false;
    protected boolean isRightTypeShow = false;

    /**
     * May stay null; every callback site checks for null first.
     */
    private ExerciseCustomCheckButton.OnSelectedListener onSelectedListener;

    public ExerciseCustomCheckButton(Context context) {
        this(context, null);
    }


    public ExerciseCustomCheckButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExerciseCustomCheckButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates into this LinearLayout itself, so the findViewById calls below find the
        // children just added; they must come after this line.
        inflate(getContext(), R.layout.layout_custom_rb, this);

        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvRight = (TextView) findViewById(R.id.tv_right);
        layoutLeft = findViewById(R.id.layout_left);
        layoutRight = findViewById(R.id.layout_right);

        leftIndicator = findViewById(R.id.view_left_indicator);
        rightIndicator = findViewById(R.id.view_right_indicator);

        layoutLeft.setOnClickListener(this);
        layoutRight.setOnClickListener(this);

        // setCompoundDrawables draws using the drawable's own bounds, which start empty, so
        // setBounds is needed for the icon to appear. This initial up arrow on the left matches
        // isLeftSelected starting as true.
        Drawable drawableWaiter = getResources().getDrawable(R.drawable.ic_arrow_white_up);
        drawableWaiter.setBounds(0, 0, 17,10);
        tvLeft.setCompoundDrawables(null,null,drawableWaiter,null);
        tvLeft.setCompoundDrawablePadding(UiUtils.px2dp(8));

    }

    public void setOnSelectedListener(ExerciseCustomCheckButton.OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * 设置左侧按钮的icon箭头方向
     *
     * @param isLeftTypeShow
     */
    public void setLeftTypeShow(boolean isLeftTypeShow) {
        // Changes only the arrow, not the selection, and fires no listener callback. It also
        // removes the right arrow and clears its flag even if the right segment is the selected
        // one, so it fits the case where the left segment is selected.
        this.isLeftTypeShow = isLeftTypeShow;
        if (this.isLeftTypeShow) {
            Drawable drawableWaiter = getResources().getDrawable(R.drawable.ic_arrow_white_down);
            drawableWaiter.setBounds(0, 0, 17,10);
            tvLeft.setCompoundDrawables(null,null,drawableWaiter,null);
            tvLeft.setCompoundDrawablePadding(UiUtils.px2dp(8));

            this.isRightTypeShow = false;
            tvRight.setCompoundDrawables(null,null,null,null);
        }else {
            Drawable drawableWaiter = getResources().getDrawable(R.drawable.ic_arrow_white_up);
            drawableWaiter.setBounds(0, 0, 17,10);
            tvLeft.setCompoundDrawables(null,null,drawableWaiter,null);
            tvLeft.setCompoundDrawablePadding(UiUtils.px2dp(8));

            this.isRightTypeShow = false;
            tvRight.setCompoundDrawables(null,null,null,null);
        }
    }

    /**
     * 设置右侧按钮的icon箭头方向
     *
     * @param isRightTypeShow
     */
    public void setRightTypeShow(boolean isRightTypeShow) {
        // Mirror of setLeftTypeShow for the right segment: true gives a down arrow and false an up
        // arrow. The left arrow and its flag are cleared without notifying the listener.
        this.isRightTypeShow = isRightTypeShow;
        if (this.isRightTypeShow) {
            Drawable drawableWaiter = getResources().getDrawable(R.drawable.ic_arrow_white_down);
            drawableWaiter.setBounds(0, 0, 17,10);
            tvRight.setCompoundDrawables(null,null,drawableWaiter,null);
            tvRight.setCompoundDrawablePadding(UiUtils.px2dp(8));

            this.isLeftTypeShow = false;
            tvLeft.setCompoundDrawables(null,null,null,null);
        }else {
            Drawable drawableWaiter = getResources().getDrawable(R.drawable.ic_arrow_white_up);
            drawableWaiter.setBounds(0, 0, 17,10);
            tvRight.setCompoundDrawables(null,null,drawableWaiter,null);
            tvRight.setCompoundDrawablePadding(UiUtils.px2dp(8));

            this.isLeftTypeShow = false;
            tvLeft.setCompoundDrawables(null,null,null,null);
        }
    }

    @Override
    public void onClick(View v) {
        // Example: with the left selected and its flag false, a tap on the left sets the flag
        // true, shows the down arrow and reports onLeftTypeShow(true), and setLeftSelected then
        // does nothing. A following tap on the right skips the toggle and lets setRightSelected
        // switch sides and report onSelected(1).
        switch (v.getId()) {
            case R.id.layout_left:
                // The arrow toggles only when the tapped segment is already the selected one; a
                // tap that changes the selection just switches sides.
                if (isLeftSelected) {
                    if (isLeftTypeShow) {
                        isLeftTypeShow = false;
                        Drawable drawableWaiter = getResources().getDrawable(R.drawable.ic_arrow_white_up);
                        drawableWaiter.setBounds(0, 0, 17,10);
                        tvLeft.setCompoundDrawables(null,null,drawableWaiter,null);
                        tvLeft.setCompoundDrawablePadding(UiUtils.px2dp(8));
                    } else {
                        isLeftTypeShow = true;
                        Drawable drawableWaiter = getResources().getDrawable(R.drawable.ic_arrow_white_down);
                        drawableWaiter.setBounds(0, 0, 17,10);
                        tvLeft.setCompoundDrawables(null,null,drawableWaiter,null);
                        tvLeft.setCompoundDrawablePadding(UiUtils.px2dp(8));
                    }

                    if (onSelectedListener != null) {
                        onSelectedListener.onLeftTypeShow(isLeftTypeShow);
                    }

                }
                // Called on every left tap, but it returns without effect when the left was
                // already selected, so the toggle above and this switch never both fire for one
                // tap.
                setLeftSelected();
                break;
            case R.id.layout_right:
                if (!isLeftSelected) {
                    if (isRightTypeShow) {
                        isRightTypeShow = false;
                        Drawable drawableWaiter = getResources().getDrawable(R.drawable.ic_arrow_white_up);
                        drawableWaiter.setBounds(0, 0, 17,10);
                        tvRight.setCompoundDrawables(null,null,drawableWaiter,null);
                        tvRight.setCompoundDrawablePadding(UiUtils.px2dp(8));
                    } else {
                        isRightTypeShow = true;
                        Drawable drawableWaiter = getResources().getDrawable(R.drawable.ic_arrow_white_down);
                        drawableWaiter.setBounds(0, 0, 17,10);
                        tvRight.setCompoundDrawables(null,null,drawableWaiter,null);
                        tvRight.setCompoundDrawablePadding(UiUtils.px2dp(8));
                    }

                    if (onSelectedListener != null) {
                        onSelectedListener.onRightTypeShow(isRightTypeShow);
                    }
                }
                setRightSelected();
                break;
        }
    }

    /**
     * Acts only on a left-to-right change, so repeated calls do nothing. It resets both arrow
     * flags, so a fresh selection always starts with an up arrow and no arrow on the other side.
     */
    private void setRightSelected() {
        if (isLeftSelected) {
            isLeftSelected = false;
            isLeftTypeShow = false;
            isRightTypeShow = false;
            layoutLeft.setBackgroundResource(R.drawable.bg_custom_left_normal);
            layoutRight.setBackgroundResource(R.drawable.bg_custom_right_selected);
            tvLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_selected));
            tvRight.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

            Drawable drawableWaiter = getResources().getDrawable(R.drawable.ic_arrow_white_up);
            drawableWaiter.setBounds(0, 0, 17,10);
            tvRight.setCompoundDrawables(null,null,drawableWaiter,null);
            tvRight.setCompoundDrawablePadding(UiUtils.px2dp(8));

            tvLeft.setCompoundDrawables(null,null,null,null);

            leftIndicator.setVisibility(View.INVISIBLE);
            rightIndicator.setVisibility(View.VISIBLE);
            // Position 1 stands for the right segment, matching setSelectedPosition.
            if (onSelectedListener != null)
                onSelectedListener.onSelected(1);
        }
    }

    /**
     * Mirror of setRightSelected: acts only on a right-to-left change, puts the up arrow on the
     * left, and reports position 0.
     */
    private void setLeftSelected() {
        if (!isLeftSelected) {
            isLeftSelected = true;
            isLeftTypeShow = false;
            isRightTypeShow = false;
            layoutLeft.setBackgroundResource(R.drawable.bg_custom_left_selected);
            layoutRight.setBackgroundResource(R.drawable.bg_custom_right_normal);
            tvLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tvRight.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_selected));

            Drawable drawableWaiter = getResources().getDrawable(R.drawable.ic_arrow_white_up);
            drawableWaiter.setBounds(0, 0, 17,10);
            tvLeft.setCompoundDrawables(null,null,drawableWaiter,null);
            tvLeft.setCompoundDrawablePadding(UiUtils.px2dp(8));

            tvRight.setCompoundDrawables(null,null,null,null);

            leftIndicator.setVisibility(View.VISIBLE);
            rightIndicator.setVisibility(View.INVISIBLE);
            if (onSelectedListener != null) {
                onSelectedListener.onSelected(0);
            }
        }
    }

    /**
     * set the selected position
     * <br/><br/>
     * setSelectedPosition(0) 左边的Text为Selected状态
     *
     * @param selectedPosition 需要设置selected状态的Text的位置
     */
    public void setSelectedPosition(int selectedPosition) {
        // Any value other than 0, such as 1, 2 or -1, selects the right segment.
        if (selectedPosition == 0) {
            setLeftSelected();
        } else {
            setRightSelected();
        }
    }

    /**
     * set the text content of left and right
     *
     * @param left  leftTextContent
     * @param right rightTextContent
     */
    public void setTabTitle(String left, String right) {
        tvLeft.setText(left);
        tvRight.setText(right);
    }


    /**
     * onSelected receives 0 or 1, and only when the selection actually changes. The two arrow
     * callbacks fire only from taps on an already selected segment, never from setLeftTypeShow or
     * setRightTypeShow.
     */
    public interface OnSelectedListener {

        void onSelected(int position);

        void onLeftTypeShow(boolean isLeftTypeShow);

        void onRightTypeShow(boolean isRightTypeShow);
    }
}
