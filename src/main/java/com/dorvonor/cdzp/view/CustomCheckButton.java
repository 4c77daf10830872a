/*
 * A two-segment toggle built from layout_custom_rb. Tapping the left or right half switches
 * backgrounds, text colours and indicator bars, then reports 0 or 1 to an optional listener. State
 * lives in isLeftSelected, which starts true, so the inflated layout is expected to show the left
 * half selected. setSelectedPosition drives the same path from code, and setTabTitle sets the two
 * labels.
 */
package com.dorvonor.cdzp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hbzp.app.R;

public class CustomCheckButton extends LinearLayout implements View.OnClickListener {

    private TextView tvLeft;
    private TextView tvRight;
    private View layoutLeft;
    private View layoutRight;

    private View leftIndicator;
    private View rightIndicator;

    /**
     * The select methods compare against this flag, so repeated taps on the half that is already
     * selected do nothing.
     */
    private boolean isLeftSelected =true;

    private OnSelectedListener onSelectedListener;

    //选中监听
    public interface OnSelectedListener {
        //0 是左边 1是右边
        void onSelected(int position);
    }

    public CustomCheckButton(Context context) {
        this(context, null);
    }

    public CustomCheckButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCheckButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates into this LinearLayout itself, so the lookups below search the inflated
        // children.
        View.inflate(getContext(), R.layout.layout_custom_rb,this);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        layoutLeft = findViewById(R.id.layout_left);
        layoutRight = findViewById(R.id.layout_right);
        leftIndicator =  findViewById(R.id.view_left_indicator);
        rightIndicator = findViewById(R.id.view_right_indicator);

        // Only the two halves listen; onClick tells them apart by view id.
        layoutLeft.setOnClickListener(this);
        layoutRight.setOnClickListener(this);

    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.layout_left:
                setLeftSelected();
                break;

            case R.id.layout_right:
                setRightSelected();
                break;

            default:
                break;

        }

    }

    /**
     * Returns early when the right half is already selected, so neither the views nor the listener
     * change. Otherwise it restyles both halves and then reports position 1.
     */
    private void setRightSelected() {
        if(isLeftSelected){
            isLeftSelected = false;
            layoutLeft.setBackgroundResource(R.drawable.bg_custom_left_normal);
            layoutRight.setBackgroundResource(R.drawable.bg_custom_right_selected);
            tvLeft.setTextColor(ContextCompat.getColor(getContext(),R.color.tab_selected));
            tvRight.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            leftIndicator.setVisibility(INVISIBLE);
            rightIndicator.setVisibility(VISIBLE);

            if(onSelectedListener != null){
                onSelectedListener.onSelected(1);
            }
        }
    }

    private void setLeftSelected() {
        if(!isLeftSelected){
            isLeftSelected = true;
            layoutLeft.setBackgroundResource(R.drawable.bg_custom_left_selected);
            layoutRight.setBackgroundResource(R.drawable.bg_custom_right_normal);
            tvLeft.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            tvRight.setTextColor(ContextCompat.getColor(getContext(),R.color.tab_selected));

            leftIndicator.setVisibility(VISIBLE);
            rightIndicator.setVisibility(INVISIBLE);

            if(onSelectedListener != null){
                onSelectedListener.onSelected(0);
            }
        }
    }

    /**
     * Zero selects the left half, and any other value, e.g. 1 or 5, selects the right. Since
     * isLeftSelected starts true, calling this with 0 before any tap fires no callback.
     */
    public void setSelectedPosition(int position){
        if(position == 0){
            setLeftSelected();
        }else {
            setRightSelected();
        }
    }

    public void setTabTitle(String title1,String title2){
        tvLeft.setText(title1);
        tvRight.setText(title2);
    }
}
