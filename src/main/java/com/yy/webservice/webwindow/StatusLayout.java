/*
 * Turns a given ViewGroup into a status overlay. One centred grey text view fills it. show sets a
 * string resource and makes the group visible, hide makes it gone, and a click listener on the
 * whole group serves as the refresh tap.
 */
package com.yy.webservice.webwindow;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.webservice.R;

/**
 * Shows loading or a net error over the web view in the layout's status_layout; a tap on it
 * refreshes.
 */
public class StatusLayout {
    private final ViewGroup mLayout;
    private final TextView mText;

    public StatusLayout(ViewGroup layout) {
        mLayout = layout;
        mText = new TextView(layout.getContext());
        mText.setTextColor(Color.DKGRAY);
        mText.setGravity(Gravity.CENTER);
        // The text fills the group, so the message is centred across the whole overlay and any tap
        // on it lands on the group.
        mLayout.addView(mText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showLoading() {
        show(R.string.status_loading);
    }

    public void showNetError() {
        show(R.string.network_error);
    }

    public void hide() {
        mLayout.setVisibility(View.GONE);
    }

    public void setRefreshListener(View.OnClickListener listener) {
        mLayout.setOnClickListener(listener);
    }

    private void show(int textId) {
        mText.setText(textId);
        mLayout.setVisibility(View.VISIBLE);
    }
}
