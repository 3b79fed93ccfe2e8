/*
 * Wraps a single WebView around a configured home URL, with string resources acting as feature
 * switches that onCreate reads once into static flags. onCreate checks the expiry date, builds the
 * floating action menu and configures WebSettings. It then installs the download, scroll and
 * chrome callbacks, loads the starting URL and runs one of the splash variants. Every navigation
 * goes from AppWebViewClient into handleUrlLoading, which either lets the WebView load the page or
 * handles custom schemes and external hosts with intents. File-upload callbacks are held between
 * onShowFileChooser and onActivityResult, and location and the FCM token reach the site as cookies
 * set on homeUrl.
 */
package mellelix.ir.smartwebview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.royal24.panel.R;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {

    /**
     * Written only by hasPermission(2) from shouldShowRequestPermissionRationale and read by the
     * download listener; false covers both a first-ever request and a permission the user has
     * refused permanently.
     */
    private boolean storageRationaleShown = false;
    /**
     * Maps a page URL to its vertical scroll offset; handleUrlLoading stores an entry only when
     * the page being left ends with "/ads/", and onProgressChanged restores it whenever that URL
     * loads again.
     */
    HashMap<String, Integer> scrollPositions = new HashMap<>();
    boolean mainReady = true; // false for SplashTypes 1, 2, 3 to show a welcome page at first
    /**
     * Replaced in onCreate by R.string.language; a value of "fa" selects errorfa.html instead of
     * error.html in onReceivedError.
     */
    String language = "fa";
    /**
     * Null until onCreate assigns this activity partway through, so the exit and rating dialogs
     * and shareApk's provider authority depend on onCreate having run.
     */
    Context context;
    private static final String logTag = MainActivity.class.getSimpleName();

    WebView webView;
    ProgressBar progressBar;
    private String currentUrl;
    /**
     * Holds the pending Android 5+ file-chooser callback from onShowFileChooser until
     * onActivityResult answers it with the chosen URIs or null.
     */
    private ValueCallback<Uri[]> uploadCallbacks;
    private ValueCallback<Uri> uploadCallback;
    /**
     * "file:" plus the absolute path of the temp image handed to the camera; onActivityResult uses
     * it as the result when the camera returns no data intent.
     */
    private String photoPath;
    Notification notification;
    NotificationManager notificationManager;
    /**
     * Lowercased in onCreate; it is the cookie target for location and the FCM token and the
     * fallback for reload, home links and error cases.
     */
    private static String homeUrl; // app homepage
    public static String homeHost; // app host for checking internal link
    /**
     * The same id names the channel created in onCreate on Android 8+ and the channel handed to
     * NotificationCompat.Builder, so the two must stay equal.
     */
    public static String notificationChannelId = "1";
    /**
     * Static, so it survives activity recreation; onCreate sets it to the launch time, so a back
     * press within one second of launch already counts as the second press.
     */
    private static long lastBackPressTime = 0;
    public static int getVersionCode() {
return 1;
    }
    static {
        getVersionCode();
    }
    /**
     * Overwritten in onCreate from display_circle_progress; when true, navigation and back presses
     * show circle_msw_progress, and onPageFinished hides it again.
     */
    private boolean showProgressCircle = true ; // for show circle progrese
    private boolean pageStarted;
    Boolean fcmCookieEnabled = true;
    /**
     * Stays null until the Firebase token task succeeds; fetchFcmToken returns whatever value it
     * holds at the moment of the call.
     */
    public String fcmToken;
    FloatingActionsMenu fabMenu;

    /**
     * These flags are static and filled from string resources in onCreate, so every instance
     * shares the values from the most recent onCreate.
     */
    static boolean jsEnabled;
    static boolean fileUploadEnabled; // file upload above android 5+
    static boolean cameraUploadEnabled;
    static boolean onlyCameraUpload;
    static boolean multipleFilesEnabled;
    static boolean locationEnabled;
    static boolean ratingsEnabled;
    static boolean progressBarEnabled;
    static boolean zoomEnabled;
    static boolean offlineEnabled;
    static boolean downloadEnabled;
    static boolean toolbarEnabled;
    static boolean externalUrlEnabled;
    static boolean multiWindowEnabled;
    static boolean exitToastEnabled = true;
    static boolean pageFinishedOnce;



    /**
     * Counts every onReceivedError call for the activity's lifetime and is only ever incremented,
     * so from the tenth error on neither the toast nor the error page appears.
     */
    int errorCount = 0;

    public MainActivity() {
        new SecureRandom();
    }

    // Handling backpressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true at the end of this branch consumes the key, so the activity finishes only
        // through finish() or the exit dialog, never by the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 1--Check for spa
            if (getResources().getString(R.string.is_spa).toLowerCase().equalsIgnoreCase("false")) {

                // 1- Condition for showing circle progress bar when press back to not continue refreshing page
                boolean goBack = true;
                // The circle is shown only when there is history to return to; onPageFinished
                // hides it after the previous page loads.
                if (showProgressCircle) // if enabled this feature
                    if (webView.canGoBack()) // if page can go back we will show the progress circle
                        findViewById(R.id.circle_msw_progress).setVisibility(View.VISIBLE);
                // 2-- Condition for showing Exit Dialog if exit-type is allpage or location is home
                if (getString(R.string.exit_type).equalsIgnoreCase("allpage")) {
                    // goBack here marks that a double press may exit: "allpage" allows exiting
                    // from any page, otherwise only when the original URL equals homeUrl, and
                    // every other page just steps back in history.
                    goBack = true;
                } else {
                    Uri.parse(webView.getUrl());
                    // homeUrl was lowercased in onCreate, so the comparison is case-insensitive to
                    // match it.
                    if (!webView.getOriginalUrl().equalsIgnoreCase(homeUrl)) {
                        goBack = false;
                    }
                }
                // Example: last press at 4500 ms and a new press at 5200 ms gives 4500 + 1000 >
                // 5200, so the app exits; a press at 5600 ms only shows the toast, records 5600
                // and steps back.
                if (goBack) {
                    // If user double pressed back, exit (with a confirmation dialog if enabled)
                    if (lastBackPressTime + 1000 > System.currentTimeMillis()) {
                        if (getString(R.string.dispaly_exit_dialog).equalsIgnoreCase("true")) {
                            showExitDialog(context, getString(R.string.exit), getString(R.string.exit_text), true);
                        }else{
                            finish();
                        }

                    } else {
                        // Set last pressed time and wait for another backpress
                        if(exitToastEnabled){
                            Toast.makeText(this, getString(R.string.exit_text2), Toast.LENGTH_SHORT).show();
                        }
                        // go to previous page
                        lastBackPressTime = System.currentTimeMillis();
                        if (webView.canGoBack()) {
                            webView.goBack();
                        }
                    }
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            } else {
                // SPA mode leaves history to the page: its androidBack() function runs, and on
                // KitKat+ a returned value containing "exit" opens the exit dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:androidBack();",                            new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if(value.toLowerCase().contains("exit"))
                                showExitDialog(context, getString(R.string.exit), getString(R.string.exit_text), true);
                        }
                    });
                }else {
                    // Before KitKat no return value can be read, so only the double-press timing
                    // below can open the exit dialog.
                    webView.loadUrl("javascript:androidBack();");
                }
                // Independently of the page's answer, two presses within one second always offer
                // the exit dialog in SPA mode.
                if (lastBackPressTime + 1000 > System.currentTimeMillis()) {
                    showExitDialog(context, getString(R.string.exit), getString(R.string.exit_text), true);
                }else {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(this, getString(R.string.exit_text2), Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    // adding some delays for webview scrolling
    private void restoreScroll(final int scrollPos,final WebView view) {
        view.postDelayed(new Runnable() {
            public void run() {
                view.scrollTo(0, scrollPos);
            }
        }, 300);
    }


    // to know if the app cache exists or not
    private boolean hasAppCache(){
        File appCacheDir =  getApplicationContext().getCacheDir();
        if(appCacheDir.exists()){
            return appCacheDir.listFiles().length > 0;
        }else{
            return false;
        }
    }
    /**
     * Called from the Firebase success listener; a null token is ignored, and otherwise the token
     * is kept and, if enabled, set as an FCM_TOKEN cookie on homeUrl so the site can read it.
     */
    private void storeFcmToken(String s) {
        if(s!=null){
            fcmToken=s;
            if(fcmCookieEnabled){
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(homeUrl,"FCM_TOKEN="+fcmToken);
                Log.d("FCM_BAKED","YES");
            }
            Log.d("REQ_FCM_TOKEN",fcmToken);
        }
    }

    // Funtion for sharing app
    private void shareApk() {
        //get the .apk path
        String apkPath = getApplicationContext().getApplicationInfo().sourceDir;

        // create a new intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");

        File file = new File(apkPath);

        try {
            File tmp = new File(getExternalCacheDir() + "/ExtractedApk");
            // Make sure the extraction directory exists.
            if (!tmp.isDirectory()) {
                if (!tmp.mkdirs()) {
                    // If the folder cannot be created the method returns silently and nothing is
                    // shared.
                    return;
                }
            }

            File apk = new File(tmp.getPath() + "/"+ getResources().getString(R.string.app_name)+".apk");
            if (!apk.exists()) {
                if (!apk.createNewFile()) {
                    return;
                }
            }

            InputStream in = new FileInputStream(file);
            // FileOutputStream truncates an existing copy, so each share rewrites the file with
            // the current APK.
            OutputStream out = new FileOutputStream(apk);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

            System.out.println("File copied.");

            // From Android N a content URI from FileProvider is used; the authority package name
            // plus ".provider" must match a provider declared in the manifest, otherwise
            // getUriForFile throws.
            Uri uri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                    FileProvider.getUriForFile(this, context.getPackageName() +".provider", apk) : Uri.fromFile(apk);
            //putting uri of .apk to intent
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            //calling activity for intent
            startActivity(Intent.createChooser(intent, getString(R.string.share_with)));

        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    public static boolean isSameHost(String linkStr, String hostName){
        if (linkStr == null || linkStr.length() == 0) {
            return false;
        }
        //returns true if links host equals to given hostName
        URL link = null;
        //converting to URL obj from string
        try {
            // A malformed link leaves link null and the method returns false.
            link = new URL(linkStr);
        } catch (MalformedURLException e) {
        }
        if (link != null) {
            //determines if it's the same host by removing the preceding "www" from links host and return the results
            return (link.getHost().toLowerCase().replace("www.", "")).equals(hostName);
        }
        return false;
    }

    public static String extractHost(String link){
        //returns the host of the link without the preceding "www"
        if (link == null || link.length() == 0) {
            return "";
        }
        // A link starting with "www" passes this check but has no scheme, so new URL throws and
        // the result is still "".
        if(!link.startsWith("http") && !link.startsWith("www")) {
            return "";
        }
        URL url = null;
        try {
            url = new URL(link);
        } catch (MalformedURLException e) {}
        if(url != null)
            return (url.getHost()).toLowerCase().replace("www.", "");
        return "";
    }
// creating  image file for upload

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyy_mm_ss").format(new Date());
        String imageFileName = "file_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }
// reload the page
    public void reload() {
        // An empty currentUrl falls back to homeUrl; either way the page loads inside the WebView,
        // not in a browser.
        loadPage(currentUrl.equals("") ? homeUrl : currentUrl,false);
    }
    // applying configuration for doskop_mode
    public void applyDesktopMode(boolean desktopMode, WebSettings webSettings) {
        if (desktopMode) {
            String newUserAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) Gecko/20100101 Firefox/40.1";
            webSettings.setUserAgentString(newUserAgent);
        }
        webSettings.setLoadWithOverviewMode(desktopMode);
        webSettings.setUseWideViewPort(desktopMode);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
    }
    /**
     * FlagNotification picks the tap action: 1 reopens this activity, 2 opens location settings,
     * any other value opens this app's details settings; the only call shown passes 1 with id 1.
     */
    public void showLocationNotification(int FlagNotification, int NOTIFICATION_ID) {
        long when = System.currentTimeMillis();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent();
        if (FlagNotification == 1) {
            //Refresh activity to try getting the best location again
            intent.setClass(this, MainActivity.class);
        } else if (FlagNotification == 2) {
            // Try to enable location services
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        } else {
            //Try to enable permissions manually if denied permanently
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification replaces the extras
        // of the earlier PendingIntent; FLAG_IMMUTABLE is added from Android M.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, notificationChannelId);


        if (FlagNotification == 1) {

            // NOTIFICATION # 1 - When no best location is found
            mBuilder.setTicker(getString(R.string.app_name));
            mBuilder.setContentTitle(getString(R.string.loc_fail));
            mBuilder.setContentText(getString(R.string.loc_fail_text));

            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(getString(R.string.loc_fail_more));
            mBuilder.setStyle(bigText);
            mBuilder.setVibrate(new long[]{350, 350, 350, 350, 350});
            mBuilder.setSmallIcon(R.mipmap.applogo);

        } else if (FlagNotification == 2) {

            // NOTIFICATION # 2 - When user disables the "using location services" option from settings
            mBuilder.setTicker(getString(R.string.app_name));
            mBuilder.setContentTitle(getString(R.string.loc_perm));
            mBuilder.setContentText(getString(R.string.loc_perm_text));

            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(getString(R.string.loc_perm_more));
            mBuilder.setStyle(bigText);
            mBuilder.setVibrate(new long[]{350, 700, 350, 700, 350});
            mBuilder.setSound(defaultSoundUri);
            mBuilder.setSmallIcon(R.mipmap.applogo);
        }


        mBuilder.setOngoing(false);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setWhen(when);
        mBuilder.setContentIntent(pendingIntent);
        notification = mBuilder.build();
        // Posting with the same id replaces an earlier notification instead of stacking a new one.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Returns false to let the WebView load the URL itself and true when it was handled or blocked
     * here; the branch order matters, since connectivity comes first, then custom schemes, then
     * the external-host rule, then ordinary http, file and app URLs.
     */
    public boolean handleUrlLoading(WebView view, String url) {
        if (fabMenu.isExpanded())
            fabMenu.collapse();
        if(showProgressCircle)
            findViewById(R.id.circle_msw_progress).setVisibility(View.VISIBLE);
        // ConnectivityChecker.isConnected decides whether anything below the offline branch runs
        // at all.
        boolean connected = ConnectivityChecker.isConnected(this);
        // openOutside is true for every URL when externalUrlEnabled is set, and otherwise only for
        // URLs containing one of three hard-coded social hosts.
        boolean openOutside = externalUrlEnabled || url.contains("telegram.me") || url.contains("instagram.com") || url.contains("whatsapp.com");
        // Offline, the URL loads only when offline mode is on and the cache is non-empty; every
        // other offline case returns true and the navigation is dropped.
        if (!connected) {
            // we do this check to see if user used offline module or not
            if (!offlineEnabled) {
                Toast.makeText(getApplicationContext(), getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }else{
                if(hasAppCache()){
                    return  false;
                }
            }
        } else if (url.startsWith("refresh:")) {
            // Example: "refresh:URL" leaves "URL", which matches, so currentUrl becomes homeUrl
            // before reload; any other remainder leaves currentUrl as set by
            // shouldOverrideUrlLoading.
            String tempCurrentUrl = Uri.parse(url).toString().replace("refresh:", "");
            if (tempCurrentUrl.matches("URL")) {
                currentUrl = homeUrl;
            }
            reload();
        } else if (url.startsWith("tel:")) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startActivity(dialIntent);
        } else if (url.startsWith("smsto:")) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            startActivity(smsIntent);
        } else if (url.startsWith("rate:")) {
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (url.startsWith("share:")) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, view.getTitle());
            sharingIntent.putExtra(Intent.EXTRA_TEXT, view.getTitle() + "\nVisit: " + Uri.parse(url).toString().replace("share:", ""));
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_w_friends)));
        } else if (url.startsWith("exit:")) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        } else if (url.startsWith("offloc:")) {
            // loc = last lat,long location when offline module used
            String url2App = homeUrl + "?loc=" + updateLocation();
            loadPage(url2App, false);
            Log.d("OFFLINE LOC REQ", url2App);
        } else if (url.startsWith("fcm:")) {
            String url2App = homeUrl + "?fcm=" + fetchFcmToken();
            loadPage(url2App, false);
            Log.d("OFFLINE_FCM_TOKEN", url2App);
        } else if(openOutside && !isSameHost(url,homeHost)) {
            // if externalUrlEnabled enabled all external urls will be loaded in the default browser
            // if the url is the same domain then it will load inside the app
            loadPage(url,true);
        }else if (url.startsWith("http") || url.startsWith("file:///") || url.startsWith("app")) {
            // The scroll position of an "/ads/" page is saved before leaving so onProgressChanged
            // can restore it on return.
            if (view.getUrl().endsWith("/ads/")) {
                scrollPositions.put(view.getUrl(), view.getScrollY());//save in hashmap that url and scrollY
            }
            return false;
        }
        /*Handle exception for shouldOverrideUrlLoading*/
        else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                Log.i(logTag, "shouldOverrideUrlLoading Exception:" + e);
            }
            return true;
        }
        // All handled branches above end here so the WebView does not load the URL itself.
        return true;
    }

    /**
     * Shows nothing unless context is an Activity that is not finishing; "yes" finishes this
     * activity, whatever context was passed, and "no" only closes the dialog.
     */
    public void showExitDialog(Context context, String title, String message, boolean cancelable) {
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setCancelable(cancelable);
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });
                builder.show();
            }
        }
    }

    /**
     * tel: links open the dialer; everything else is sent to an external app through loadPage,
     * never into the WebView.
     */
    public void openUrlOrDial(String url) {
        if (url.startsWith("tel:")) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startActivity(dialIntent);
        } else {
            loadPage(url,true);

        }
    }
    /**
     * externalUrl true hands the URL to ACTION_VIEW; false loads it in the WebView with a Referer
     * header set to the current page URL, which is still null on the first load.
     */
    void loadPage(String url, Boolean externalUrl){
        if (fabMenu.isExpanded())
            fabMenu.collapse();
       if(externalUrl){
           Intent browserIntent = new Intent(Intent.ACTION_VIEW);
           browserIntent.setData(Uri.parse(url));
           startActivity(browserIntent);
       }else {
           Map<String, String> headers = new HashMap<>();
           headers.put("Referer", webView.getUrl());
           webView.loadUrl(url,headers);
       }
    }
    /**
     * Only from Lollipop, where status bar colors can be set; "splash" selects splash_status_bar
     * and any other value selects colorPrimaryDark.
     */
    public void setStatusBarStyle(String page){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if(page.equalsIgnoreCase("splash")){
                getWindow().setStatusBarColor(getResources().getColor(R.color.splash_status_bar));
            }else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }
    /**
     * Request code 1 is the file chooser started in onShowFileChooser; the pending callback is
     * always answered and cleared, with null meaning cancel, so the page's file input is released.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] result = null;
            if (resultCode == RESULT_OK && requestCode == 1) {
                if (uploadCallbacks == null) {
                    return;
                }
                // The camera returns no data intent because it wrote to EXTRA_OUTPUT, so the
                // stored photoPath becomes the single result.
                if (intent == null || intent.getData() == null) {
                    if (photoPath != null) {
                        result = new Uri[]{Uri.parse(photoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();

                    if (dataString != null) {
                        result = new Uri[]{Uri.parse(dataString)};
                    } else if (multipleFilesEnabled && intent.getClipData() != null) {
                        final int numSelectedFiles = intent.getClipData().getItemCount();
                        result = new Uri[numSelectedFiles];
                        for (int i = 0; i < numSelectedFiles; i++) {
                            result[i] = intent.getClipData().getItemAt(i).getUri();
                        }
                    }
                }
            }
            if (uploadCallbacks != null) {
                uploadCallbacks.onReceiveValue(result);
                uploadCallbacks = null;
            }
        } else {
            // Added support for file upload below android 5.0
            if (requestCode != 1 || uploadCallback == null) {
                return;
            }
            // The pre-5.0 callback takes a single URI, or null when cancelled or the intent is
            // missing.
            Uri result1 = intent == null || resultCode != RESULT_OK ? null : intent.getData();

            uploadCallback.onReceiveValue(result1);
            uploadCallback = null;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String READ_PERM= android.Manifest.permission.READ_EXTERNAL_STORAGE;
        String WRITE_PERM=android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        Log.w("READ_PERM = ", READ_PERM);
        Log.w("WRITE_PERM = ", WRITE_PERM);
        setContentView(R.layout.activity_main);
        // Any value other than "true", ignoring case, turns the loading circle off.
        if (getString(R.string.display_circle_progress).equalsIgnoreCase("true")) {
            showProgressCircle = true;
        } else {
            showProgressCircle = false;
        }


        // Expire date
        long creationDate = Long.parseLong(getString(R.string.creation_date));
        final RelativeLayout expireLayout = findViewById(R.id.expire_rl);

        int expireDay = Integer.parseInt(getString(R.string.expire_day));
        if (expireDay != -1) {
            long now =  System.currentTimeMillis();
            // expire date
            long expireTime= creationDate + (expireDay * 24L * 3600 * 1000);
            if (now > expireTime) {
                Intent disableActivity = new Intent(this, DisableActivity.class);
                startActivity(disableActivity);
                finish();
            } else {
                // days left for expire
                long leftTime = expireTime - System.currentTimeMillis();
                // Whole days are rounded down, then one is added; example: 1.5 days left shows 2
                // and ten minutes left shows 1.
                int daysLeft = (int) (leftTime / (24 * 3600 * 1000)) +1;
                String expireMessage = String.format(getString(R.string.expire_message), daysLeft);
                TextView expireText = findViewById(R.id.expire_textview);
                expireText.setText(expireMessage);
                // Tapping the expiry banner opens support_tel through openUrlOrDial, which dials
                // tel: links and opens anything else externally.
                expireLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openUrlOrDial(getString(R.string.support_tel));
                    }
                });
            }
        } else {
            expireLayout.setVisibility(View.GONE);
        }

        // Get the config from String;
        language = getString(R.string.language);
        // Boolean.parseBoolean yields true only for "true" ignoring case, so any other resource
        // text disables the feature.
        jsEnabled = Boolean.parseBoolean(getString(R.string.ASWP_JSCRIPT));
        fileUploadEnabled = Boolean.parseBoolean(getString(R.string.ASWP_FUPLOAD));
        cameraUploadEnabled = Boolean.parseBoolean(getString(R.string.ASWP_CAMUPLOAD));
        onlyCameraUpload = Boolean.parseBoolean(getString(R.string.ASWP_ONLYCAM));
        multipleFilesEnabled = Boolean.parseBoolean(getString(R.string.ASWP_MULFILE));
        locationEnabled = Boolean.parseBoolean(getString(R.string.ASWP_LOCATION));
        ratingsEnabled = Boolean.parseBoolean(getString(R.string.ASWP_RATINGS));
        progressBarEnabled = Boolean.parseBoolean(getString(R.string.ASWP_PBAR));
        zoomEnabled = Boolean.parseBoolean(getString(R.string.ASWP_ZOOM));
        Boolean.parseBoolean(getString(R.string.ASWP_SFORM));
        Boolean.parseBoolean(getString(R.string.ASWP_PULLFRESH));
        offlineEnabled = Boolean.parseBoolean(getString(R.string.ASWP_OFFLINE));
        externalUrlEnabled = Boolean.parseBoolean(getString(R.string.ASWP_EXTURL));
        multiWindowEnabled = Boolean.parseBoolean(getString(R.string.ASWP_MultiWin));
        toolbarEnabled = Boolean.parseBoolean(getString(R.string.ASWV_Toolbar));
        downloadEnabled = Boolean.parseBoolean(getString(R.string.ASWV_Download));


        if (!toolbarEnabled) { //If no menu enabled
            if (getActionBar() != null) {
                getActionBar().hide();
            }
        } else { // else show toolbar
            if (getActionBar() != null) {
                getActionBar().show();
            }
        }

        //FCM

        fetchFcmToken();
        //Setting default channel for push notifications for android 8.0>
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android 8+ drops notifications whose channel does not exist, so the channel is
        // registered under notificationChannelId before any notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(notificationChannelId, getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(getString(R.string.notification_channel_desc));
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Lowercasing applies to the whole URL including the path, and currentUrl starts equal to
        // the home page.
        currentUrl = homeUrl = getString(R.string.ASWV_URL).toLowerCase();

        getString(R.string.display_banner);

        homeHost = extractHost(homeUrl);
        lastBackPressTime = System.currentTimeMillis();
        NovinApp.initialize();

        context = MainActivity.this;
        fabMenu = findViewById(R.id.multiple_actions);
        // Each menu entry becomes a mini floating button; unknown icon names leave the button
        // without an icon.
        List<MenuEntry> menuItems = MenuLoader.loadEntries(MainActivity.this);
        for(MenuEntry entry: menuItems){
            MenuButton actionButton = new MenuButton(MainActivity.this);
            actionButton.setSize(MenuButton.SIZE_MINI);
            actionButton.setTitle(entry.getTitle());
            actionButton.setColorNormalResId(R.color.white);
            actionButton.setColorPressedResId(R.color.white_pressed);
            String icon = entry.getIcon();
            if(icon.equalsIgnoreCase("share")){
                actionButton.setIcon(R.drawable.ic_share_black_24dp);
            }else if(icon.equalsIgnoreCase("exit")){
                actionButton.setIcon(R.drawable.ic_exit_to_app_black_24dp);
            }else if(icon.equalsIgnoreCase("contact_phone")){
                actionButton.setIcon(R.drawable.ic_contact_phone_black_24dp);
            }else if(icon.equalsIgnoreCase("contact_mail")){
                actionButton.setIcon(R.drawable.ic_contact_mail_black_24dp);
            }else if(icon.equalsIgnoreCase("person")){
                actionButton.setIcon(R.drawable.ic_person_black_24dp);
            }else if(icon.equalsIgnoreCase("favorite")){
                actionButton.setIcon(R.drawable.ic_favorite_black_24dp);
            }else if(icon.equalsIgnoreCase("home")){
                actionButton.setIcon(R.drawable.ic_home_black_24dp);
            }else if(icon.equalsIgnoreCase("shopping")){
                actionButton.setIcon(R.drawable.ic_shopping_cart_black_24dp);
            }
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.collapse();
                    String type = entry.getType();
                    // Entry type picks the action: share_apk, exit, url (with "home_link" meaning
                    // homeUrl), tel, sms or share text.
                    if(type.equalsIgnoreCase("share_apk")){
                        shareApk();
                    }else if (type.equalsIgnoreCase("exit")){
                        finish();
                    }else if(type.equalsIgnoreCase("url")){
                        String url = entry.getValue();
                        if(url.equalsIgnoreCase("home_link")){
                            loadPage(homeUrl, false);
                        }else {
                            loadPage(url, false);
                        }
                    }else if(type.equalsIgnoreCase("tel")){
                        // The number is URI-encoded and routed through handleUrlLoading, so the
                        // connectivity check applies and an offline tap shows a toast instead of
                        // dialing.
                        String phoneNumber = Uri.encode(entry.getValue());
                        handleUrlLoading(webView, "tel:"+phoneNumber);
                    }else if(type.equalsIgnoreCase("sms")){
                        String phoneNumber = Uri.encode(entry.getValue());
                        handleUrlLoading(webView, "smsto:"+phoneNumber);
                    }else if(type.equalsIgnoreCase("share")){
                        String text = entry.getValue();
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
                        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_w_friends)));
                    }
                }
            });
            actionButton.setStrokeVisible(true);

            fabMenu.addButton(actionButton);

        }
        if(getString(R.string.display_fab).equalsIgnoreCase("false")){
            fabMenu.setVisibility(View.GONE);
        }
        // progressBar stays null when the bar is disabled; onProgressChanged checks
        // progressBarEnabled before touching it.
        if(progressBarEnabled) {
            this.progressBar = findViewById(R.id.msw_progress);
        }
        else {
            findViewById(R.id.msw_progress).setVisibility(View.GONE);
        }
        final TextView loadingText = findViewById(R.id.msw_loading_text);
        Handler handler = new Handler();
        if (ratingsEnabled) {
            // The rating prompt appears once, 60,000 ms after onCreate, and showRatingPrompt skips
            // it if the activity is finishing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRatingPrompt();
                }
            }, 60000);
        }

        if (locationEnabled) { // for enabling Location during webview initialization
            // Request code 1 stands for location; onRequestPermissionsResult refreshes the
            // location cookie when it is granted.
            if (!hasPermission(1)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }
        }

        updateLocation();

        // In offline mode or with a local home page the token is not set as a cookie.
        fcmCookieEnabled = !offlineEnabled && !homeUrl.startsWith("file:///");

        webView = findViewById(R.id.msw_view);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Scrolling down collapses the menu and slides it down by its own height, and
            // scrolling up slides it back.
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY > oldScrollY) {
                        if (fabMenu.isExpanded())
                            fabMenu.collapse();
                        fabMenu.animate().translationY(fabMenu.getHeight()).setInterpolator(new LinearInterpolator()).start();
                    } else if (scrollY < oldScrollY) {
                        fabMenu.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
                    }
                }
            });
        }

        CookieManager.getInstance().setAcceptCookie(true);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(jsEnabled);

        // Cache mode is decided once here, so a device that comes online later keeps reading cache
        // first until the activity is recreated.
        if (offlineEnabled) {
            //Using AppCache
            webSettings.setAppCacheMaxSize(5 * 1024 * 1024); // 5MB
            webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

            if (!ConnectivityChecker.isConnected(this)) {
                //When offline, content only has to be gotten from cache
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Media on pages may start without a user tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setSupportZoom(zoomEnabled);
        webSettings.setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons are always hidden.
        webSettings.setDisplayZoomControls(false);

        if (getString(R.string.ASWV_Desktop_mode).toLowerCase().equals("true")) {
            applyDesktopMode(true, webSettings);
        }

        if (getString(R.string.display_exit).toLowerCase().equalsIgnoreCase("true")) {
            exitToastEnabled = true;
        }else{
            exitToastEnabled = false;
        }
        webSettings.setGeolocationEnabled(locationEnabled);
        // Pages may load file URLs, but from Jelly Bean on file pages may not read other files or
        // other origins.
        webSettings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setDomStorageEnabled(true); // enabling DOM storage

        //Handling downloads
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if(downloadEnabled) {
                    // Without storage permission the permission is requested and this download is
                    // not started.
                    if (!hasPermission(2)) {
                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                2);

                        // When no rationale is due, a fallback listener takes over: it replays the
                        // download through the original listener once permission exists and
                        // restores it, and otherwise opens the URL in another app.
                        if (!storageRationaleShown) {
                            final DownloadListener managerListener = this;
                            webView.setDownloadListener(new DownloadListener() {
                                @Override
                                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                                    if (hasPermission(2)) {
                                        webView.setDownloadListener(managerListener);
                                        managerListener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
                                        return;
                                    }
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setMimeType(mimetype);
                        //------------------------COOKIE!!------------------------
                        String cookies = CookieManager.getInstance().getCookie(url);
                        request.addRequestHeader("cookie", cookies);
                        //------------------------COOKIE!!------------------------
                        request.addRequestHeader("User-Agent", userAgent);
                        request.setDescription(getString(R.string.dl_downloading));
                        request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        // The file name is guessed from URL, Content-Disposition and MIME type and
                        // saved in the public Downloads folder.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        dm.enqueue(request);
                        Toast.makeText(getApplicationContext(), getString(R.string.dl_downloading2), Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), getString(R.string.ASWV_Download_Message), Toast.LENGTH_LONG).show();
                }
            }
        });


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Mixed content is never allowed, so http resources on an https page are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }


        if (multiWindowEnabled) {
            webSettings.setSupportMultipleWindows(true);
        } else {
            webSettings.setSupportMultipleWindows(false);
        }

        webView.setVerticalScrollBarEnabled(false);
        // All navigation now flows through AppWebViewClient into handleUrlLoading.
        webView.setWebViewClient(new AppWebViewClient());
        Intent openingIntent = getIntent();
        if (openingIntent != null) {
            String setUrl = null;
            // A "url" extra takes priority over the intent's data URI.
            if (openingIntent.hasExtra("url")) {
                setUrl = openingIntent.getStringExtra("url");
            } else {
                Uri data = openingIntent.getData();
                if (data != null) {
                    if (data.getScheme().equalsIgnoreCase("app"))
                        setUrl = data.toString().replace("app://", "http://").replace("apps://", "https://");
                    else setUrl = data.toString();
                } else {
                    setUrl = homeUrl;
                }
            }
            // A file URL arriving from outside is replaced by homeUrl.
            if (setUrl != null && "file".equalsIgnoreCase(Uri.parse(setUrl.trim()).getScheme())) {
                // local files are only opened from within the app itself
                setUrl = homeUrl;
            }
            if (setUrl != null && !setUrl.equals("")){
                loadPage(setUrl, false);
            }
            else {
                loadPage(homeUrl,false);
            }
        } else {
            loadPage(homeUrl, false);
        }
        webView.setWebChromeClient(new WebChromeClient() {

            private View customView;
            private int originalOrientation;
            private CustomViewCallback customViewCallback;
            private int systemUiVisibility;

            // The bar is reset to 0 at 100 so it empties when loading completes.
            public void onProgressChanged(WebView view, int progress) {
                if (progressBarEnabled) {
                    progressBar.setProgress(progress);
                    if (progress == 100) {
                        progressBar.setProgress(0);
                    }
                }
                // A saved offset for this URL is reapplied on every progress tick.
                if(scrollPositions.containsKey(view.getUrl())){
                    restoreScroll(scrollPositions.get(view.getUrl()),view);
                }
            }


            // Opens the link under the last touch, taken from the hit test, in another app and
            // returns false so no new WebView window is created; this runs only when multiple
            // windows are supported.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView.HitTestResult result = view.getHitTestResult();
                String data = result.getExtra();
                if (data == null) return false;
                Context context = view.getContext();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                context.startActivity(browserIntent);
                return false;
            }

            // On M+ without location permission the runtime permission is requested and the
            // callback is not answered here; otherwise the origin is granted without remembering
            // the choice.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (!hasPermission(1))) {
                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                1);
                    } else {
                        // Location Permission already granted
                        callback.invoke(origin, true, false);
                    }
                } else {
                    callback.invoke(origin, true, false);
                }
            }

            // The custom poster is used only while a full-screen custom view is showing; null lets
            // the WebView use its default.
            public Bitmap getDefaultVideoPoster() {
                if (customView == null) {
                    return null;
                }
                return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.video_poster);
            }

            // Reverses onShowCustomView: removes the view, restores saved UI flags and
            // orientation, then tells the WebView the view is gone.
            public void onHideCustomView() {
                ((FrameLayout) getWindow().getDecorView()).removeView(this.customView);
                this.customView = null;
                getWindow().getDecorView().setSystemUiVisibility(this.systemUiVisibility);
                setRequestedOrientation(this.originalOrientation);
                this.customViewCallback.onCustomViewHidden();
                this.customViewCallback = null;
            }

            // A second show request while one is active hides the current view instead of stacking
            // another.
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (this.customView != null) {
                    onHideCustomView();
                    return;
                }
                this.customView = view;
                this.systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                this.originalOrientation = getRequestedOrientation();
                this.customViewCallback = callback;
                ((FrameLayout) getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Permissions are requested without waiting, so the chooser below opens at once
                // whether or not they are granted.
                requestUploadPermissions();
                if (fileUploadEnabled) {
                    // Double check that we don't have any existing callbacks
                    if (uploadCallbacks != null) {
                        uploadCallbacks.onReceiveValue(null);
                    }
                    uploadCallbacks = filePathCallback;

                    // Callback will be triggered in onActivityResult
                    Intent takePictureIntent = null;
                    if (cameraUploadEnabled) {
                        takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File photoFile = null;
                        // The camera option is offered only when some app handles
                        // ACTION_IMAGE_CAPTURE and a temp file could be created.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            try {
                                photoFile = createImageFile();
                                takePictureIntent.putExtra("PhotoPath", photoPath);
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                                Log.e(logTag, "Image file creation failed", ex);
                            }
                            if (photoFile != null) {
                                photoPath = "file:" + photoFile.getAbsolutePath();
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            } else {
                                takePictureIntent = null;
                            }
                        }
                    }

                    Intent getFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    // With onlyCameraUpload the get-content intent gets no type or category,
                    // leaving the camera as the intended choice.
                    if (!onlyCameraUpload) {
                        getFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        getFileIntent.setType(getString(R.string.ASWV_F_TYPE));
                        if (multipleFilesEnabled) {
                            getFileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        }
                    }

                    Intent[] intentArray;
                    if (takePictureIntent != null) {
                        intentArray = new Intent[]{takePictureIntent};
                    } else {
                        intentArray = new Intent[0];
                    }

                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, getFileIntent);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.fl_chooser));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                    // Request code 1 is what onActivityResult checks for; returning true tells the
                    // WebView the callback will be answered later.
                    startActivityForResult(chooserIntent, 1);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.ASWV_Upload_Message), Toast.LENGTH_LONG).show();
                }
                return true;
            }

        });

        final RelativeLayout mainLayout = findViewById(R.id.msw_welcome);
        // Splash types 1 and 2 show a layout for 3000 ms, type 3 plays a looping video and
        // switches after one video duration, and any other setting shows the WebView at once.
        if (getString(R.string.splash_page).equalsIgnoreCase("main")) {
            if (getString(R.string.splash_type).equals("1")) {
                mainReady = false;


                View splashTheme1 = getLayoutInflater().inflate(R.layout.activity_splash, mainLayout, false);
                mainLayout.addView(splashTheme1);

                TextView splashLoadingText = findViewById(R.id.msw_loading_text);
                splashLoadingText.setVisibility(View.GONE);
                if (getActionBar() != null) {
                    getActionBar().hide();
                }
                setStatusBarStyle("splash");
                Handler handlerr = new Handler();
                handlerr.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.msw_welcome).setVisibility(View.GONE);
                        findViewById(R.id.msw_view).setVisibility(View.VISIBLE);
                        setStatusBarStyle("main");
                        if (toolbarEnabled && getActionBar() != null) getActionBar().show();
                    }
                }, 3000);

            } else if (getString(R.string.splash_type).equals("2")) {
                mainReady = false;


                View splashTheme1 = getLayoutInflater().inflate(R.layout.activity_splash1, mainLayout, false);
                mainLayout.addView(splashTheme1);
                setStatusBarStyle("splash");
                if (getActionBar() != null) {
                    getActionBar().hide();
                }
                Handler handlerr = new Handler();
                handlerr.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.msw_welcome).setVisibility(View.GONE);
                        findViewById(R.id.msw_view).setVisibility(View.VISIBLE);
                        setStatusBarStyle("main");
                        if (toolbarEnabled && getActionBar() != null) getActionBar().show();
                    }
                }, 3000);

            } else if (getString(R.string.splash_type).equals("3")){
                mainReady = false;


                View splashTheme3 = getLayoutInflater().inflate(R.layout.activity_splash2, mainLayout, false);
                mainLayout.addView(splashTheme3);
                final VideoView splashVideo=findViewById(R.id.splashVideoView);
                splashVideo.setVideoURI(Uri.parse("android.resource://"+ getPackageName() +"/"+ R.raw.splash));
                setStatusBarStyle("splash");

                if (getActionBar() != null) {
                    getActionBar().hide();
                }
                splashVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                        splashVideo.start();
                        Handler handlerr = new Handler();
                        // Scheduled once with mp.getDuration(), so the switch happens after one
                        // pass even though the video loops.
                        handlerr.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.msw_welcome).setVisibility(View.GONE);
                                findViewById(R.id.msw_view).setVisibility(View.VISIBLE);
                                setStatusBarStyle("main");
                                if (toolbarEnabled && getActionBar() != null) getActionBar().show();
                            }
                        }, mp.getDuration());
                    }
                });

            } else {
                findViewById(R.id.msw_welcome).setVisibility(View.GONE);
                findViewById(R.id.msw_view).setVisibility(View.VISIBLE);
                setStatusBarStyle("main");
            }
        } else {
            findViewById(R.id.msw_welcome).setVisibility(View.GONE);
            findViewById(R.id.msw_view).setVisibility(View.VISIBLE);
            setStatusBarStyle("main");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The options menu mirrors the share_apk, home and exit floating-menu actions.
        switch (item.getItemId()) {
            case R.id.nav_share:
                shareApk();
                return true;
            case R.id.nav_home:
                loadPage(homeUrl, false);
                return true;
            case R.id.nav_exit:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 (location) is acted on; storage and camera grants are checked again
        // the next time they are needed.
        if ((requestCode == 1) && (grantResults.length > 0)
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            updateLocation();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has already started loading the start page, and replaces it with the
        // saved history.
        webView.restoreState(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M the recents entry shows the app name, logo and primary color.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.applogo);
            ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(
                    getString(R.string.app_name),
                    bm,
                    getColor(R.color.colorPrimary)
            );
            setTaskDescription(td);
        }
        // Refreshes the location cookie each time the activity comes to the foreground.
        updateLocation();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Records the target URL in currentUrl before handleUrlLoading decides it, so currentUrl also
     * holds URLs that were sent outside the app.
     */
    private class AppWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // Refreshing here sends the latest coordinates as cookies with each new page.
            updateLocation();
            pageStarted = false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // never load pages whose certificate could not be verified
            handler.cancel();
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            currentUrl = url;
            return handleUrlLoading(view, url);
        }

        /**
         * Android N+ delivers a WebResourceRequest; both overloads lead to the same decision.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            currentUrl = request.getUrl().toString();
            return handleUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!mainReady) {
                mainReady = true;
            }
            if(showProgressCircle){ // if progress circle enabled remove on finish load
                findViewById(R.id.circle_msw_progress).setVisibility(View.GONE);
            }
            pageFinishedOnce = true;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            errorCount += 1; // to see if a view goes into a loop or not
            if (errorCount < 10) {
                Toast.makeText(getApplicationContext(), (getString(R.string.went_wrong) + " " + description + (errorCode)), Toast.LENGTH_SHORT).show();
                // load local error pages based on the app language
                if(language.equalsIgnoreCase("fa")) {
                    loadPage("file:///android_asset/errorfa.html", false);
                }
                else {
                    loadPage("file:///android_asset/error.html", false);
                }
            }
        }
    }

    // check if permission has been allowed or not
    public boolean hasPermission(int PermissionType) {
        switch (PermissionType) {
            case 1:
                return (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);

            case 2:
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // the user has denied the permission before
                    storageRationaleShown = true;
                } else {
                    storageRationaleShown = false;
                }
                return (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

            case 3:
                return (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);

            default:
                return false;
        }
    }

    // Requesting upload permissions
    public void requestUploadPermissions() {
        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};

        // All three permissions are requested only when both storage and camera are missing;
        // example: storage granted and camera missing falls to the last branch. Every request uses
        // code 2, which onRequestPermissionsResult ignores.
        if (fileUploadEnabled && cameraUploadEnabled && !hasPermission(2) && !hasPermission(3)) {

            ActivityCompat.requestPermissions(this, permissions, 2);

        } else if (fileUploadEnabled && !hasPermission(2)) {

            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);

        } else if (cameraUploadEnabled && !hasPermission(3)) {

            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA},
                    2);

        }

    }

    //Method to update location in cookie, returns last best location
    public String updateLocation() {
        // Runs when location is enabled and, on M+, permission is granted; before M install-time
        // permission is assumed.
        if (locationEnabled && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasPermission(1) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            LocationTracker locationTracker = new LocationTracker(this);
            double Latitude = locationTracker.getLatitude();
            double Longitude = locationTracker.getLongitude();
            if (locationTracker.canGetLocation()) {

                //Check if one of the coordinates is returning NULL;
                if(Latitude != 0 || Longitude != 0){

                    if(!offlineEnabled){
                        //Generate location cookie if  offline disabled
                        cookieManager.setCookie(homeUrl, "lat=" + Latitude);
                        cookieManager.setCookie(homeUrl, "long=" + Longitude);
                    }

                    return Latitude + "," + Longitude;
                } else {
                    Log.w("New Updated Location:", "NULL");
                }


            } else {
                // canGetLocation false posts notification 1 with id 1; since this runs on every
                // page start, it replaces the previous notification instead of stacking.
                showLocationNotification(1, 1);
                Log.w("New Updated Location:", "FAIL");
            }


        }

        return "0,0";
    }

    //---------FCM TOKEN-------
    //Method to fetch FCM Token
    public String fetchFcmToken(){
        // Subscribes to the "news" topic on every call, then requests the token asynchronously.
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> storeFcmToken(token));
        return fcmToken;

    }
    //---------FCM TOKEN-------

    public void showRatingPrompt() {
        // Skipped when the activity is already finishing, since the dialog needs a live window.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.rate_title));
            builder.setMessage(getString(R.string.rate_text));
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Goes through handleUrlLoading, so offline the connectivity check shows a
                    // toast instead of opening the store.
                    handleUrlLoading(webView, "rate:");
                }
            })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });
            builder.show();
        }
    }
}
