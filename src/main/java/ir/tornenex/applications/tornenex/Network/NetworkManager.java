/*
 * Broadcast receiver that, on each broadcast it is registered for, reads the device's active
 * network and forwards a status code to the listener given at construction. The codes are private
 * constants, so the listener receives a plain int: 0 for no connection, 1 for Wi-Fi and 2 for any
 * other connection.
 */
package ir.tornenex.applications.tornenex.Network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager extends BroadcastReceiver {
    public interface NetworkReceiverListener {
        void onNetworkConnectionChanged(int status);
    }
    private NetworkReceiverListener networkReceiverListener;

    /**
     * The listener must be non-null, because onReceive calls it unconditionally.
     */
    public NetworkManager(NetworkReceiverListener networkReceiverListener) {
        this.networkReceiverListener = networkReceiverListener;
    }

    private static final int NO_CONNECTION = 0;
    private static final int CONNECTED_WIFI = 1;
    private static final int CONNECTED_MOBILE = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = checkNetworkStatus(context);
        networkReceiverListener.onNetworkConnectionChanged(status);
    }

    /* Method that checks the network connection*/
    public int checkNetworkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // network connection checker
        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return CONNECTED_WIFI;
        }
        else if (activeNetwork != null) {
            // Every non-Wi-Fi active network reaches this branch, so an Ethernet link, for
            // example, is also reported as 2.
            return CONNECTED_MOBILE;
        }
        else {
            return NO_CONNECTION;
        }
    }
}
