/*
 * Shows a text bar at the bottom of an activity's content view and removes it after a delay.
 * Builder collects the message, style, background color and duration. show creates the TextView,
 * attaches it to android.R.id.content and posts mHide on the view. hide detaches the view at any
 * time, while clear only cancels the pending timed hide. Clicks go to the listener, which must
 * call hide itself if the bar should disappear.
 */
package com.taltanix.daijia.consumer.hebyidajclient.snackbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 页面底部的提示条: 到时自动消失, 点击回调 OnMessageClickListener
 */
public class SnackBar {
    private final TextView mView;
    /**
     * Posted on mView itself, so clear can cancel it with removeCallbacks.
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public enum Style {
        DEFAULT(Color.WHITE);

        final int textColor;

        Style(int textColor) {
            this.textColor = textColor;
        }
    }

    public interface OnMessageClickListener {
        void onMessageClick(Parcelable token);
    }

    private SnackBar(Activity activity) {
        mView = new TextView(activity);
    }

    /**
     * 去掉还未执行的自动隐藏
     */
    public void clear() {
        mView.removeCallbacks(mHide);
    }

    public void hide() {
        // The parent is null once the view is already removed, so calling hide twice, or after the
        // timer fired, does nothing.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private OnMessageClickListener mListener;
        private String mMessage;
        private Style mStyle = Style.DEFAULT;
        private int mBackgroundColorId;
        /**
         * Delay in milliseconds before the automatic hide; it defaults to 0, which hides as soon
         * as the main looper runs the posted action.
         */
        private short mDuration;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder withOnClickListener(OnMessageClickListener listener) {
            mListener = listener;
            return this;
        }

        public Builder withMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder withStyle(Style style) {
            mStyle = style;
            return this;
        }

        public Builder withBackgroundColorId(int colorId) {
            mBackgroundColorId = colorId;
            return this;
        }

        public Builder withDuration(Short duration) {
            mDuration = duration;
            return this;
        }

        public SnackBar show() {
            SnackBar bar = new SnackBar(mActivity);
            bar.mView.setText(mMessage);
            bar.mView.setTextColor(mStyle.textColor);
            // Resolves a color resource id, so withBackgroundColorId must be given a real color
            // resource before show.
            bar.mView.setBackgroundColor(ContextCompat.getColor(mActivity, mBackgroundColorId));
            bar.mView.setPadding(24, 24, 24, 24);
            bar.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The token passed to the listener is always null here.
                        mListener.onMessageClick(null);
                    }
                }
            });
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            content.addView(bar.mView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            // The delay starts when show is called, not when the view is first drawn.
            bar.mView.postDelayed(bar.mHide, mDuration);
            return bar;
        }
    }
}
