/*
 * Checks that the example activity, started on a url, loads that url into its web view and shows
 * the loading message in the status overlay right away.
 */
package com.yy.webservice.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.webservice.R;
import com.yy.webservice.webwindow.WebWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebExampleActivityTest {

    @Test
    public void startedOnUrlLoadsItAndShowsLoading() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/start"));
        // setup() runs create, start and resume, so the controller's load has already happened
        // before the checks.
        WebExampleActivity activity = Robolectric.buildActivity(WebExampleActivity.class, intent).setup().get();
        WebWindow window = (WebWindow) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        assertEquals("https://www.example.com/start", shadowOf(window.getWebView()).getLastLoadedUrl());
        ViewGroup status = window.findViewById(R.id.status_layout);
        assertEquals(View.VISIBLE, status.getVisibility());
        // Index 0 is the text view that StatusLayout adds to the group.
        assertEquals(activity.getString(R.string.status_loading), ((TextView) status.getChildAt(0)).getText().toString());
    }
}
