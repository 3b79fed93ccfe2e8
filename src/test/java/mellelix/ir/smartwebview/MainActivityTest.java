package mellelix.ir.smartwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.royal24.panel.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchLoadsHomeAfterSplash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        WebView webView = activity.findViewById(R.id.msw_view);
        assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msw_welcome).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.msw_welcome).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(activity.getActionBar().isShowing());
    }
}
