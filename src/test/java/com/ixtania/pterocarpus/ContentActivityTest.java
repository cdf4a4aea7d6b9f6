/*
 * Checks how ContentActivity picks the page to load from its intent extras, and how it handles
 * links and the back action. Each check reads the last URL the Robolectric WebView shadow was
 * asked to load.
 */
package com.ixtania.pterocarpus;

import android.content.Intent;
import android.webkit.WebView;

import com.ixtania.pterocarpus.activity.ContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    /**
     * Extras come as key, value pairs, so the number of arguments must be even.
     */
    private static ContentActivity open(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup takes the activity through create, start and resume, so the page has already been
        // requested when this returns.
        return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
    }

    private static String loaded(ContentActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl();
    }

    @Test
    public void articleLoadsItsUrlAndLinksStayInTheWebViewAndBackCloses() {
        ContentActivity activity = open("classid", "2", "id", "42");
        assertEquals("http://content.example/index.php?r=site/show-article&classid=2&id=42", loaded(activity));

        WebView web = (WebView) activity.findViewById(R.id.web);
        // shouldOverrideUrlLoading returning true means the client handled the link itself, here
        // by loading it in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://content.example/next"));
        assertEquals("http://content.example/next", loaded(activity));

        activity.findViewById(R.id.action_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nurlIsLoadedInsteadAndAMissingExtraReadsNull() {
        // When nurl is present it wins over the URL built from classid and id.
        assertEquals("http://content.example/other", loaded(open("classid", "2", "id", "42", "nurl", "http://content.example/other")));
        // Without an id extra, the URL carries the text null where the id goes.
        assertEquals("http://content.example/index.php?r=site/show-article&classid=2&id=null", loaded(open("classid", "2")));
    }
}
