/*
 * Builds a title bar in code as a relative layout: a square back image pinned left, a centred
 * single-line title, and an optional view pinned right. initWebTitle sets the colours, icon and
 * text from settings. setCloseIcon must come after it, since initWebTitle would put the back icon
 * back. showTitleBar only toggles visibility.
 */
package com.yy.webservice.webwindow;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.webservice.R;

/**
 * The web window's title bar: a back (or close) icon at the left, the title in the middle and an
 * optional button at the right.
 */
public class TitleBar extends YYRelativeLayout {
    private final ImageView mBackBtn;
    private final TextView mTitle;

    public TitleBar(Context context) {
        super(context);
        // 48dp in pixels, for example 144 px at density 3; it serves both as the bar's minimum
        // height and as the back button's side.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);

        mBackBtn = new ImageView(context);
        mBackBtn.setScaleType(ImageView.ScaleType.CENTER);
        // A square touch area the height of the bar on each side.
        LayoutParams backParams = new LayoutParams(height, height);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mBackBtn, backParams);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setSingleLine(true);
        mTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar rather than between the buttons, so a long single-line title
        // can run under them.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mTitle, titleParams);
    }

    /**
     * @param isFullScreen the bar lies over the page, so it has no background of its own
     * @param backBtnResId the back icon; 0: the default one
     */
    public void initWebTitle(boolean showBack, boolean isFullScreen, String title, int titleColor, int backBtnResId) {
        // In full screen the bar is transparent so the page shows through; otherwise it is white.
        setBackgroundColor(isFullScreen ? Color.TRANSPARENT : Color.WHITE);
        // 0 picks the default back drawable.
        mBackBtn.setImageResource(backBtnResId != 0 ? backBtnResId : R.drawable.web_title_back);
        mBackBtn.setVisibility(showBack ? View.VISIBLE : View.GONE);
        mTitle.setText(title);
        mTitle.setTextColor(titleColor);
    }

    public void setBackListener(View.OnClickListener listener) {
        mBackBtn.setOnClickListener(listener);
    }

    public void showTitleBar(boolean isShow) {
        setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setCloseIcon() {
        // Replaces whatever icon initWebTitle set, so it only sticks when called afterwards.
        mBackBtn.setImageResource(R.drawable.web_title_close);
    }

    public void addRightBtn(View rightBtn) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Added after the back image and title, so it becomes child 2; the tests read the title as
        // child 1.
        addView(rightBtn, params);
    }
}
