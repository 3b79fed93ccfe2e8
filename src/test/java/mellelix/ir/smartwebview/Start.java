/*
 * Launches MainActivity once with the launcher intent, passing the url system property as the url
 * extra when it is set. It lets four seconds of main-looper time pass, then prints the loaded URL,
 * whether the action bar shows, the trial banner and the titles of the menu buttons. Last, it
 * draws the whole decor view into an ARGB bitmap and saves it as a PNG.
 */
package mellelix.ir.smartwebview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import app.royal24.panel.R;

// The start command (see README): Robolectric plays the host, launching MainActivity as Android's
// launcher does, then prints what the screen shows and writes it to target/screen.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String url = System.getProperty("url");
        // An empty property counts as absent, so -Durl= still opens the page the app chooses by
        // itself.
        if (url != null && !url.isEmpty()) {
            launcher.putExtra("url", url);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the splash's time

        WebView webView = activity.findViewById(R.id.msw_view);
        System.out.println("Page loaded:  " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Action bar:   " + (activity.getActionBar().isShowing() ? activity.getActionBar().getTitle() : "hidden"));
        System.out.println("Trial banner: " + ((TextView) activity.findViewById(R.id.expire_textview)).getText());
        ViewGroup fabMenu = activity.findViewById(R.id.multiple_actions);
        for (int i = 0; i < fabMenu.getChildCount(); i++) {
            // Only MenuButton children are listed; any other child of the menu is skipped.
            if (fabMenu.getChildAt(i) instanceof MenuButton) {
                System.out.println("Menu button:  " + ((FloatingActionButton) fabMenu.getChildAt(i)).getTitle());
            }
        }

        View decor = activity.getWindow().getDecorView();
        // Native graphics mode makes the drawing produce real pixels. The decor must already be
        // laid out by setup(), since a zero width or height makes createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // FileOutputStream does not create folders, so the target directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // The quality argument has no effect for PNG, which is lossless.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen:       target/screen.png");
    }
}
