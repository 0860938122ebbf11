package com.yy.appbase.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the host app's placeholder view (stubs/): inflate(view) puts the view in its place in the parent. */
public class YYPlaceHolderView extends View {
    public YYPlaceHolderView(Context context) {
        super(context);
    }

    public YYPlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void inflate(View view) {
        ViewGroup parent = (ViewGroup) getParent();
        int index = parent.indexOfChild(this);
        parent.removeView(this);
        parent.addView(view, index, view.getLayoutParams() != null ? view.getLayoutParams() : getLayoutParams());
    }
}
