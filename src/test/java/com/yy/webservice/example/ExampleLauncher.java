/*
 * Runs the example activity once under Robolectric, using the url from the url system property. It
 * then prints the window's title, the last url the web view loaded, its user agent, and either the
 * status overlay's text or hidden.
 */
package com.yy.webservice.example;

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

/**
 * Starts the example on Robolectric, Android's host here, and prints what its window shows.
 * Left out of the default test run: mvn test -Dtest=ExampleLauncher -Durl=https://...
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void launch() {
        // Falls back to the example.com home page when no url property is given.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("url", "https://www.example.com/")));
        WebExampleActivity activity = Robolectric.buildActivity(WebExampleActivity.class, intent).setup().get();
        WebWindow window = (WebWindow) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup status = window.findViewById(R.id.status_layout);

        // Child 1 of the title bar is the title text view, right after the back image.
        System.out.println("title:      " + ((TextView) window.getTitleBar().getChildAt(1)).getText());
        System.out.println("loading:    " + shadowOf(window.getWebView()).getLastLoadedUrl());
        System.out.println("user agent: " + window.getWebView().getSettings().getUserAgentString());
        // The overlay's first child is the text view that StatusLayout adds to it.
        System.out.println("status:     " + (status.getVisibility() == View.VISIBLE ? ((TextView) status.getChildAt(0)).getText() : "hidden"));
    }
}
