/*
 * Tracks the networks the system reports, each mapped to its latest capabilities, and reports
 * changes to native code through nativeOnLost using the handle passed to startListener.
 * startListener stores that handle and registers this callback with an empty NetworkRequest;
 * stopListener unregisters it, zeroes the handle and clears the map. A zero handle means not
 * listening, and no native call is made while it is zero. The map-changing callbacks and
 * start/stop are synchronized on the instance, so system callbacks and start/stop calls are
 * serialised.
 */
package com.landaren.prinevia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class ConnectivityMonitor extends ConnectivityManager.NetworkCallback {
    private final String TAG = "ConnectivityMonitor";

    /**
     * Opaque native handle passed back on every nativeOnLost call; zero means no listener is
     * active.
     */
    private long mNativeCallback;
    private HashMap<Network, NetworkCapabilities> mNetworks;
    private ConnectivityManager mConnect;
    private Context mContext;
    /**
     * Set by startListener so that capability reports from the first second after starting can be
     * muted.
     */
    private long mStartListeningTime = 0l;

    public ConnectivityMonitor(Context context) {
        mNetworks = new HashMap<Network, NetworkCapabilities>();
        mContext = context;
        mConnect = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void finalize() throws Throwable {
        stopListener();
    }

    // Implement ConnectivityManager.NetworkCallback
    @Override
    public void onAvailable(@NonNull Network network) {}

    @Override
    public void onBlockedStatusChanged(@NonNull Network network, boolean blocked) {}

    @Override
    public synchronized void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities capabilities) {
        // 忽略下载速度小于 1Kbps 的连接
        int downLoad = capabilities.getLinkDownstreamBandwidthKbps();
        if (downLoad < 1) {
            return;
        }

        // Notifies only for a network not yet tracked, and a cellular one only when nothing is
        // tracked: cellular arriving with Wi-Fi already mapped gives false, while a new Wi-Fi
        // network gives true.
        boolean isNotify = mNetworks.get(network) == null && (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || mNetworks.size() <= 0);
        // start后1秒内的信号不会被回调
        if (System.currentTimeMillis() - mStartListeningTime < 1000) {
            isNotify = false;
        }
        mNetworks.put(network, capabilities);
        if (isNotify) {
            if (mNativeCallback != 0) {
                nativeOnLost(mNativeCallback, true, false);
            }
        }
    }

    @Override
    public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {}

    @Override
    public void onLosing(@NonNull Network network, int maxMsToLive) {}

    @Override
    public synchronized void onLost(@NonNull Network network) {
        NetworkCapabilities cap = mNetworks.get(network);
        boolean is4G = false;
        if (cap != null) {
           // Size is read before the removal below, so is4G is true only when a cellular network
           // is lost while at least one other network is still tracked.
           if (cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && mNetworks.size() > 1) {
               is4G = true;
           }
            mNetworks.remove(network);
        } else if (cap == null) {
            Log.w(TAG,"onLost cap is empty.");
        }

        // Native code is told of every loss while listening, even for a network that was never
        // mapped, in which case is4G is false.
        if (mNativeCallback != 0) {
            nativeOnLost(mNativeCallback, true, is4G);
        }
    }

    @Override
    public synchronized void onUnavailable() {
        if (mNetworks.size() != 0) {
            Log.e(TAG,"onUnavailable");
        }
        mNetworks.clear();
    }


    public static native void nativeOnLost(long param, boolean isDefaultNetworkLost, boolean is4G);

    public synchronized void startListener(long nativeCallback) {
        new StringBuilder().append("startListener, ").append(nativeCallback);
        // Restarting while a handle is set unregisters first, so the same callback is not
        // registered twice.
        if (mNativeCallback != 0l) {
            stopListener();
        }

        mNativeCallback = nativeCallback;
        mStartListeningTime = System.currentTimeMillis();

        // Passing zero stores the time but leaves the callback unregistered, acting as a stop.
        if (mNativeCallback == 0L) {
            return;
        }
        NetworkRequest request = new NetworkRequest.Builder().build();
        try {
            // On failure the handle stays set, so stopListener will still attempt to unregister.
            mConnect.registerNetworkCallback(request, this);
        } catch (Exception exception) {
            Log.e(TAG,"registerNetworkCallback failed: " + exception);
        }
    }

    public synchronized void stopListener() {
        if (mNativeCallback != 0) {
            try {
                mConnect.unregisterNetworkCallback(this);
            } catch (Exception exception) {
                Log.e(TAG,"unregisterNetworkCallback failed: " + exception);
            }
        }
        mNativeCallback = 0l;
        mNetworks.clear();
    }
}
