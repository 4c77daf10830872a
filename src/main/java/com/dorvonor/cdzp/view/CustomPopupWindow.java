/*
 * Wraps a PopupWindow configured through a Builder. The builder collects the layout id, size,
 * focus, outside-touch, animation and dim options, and builder() inflates the layout and creates
 * the window. With dimming on, the activity window's alpha drops to 0.7 at construction, before
 * anything is shown, and a dismiss listener sets it back to 1.0. setOnDismissListener chains the
 * caller's listener after that restore so both run, and the show methods return this for chaining.
 */
package com.dorvonor.cdzp.view;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomPopupWindow {

    private PopupWindow mPopupWindow;
    private View contentView;
    private PopupWindow.OnDismissListener dimRestoreListener;

    public static class Builder {
        private Activity activity;
        private int contentViewId;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.MATCH_PARENT;
        private boolean focused = true;
        private boolean outSideCancel = true;
        /**
         * Left at 0 unless set, which PopupWindow treats as no animation.
         */
        private int animStyle;
        private boolean isActivityDim = false;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(int contentViewId) {
            this.contentViewId = contentViewId;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFocused(boolean focused) {
            this.focused = focused;
            return this;
        }


        public Builder setOutSideCancel(boolean outSideCancel) {
            this.outSideCancel = outSideCancel;
            return this;
        }


        public Builder setAnimationStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        public Builder setActivityDim(boolean isActivityDim) {
            this.isActivityDim = isActivityDim;
            return this;
        }

        /**
         * Builds a new window on every call; contentViewId must be set first, since it is inflated
         * directly.
         */
        public CustomPopupWindow builder() {
            return new CustomPopupWindow(this);
        }
    }


    public CustomPopupWindow(Builder builder) {
        Activity activity = builder.activity;
        contentView = View.inflate(activity, builder.contentViewId, null);
        mPopupWindow = new PopupWindow(contentView, builder.width, builder.height, builder.focused);
        mPopupWindow.setOutsideTouchable(builder.outSideCancel);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setAnimationStyle(builder.animStyle);


        // The dim is applied here at construction, not at show time, so the activity stays at 0.7
        // alpha from building the popup until it is dismissed.
        if (builder.isActivityDim) {
            final Window window = activity.getWindow();
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.alpha = 0.7f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(attributes);
            //popupWindow消失屏幕变为不透明
            dimRestoreListener = new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    final WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.alpha = 1.0f;
                    window.setAttributes(attributes);
                }
            };
            mPopupWindow.setOnDismissListener(dimRestoreListener);
        }

    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Looks up a view inside the inflated layout, typed to whatever the caller assigns it to.
     */
    public <T extends View> T findViewById(int id) {
        if (mPopupWindow != null) {
            return contentView.findViewById(id);
        }
        return null;
    }

    public CustomPopupWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
            return this;
        }
        return null;
    }

    /**
     * With assWindowHeight on API 24 or later, the popup height is first set to the space between
     * the anchor's visible bottom edge and the bottom of the display. For example, a 1920 px
     * display and an anchor ending at 400 px give a 1520 px popup. Otherwise the builder's height
     * is kept.
     */
    public CustomPopupWindow showAsDropDown(View view, boolean assWindowHeight, int offx, int offy) {
        // 受窗口影响，显示位置改变
        if (assWindowHeight && Build.VERSION.SDK_INT >= 24) {

            Rect outRect = new Rect();
            view.getGlobalVisibleRect(outRect);
            int totalHeight = view.getResources().getDisplayMetrics().heightPixels;
            int height = totalHeight - outRect.bottom;
            mPopupWindow.setHeight(height);
            mPopupWindow.showAsDropDown(view, offx, offy);
        }else{
            mPopupWindow.showAsDropDown(view, offx, offy);
        }
        return this;
    }

    public boolean isShowing() {
        return  mPopupWindow.isShowing();
    }

    /**
     * Setting a listener straight on the inner PopupWindow would replace the dim-restore listener.
     * So when one exists, the caller's listener is wrapped to run after it, and a null listener
     * still restores the alpha.
     */
    public CustomPopupWindow setOnDismissListener(final PopupWindow.OnDismissListener onDismissListener) {
        if (mPopupWindow != null) {
            if (dimRestoreListener == null) {
                mPopupWindow.setOnDismissListener(onDismissListener);
            } else {
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        dimRestoreListener.onDismiss();
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss();
                        }
                    }
                });
            }
            return this;
        }
        return null;
    }
}
