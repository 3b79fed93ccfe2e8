/*
 * Tells whether the device is online by asking ConnectivityManager for the active network; having
 * no active network counts as offline, and so does a network that is not yet connected.
 */
package mellelix.ir.smartwebview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChecker {

    // true when the device has a connected active network
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
