/*
 * Drives MainActivity under Robolectric and checks what it does from the outside: the URL the
 * WebView loads, the intents it starts, and the toasts, dialogs and notifications it shows. It
 * also checks how the splash, trial banner, floating menu and WebView clients behave. Each test
 * builds its own activity with launch(), which drains the intents queued at start, so later next()
 * calls see only what the test itself triggers. Time moves only through idle(), which runs the
 * main looper's scheduled work, so delays such as the splash and the rating prompt are reached in
 * a fixed way.
 */
package mellelix.ir.smartwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.getbase.floatingactionbutton.FloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicReference;

import app.royal24.panel.R;

// The app's classes read Robolectric's clock; it starts at the real time, inside the shipped trial.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "mellelix.ir.smartwebview")
public class MainActivityTest {

    /**
     * The home page the app's resources are expected to name. Tests compare loaded URLs with it,
     * and with it plus a query for the offloc: and fcm: links.
     */
    static final String HOME = "https://example.com/";
    /**
     * One day in milliseconds, used to place the clock relative to the end of the trial.
     */
    static final long DAY = 24L * 3600 * 1000;
    /**
     * Tests grant permissions, set location providers and change network state on this application
     * and its services, before or after launching.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets SystemClock's wall time before each test, so every test starts from the real time
     * whatever an earlier trial test set.
     */
    @Before
    public void startClockNow() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
    }

    /**
     * Creates, starts and resumes the activity with the given intent, and returns it without
     * clearing anything it started.
     */
    MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Launches the way the home-screen launcher would, then throws away every intent the activity
     * started while it was being created.
     */
    MainActivity launch() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // getNextStartedActivity removes the intent it returns, so looping until null empties the
        // queue.
        while (next(activity) != null) {
            // forget what the start opened (the location permission request)
        }
        return activity;
    }

    /**
     * Runs the main looper's tasks that fall due within the given seconds and moves Robolectric's
     * clock forward. idle(0) runs only what is due now, such as work posted by a dialog button
     * click.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static WebView web(Activity activity) {
        return activity.findViewById(R.id.msw_view);
    }

    static ShadowWebView shadowWeb(Activity activity) {
        return shadowOf(web(activity));
    }

    /**
     * Passes a URL to the activity's WebViewClient as if the page had followed a link. True means
     * the app handled the link itself; false leaves the WebView to load it.
     */
    static boolean click(Activity activity, String url) {
        return shadowWeb(activity).getWebViewClient().shouldOverrideUrlLoading(web(activity), url);
    }

    /**
     * Removes and returns one intent the activity started, or null when none is left.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The page loads behind the splash. After three seconds the action bar is back, the welcome
     * view is gone, the WebView is shown, and the status bar has changed from the splash colour to
     * colorPrimaryDark. Starting also creates notification channel 1, named General.
     */
    @Test
    public void launchLoadsHomeBehindSplash() {
        MainActivity activity = launch();
        assertEquals(HOME, shadowWeb(activity).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msw_welcome).getVisibility());
        assertEquals(activity.getColor(R.color.splash_status_bar), activity.getWindow().getStatusBarColor());
        assertFalse(activity.getActionBar().isShowing());
        // Three seconds is enough to get past the splash's delay.
        idle(3);
        assertTrue(activity.getActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.msw_welcome).getVisibility());
        assertEquals(View.VISIBLE, web(activity).getVisibility());
        assertEquals(activity.getColor(R.color.colorPrimaryDark), activity.getWindow().getStatusBarColor());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals("General", notifications.getNotificationChannel("1").getName().toString());
    }

    @Test
    public void openingIntentChoosesThePage() {
        Intent withUrl = new Intent(Intent.ACTION_MAIN).putExtra("url", "https://example.com/news");
        assertEquals("https://example.com/news", shadowWeb(launch(withUrl)).getLastLoadedUrl());
        Intent appLink = new Intent(Intent.ACTION_VIEW, Uri.parse("app://example.com/a"));
        assertEquals("http://example.com/a", shadowWeb(launch(appLink)).getLastLoadedUrl());
        Intent webLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/b"));
        assertEquals("https://example.com/b", shadowWeb(launch(webLink)).getLastLoadedUrl());
        Intent fileLink = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///data/secret.html"));
        assertEquals(HOME, shadowWeb(launch(fileLink)).getLastLoadedUrl());
    }

    /**
     * Worked example: the trial ends 365 days after creation_date, read as epoch milliseconds.
     * With ten days and one second left the banner shows 10, not 11, so whole days left are
     * rounded down. Tapping the banner dials the support number.
     */
    @Test
    public void trialBannerShowsDaysLeftAndDialsSupport() {
        long end = Long.parseLong(app.getString(R.string.creation_date)) + 365 * DAY;
        SystemClock.setCurrentTimeMillis(end - 10 * DAY + 1000);
        MainActivity activity = launch();
        TextView banner = activity.findViewById(R.id.expire_textview);
        assertEquals(String.format(app.getString(R.string.expire_message), 10), banner.getText().toString());
        activity.findViewById(R.id.expire_rl).performClick();
        Intent dial = next(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());
    }

    @Test
    public void endedTrialOpensDisableActivity() {
        long end = Long.parseLong(app.getString(R.string.creation_date)) + 365 * DAY;
        SystemClock.setCurrentTimeMillis(end + 1000);
        // launch(Intent) is used here because launch() would drain the DisableActivity intent
        // before it could be checked.
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        Intent started;
        // Intents without a component are passed over until the explicit DisableActivity intent is
        // reached.
        do {
            started = next(activity); // the newest first; the location permission request came later
        } while (started.getComponent() == null);
        assertEquals(DisableActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
    /**
     * Each special scheme is handled by the app (true) and starts one intent. tel: dials, smsto:
     * opens SENDTO, and rate: opens the store page for the app's package. share: wraps the URL in
     * a chooser whose text ends with "Visit: <url>", and exit: goes to the home screen. A foreign
     * host or a mailto: link is opened outside the app.
     */
    @Test
    public void pageLinksOpenWhatTheirSchemeSays() {
        MainActivity activity = launch();
        assertTrue(click(activity, "tel:+15550100"));
        assertEquals(Intent.ACTION_DIAL, next(activity).getAction());
        assertTrue(click(activity, "smsto:+15550100"));
        assertEquals(Intent.ACTION_SENDTO, next(activity).getAction());
        assertTrue(click(activity, "rate:"));
        assertEquals("market://details?id=app.royal24.panel", next(activity).getDataString());
        assertTrue(click(activity, "share:https://example.com/p"));
        Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Visit: https://example.com/p"));
        assertTrue(click(activity, "exit:"));
        assertTrue(next(activity).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(click(activity, "https://other.org/page"));
        assertEquals("https://other.org/page", next(activity).getDataString());
        assertTrue(click(activity, "mailto:a@example.com"));
        assertEquals("mailto:a@example.com", next(activity).getDataString());
        assertFalse(click(activity, "https://www.example.com/own"));
        assertNull(next(activity));
        // refresh:URL is handled by the app and leaves HOME as the last loaded URL.
        assertTrue(click(activity, "refresh:URL"));
        assertEquals(HOME, shadowWeb(activity).getLastLoadedUrl());
    }

    /**
     * With no active network, a handled link starts nothing and the app toasts check_connection
     * instead.
     */
    @Test
    public void offlineLinkShowsCheckConnection() {
        MainActivity activity = launch();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(click(activity, "tel:+15550100"));
        assertNull(next(activity));
        assertEquals(app.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
    }

    /**
     * After the splash, with history available, the first back press goes back one page, shows the
     * circular progress and toasts exit_text2 without opening a dialog. The second press asks with
     * exit_text, and the positive button finishes the activity.
     */
    @Test
    public void backGoesBackThenSecondPressAsksToExit() {
        MainActivity activity = launch();
        idle(3);
        shadowWeb(activity).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowWeb(activity).getGoBackInvocations());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.circle_msw_progress).getVisibility());
        assertEquals(app.getString(R.string.exit_text2), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.exit_text), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's listener runs through posted looper work, so the looper must run before
        // isFinishing is checked.
        idle(0);
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends asset lookups to the system's assets, which hold no menu.json. Opening the file then
     * throws IOException, and loadEntries returns an empty list instead of failing.
     */
    @Test
    public void missingMenuFileGivesEmptyMenu() {
        Context noMenu = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        assertTrue(MenuLoader.loadEntries(noMenu).isEmpty());
    }

    /**
     * The buttons follow the order of menu.json. Index 2 dials and index 3 texts, and their
     * intents show the plus sign URL-encoded as %2B, unlike page links. Index 4 shares a "Try this
     * app" text, index 0 reloads the home page, and index 5 finishes the activity.
     */
    @Test
    public void floatingMenuButtonsDoTheirActions() {
        MainActivity activity = launch();
        ViewGroup menu = activity.findViewById(R.id.multiple_actions);
        String[] titles = {"Home", "Share app", "Call", "Message", "Tell a friend", "Exit"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((FloatingActionButton) menu.getChildAt(i)).getTitle());
        }
        menu.getChildAt(2).performClick();
        assertEquals("tel:%2B15550100", next(activity).getDataString());
        menu.getChildAt(3).performClick();
        assertEquals("smsto:%2B15550100", next(activity).getDataString());
        menu.getChildAt(4).performClick();
        Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Try this app"));
        web(activity).loadUrl("https://example.com/other");
        menu.getChildAt(0).performClick();
        assertEquals(HOME, shadowWeb(activity).getLastLoadedUrl());
        // Scrolling the page down slides the menu out of view by its own height within a second.
        // Scrolling back to the top brings its translation back to zero.
        web(activity).scrollTo(0, 400);
        idle(1);
        assertTrue(menu.getHeight() > 0);
        assertEquals(menu.getHeight(), menu.getTranslationY(), 0.1);
        web(activity).scrollTo(0, 0);
        idle(1);
        assertEquals(0, menu.getTranslationY(), 0.1);
        menu.getChildAt(5).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Share copies the installed APK to ExtractedApk/Royal24 Panel.apk in the external cache and
     * offers it through the content authority app.royal24.panel.provider. The copy is checked
     * against sourceDir by byte length. Home reloads HOME, and exit finishes the activity.
     */
    @Test
    public void optionsMenuSharesGoesHomeAndExits() {
        MainActivity activity = launch();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.nav_share));
        Intent chooser = next(activity);
        Uri apk = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("app.royal24.panel.provider", apk.getAuthority());
        File copy = new File(activity.getExternalCacheDir(), "ExtractedApk/Royal24 Panel.apk");
        assertEquals(new File(activity.getApplicationInfo().sourceDir).length(), copy.length());
        web(activity).loadUrl("https://example.com/other");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.nav_home));
        assertEquals(HOME, shadowWeb(activity).getLastLoadedUrl());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.nav_exit));
        assertTrue(activity.isFinishing());
    }
    /**
     * A file input asks for WRITE_EXTERNAL_STORAGE and starts a chooser for any type with multiple
     * selection allowed. The URI returned in the chooser's OK result reaches the page's callback
     * as the first element.
     */
    @Test
    public void fileInputOpensChooserAndHandsBackThePick() {
        MainActivity activity = launch();
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        WebChromeClient chrome = shadowWeb(activity).getWebChromeClient();
        assertTrue(chrome.onShowFileChooser(web(activity), picked::set, null));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Intent chooser = next(activity);
        Intent files = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", files.getType());
        assertTrue(files.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri file = Uri.parse("content://media/external/file/7");
        // receiveResult must be given the same chooser intent the activity started, so that the
        // result reaches its request.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked.get()[0]);
    }

    /**
     * Without the storage permission a download only requests that permission. Once the permission
     * is granted, a newly launched activity hands the URL to DownloadManager, titles the request
     * with the last path segment (report.pdf) and toasts dl_downloading2.
     */
    @Test
    public void downloadAsksPermissionThenEnqueues() {
        MainActivity activity = launch();
        String url = "https://example.com/files/report.pdf";
        shadowWeb(activity).getDownloadListener().onDownloadStart(url, "UA", null, "application/pdf", 10);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = launch();
        shadowWeb(activity).getDownloadListener().onDownloadStart(url, "UA", null, "application/pdf", 10);
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("report.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getTitle().toString());
        assertEquals(app.getString(R.string.dl_downloading2), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The newer network fix (2000 ms) wins over the GPS fix (1000 ms). Its 35.5 and 51.25 end up
     * in the lat and long cookies for the home URL and in the offloc: link as ?loc=35.5,51.25. The
     * page's geolocation prompt is answered with allow.
     */
    @Test
    public void knownPositionGoesIntoCookiesAndOfflineLink() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        Location older = new Location(LocationManager.GPS_PROVIDER);
        older.setTime(1000);
        Location newer = new Location(LocationManager.NETWORK_PROVIDER);
        newer.setLatitude(35.5);
        newer.setLongitude(51.25);
        newer.setTime(2000);
        // A last known fix only counts for an enabled provider, so each provider is enabled as its
        // fix is set.
        for (Location location : new Location[]{older, newer}) {
            shadowOf(locations).setProviderEnabled(location.getProvider(), true);
            shadowOf(locations).setLastKnownLocation(location.getProvider(), location);
        }
        MainActivity activity = launch();
        String cookies = CookieManager.getInstance().getCookie(HOME);
        assertTrue(cookies, cookies.contains("lat=35.5") && cookies.contains("long=51.25"));
        click(activity, "offloc:");
        assertEquals(HOME + "?loc=35.5,51.25", shadowWeb(activity).getLastLoadedUrl());
        AtomicReference<Boolean> allowed = new AtomicReference<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> allowed.set(allow);
        shadowWeb(activity).getWebChromeClient().onGeolocationPermissionsShowPrompt(HOME, callback);
        assertTrue(allowed.get());
    }

    /**
     * With the location permission granted but both providers off, the start posts notification 1
     * on channel 1 with loc_fail as its title.
     */
    @Test
    public void noLocationProviderPostsLocFailNotification() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        launch();
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("1", posted.getChannelId());
        assertEquals(app.getString(R.string.loc_fail), posted.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void pushTokenGoesIntoCookieAndFcmLink() {
        MainActivity activity = launch();
        // The token is read straight from the activity's field. Made from 32 random bytes in
        // unpadded base64, it is 43 characters long, which passes the length check. It appears in
        // an FCM_TOKEN cookie and in the fcm: link's ?fcm= query.
        String token = activity.fcmToken;
        assertTrue(token.length() > 20);
        assertTrue(CookieManager.getInstance().getCookie(HOME).contains("FCM_TOKEN=" + token));
        click(activity, "fcm:");
        assertEquals(HOME + "?fcm=" + token, shadowWeb(activity).getLastLoadedUrl());
    }

    /**
     * The rating dialog appears at 60 seconds: there is none after 59 seconds and one with
     * rate_text after 60. Its positive button opens the app's store page.
     */
    @Test
    public void ratingPromptAfterAMinuteOpensStore() {
        MainActivity activity = launch();
        idle(59);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(1);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate_text), shadowOf(rate).getMessage().toString());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("market://details?id=app.royal24.panel", next(activity).getDataString());
    }

    /**
     * A load error toasts a message starting with went_wrong and loads the bundled errorfa.html.
     * By the tenth error the error page is no longer loaded, so the last URL stays HOME. SSL
     * errors are cancelled.
     */
    @Test
    public void pageErrorsShowErrorPageTenTimesAtMost() {
        MainActivity activity = launch();
        WebViewClient client = shadowWeb(activity).getWebViewClient();
        client.onReceivedError(web(activity), -2, "offline", HOME);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.went_wrong)));
        assertEquals("file:///android_asset/errorfa.html", shadowWeb(activity).getLastLoadedUrl());
        for (int i = 0; i < 9; i++) {
            web(activity).loadUrl(HOME);
            client.onReceivedError(web(activity), -2, "offline", HOME);
        }
        assertEquals(HOME, shadowWeb(activity).getLastLoadedUrl());
        // An anonymous subclass gives an SslErrorHandler whose shadow records the call to
        // cancel().
        SslErrorHandler ssl = new SslErrorHandler() {};
        client.onReceivedSslError(web(activity), ssl, null);
        assertTrue(shadowOf(ssl).wasCancelCalled());
    }

    /**
     * onProgressChanged sets the bar to the given value, and 100 sets it back to 0. Following a
     * link on the home host shows the circular spinner until onPageFinished hides it.
     */
    @Test
    public void progressFollowsThePage() {
        MainActivity activity = launch();
        ProgressBar bar = activity.findViewById(R.id.msw_progress);
        shadowWeb(activity).getWebChromeClient().onProgressChanged(web(activity), 40);
        assertEquals(40, bar.getProgress());
        shadowWeb(activity).getWebChromeClient().onProgressChanged(web(activity), 100);
        assertEquals(0, bar.getProgress());
        click(activity, "https://example.com/next");
        View circle = activity.findViewById(R.id.circle_msw_progress);
        assertEquals(View.VISIBLE, circle.getVisibility());
        shadowWeb(activity).getWebViewClient().onPageFinished(web(activity), "https://example.com/next");
        assertEquals(View.GONE, circle.getVisibility());
    }

    /**
     * A full-screen custom view is added straight to the window's decor view. Hiding it removes
     * the view and calls its callback, and a default video poster is provided. A new-window
     * request opens the tapped link outside the app; when no link is under the tap, the request is
     * declined.
     */
    @Test
    public void fullScreenVideoAndNewWindow() {
        MainActivity activity = launch();
        WebChromeClient chrome = shadowWeb(activity).getWebChromeClient();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View video = new View(activity);
        AtomicReference<Boolean> hidden = new AtomicReference<>(false);
        chrome.onShowCustomView(video, () -> hidden.set(true));
        assertEquals(decor, video.getParent());
        assertNotNull(chrome.getDefaultVideoPoster());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden.get());
        shadowWeb(activity).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://other.org/w"));
        chrome.onCreateWindow(web(activity), false, true, null);
        assertEquals("https://other.org/w", next(activity).getDataString());
        shadowWeb(activity).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertFalse(chrome.onCreateWindow(web(activity), false, false, null));
    }

    @Test
    public void webViewStateSurvivesRecreation() {
        // recreate() destroys and rebuilds the activity. The pushed history entry still being
        // there afterwards shows that the WebView's state is carried across.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(web(controller.get())).pushEntryToHistory("https://example.com/deep");
        controller.recreate();
        assertEquals("https://example.com/deep", web(controller.get()).getUrl());
        // The task description is read from Activity's private mTaskDescription field and carries
        // app_name and colorPrimary.
        ActivityManager.TaskDescription task = ReflectionHelpers.getField(controller.get(), "mTaskDescription");
        assertEquals(app.getString(R.string.app_name), task.getLabel());
        assertEquals(app.getColor(R.color.colorPrimary), task.getPrimaryColor());
    }

    /**
     * Following a link from a page under /ads/ returns false. After the next page reaches 100% and
     * a second passes, the WebView is scrolled back to the earlier position of 250.
     */
    @Test
    public void adsPageScrollComesBack() {
        MainActivity activity = launch();
        shadowWeb(activity).pushEntryToHistory("https://example.com/ads/");
        web(activity).scrollTo(0, 250);
        assertFalse(click(activity, "https://example.com/ads/item"));
        web(activity).scrollTo(0, 0);
        shadowWeb(activity).getWebChromeClient().onProgressChanged(web(activity), 100);
        idle(1);
        assertEquals(250, web(activity).getScrollY());
    }

    /**
     * JavaScript and DOM storage are on and zoom is off. File access is allowed, but not from file
     * URLs. Mixed content is never allowed, multiple windows are off, and the user agent does not
     * mention Firefox.
     */
    @Test
    public void webViewSettingsFollowTheStrings() {
        WebSettings settings = web(launch()).getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertFalse(settings.supportZoom());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getAllowFileAccess());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        assertFalse(settings.supportMultipleWindows());
        assertFalse(settings.getUserAgentString().contains("Firefox"));
    }
}
