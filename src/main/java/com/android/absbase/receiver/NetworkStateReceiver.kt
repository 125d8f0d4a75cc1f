/*
 * Tracks Wi-Fi, mobile and VPN connectivity and notifies listeners when connectivity broadcasts
 * arrive. A single instance is created eagerly in the companion object. Its constructor registers
 * it for three actions with the application context and resolves a ConnectivityManager, which
 * `checkManager` fetches again later if it is still null. On each CONNECTIVITY_ACTION, `onReceive`
 * calls `onNetWorkStateChange` on every listener, classifies the active network, calls
 * `onConnected` for Wi-Fi, mobile or VPN, and then reports the type and state through
 * `onStateChange`. The `wifiState`, `mobileState` and `vpnState` getters query the system on
 * demand, and the Wi-Fi and VPN getters also record the connected type.
 */
package com.android.absbase.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.text.TextUtils

import com.android.absbase.App

import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import java.util.LinkedHashMap

class NetworkStateReceiver private constructor() : BroadcastReceiver() {
    enum class NetworkType {
        TYPE_UNKNOWN,
        TYPE_WIFI,
        TYPE_MOBILE,
        TYPE_VPN
    }

    enum class NetworkState {
        STATE_UNKNOWN,
        STATE_ENABLED,
        STATE_DISABLED,
        STATE_CONNECTED,
        STATE_DISCONNECTED
    }

    interface NetWorkStateListener {
        fun onNetWorkStateChange()
        fun onConnected()
        fun onStateChange(networkType: NetworkType, state: NetworkState)
    }

    private var mConnectivityManager: ConnectivityManager? = null
    /**
     * Set to TYPE_UNKNOWN only at construction; after that it is overwritten by each detected
     * connection and never reset on disconnect.
     */
    private var mCurrentConnectedNetworkType: NetworkType

    /**
     * A synchronized LinkedHashMap, so callbacks run in insertion order, and dispatch copies the
     * values under the map's own lock.
     */
    private val mListeners: MutableMap<Int, NetWorkStateListener>

    val wifiState: NetworkState
        get() {
            checkManager()
            var result: NetworkState = NetworkState.STATE_UNKNOWN
            try {
                val wifiManager = App.getContext()
                        .getSystemService(Context.WIFI_SERVICE) as WifiManager
                if (wifiManager != null) {
                    // Only WIFI_STATE_ENABLED counts as on; enabling, disabling and unknown radio
                    // states all fall to STATE_DISABLED.
                    if (wifiManager.wifiState == WifiManager.WIFI_STATE_ENABLED) {
                        result = NetworkState.STATE_ENABLED
                        val info = wifiManager.connectionInfo
                        // An enabled radio with an empty or unknown SSID counts as disconnected.
                        // Any exception leaves STATE_UNKNOWN.
                        if (!TextUtils.isEmpty(info.ssid) && info.ssid != WifiManager.UNKNOWN_SSID) {
                            result = NetworkState.STATE_CONNECTED
                            mCurrentConnectedNetworkType = NetworkType.TYPE_WIFI
                        } else {
                            result = NetworkState.STATE_DISCONNECTED
                        }
                    } else {
                        result = NetworkState.STATE_DISABLED
                    }
                }
            } catch (e: Exception) {
            }
            return result
        }

    val mobileState: NetworkState
        get() {
            checkManager()
            var result: NetworkState = NetworkState.STATE_UNKNOWN
            try {
                val tm = App.getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // `getDataEnabled` is found by reflection on the TelephonyManager's runtime class;
                // if the lookup or the call throws, the exception is printed and the result stays
                // STATE_UNKNOWN.
                val methodName = "getDataEnabled"
                val m = tm.javaClass.getMethod(methodName)
                val dataEnabled = m.invoke(tm) as Boolean
                if (dataEnabled) {
                    result = NetworkState.STATE_ENABLED
                } else {
                    result = NetworkState.STATE_DISABLED
                }
                // A missing SIM turns an enabled data switch into STATE_DISABLED, which also skips
                // the ConnectivityManager check below.
                if (result == NetworkState.STATE_ENABLED
                        && tm.simState == TelephonyManager.SIM_STATE_ABSENT) {
                    result = NetworkState.STATE_DISABLED
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Only UNKNOWN or ENABLED results are refined to CONNECTED or DISCONNECTED, while a
            // DISABLED result is returned unchanged. Any exception here, including a null
            // NetworkInfo, leaves the earlier value.
            if (result == NetworkState.STATE_UNKNOWN || result == NetworkState.STATE_ENABLED) {
                try {
                    val mobileInfo = mConnectivityManager!!.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    if (mobileInfo.state == NetworkInfo.State.CONNECTED) {
                        result = NetworkState.STATE_CONNECTED
                    } else {
                        result = NetworkState.STATE_DISCONNECTED
                    }
                } catch (e: Exception) {
                }

            }
            return result
        }

    val vpnState: NetworkState
        get() {
            checkManager()
            var nets: List<NetworkInterface>
            var result = NetworkState.STATE_UNKNOWN
            try {
                nets = Collections.list(NetworkInterface.getNetworkInterfaces())
                // Once the interface list has been read the default becomes DISCONNECTED, so the
                // ConnectivityManager fallback below runs only when enumeration threw.
                result = NetworkState.STATE_DISCONNECTED
                for (ni in nets) {
                    // Interfaces that are down or have no addresses are skipped, so a tunnel that
                    // is configured but idle does not count.
                    if (!ni.isUp || ni.interfaceAddresses.size == 0) {
                        continue
                    }
                    var interfaceName = ni.name
                    // This is a substring match: "tun0" and "ppp0" both match, and so does any
                    // other name containing these letters.
                    if (interfaceName.contains("tun")
                            || interfaceName.contains("ppp")
                            || interfaceName.contains("tap")) {
                        result = NetworkState.STATE_CONNECTED
                        mCurrentConnectedNetworkType = NetworkType.TYPE_VPN
                        break
                    }
                }

            } catch (e: SocketException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Scans all networks and returns CONNECTED only if the first TYPE_VPN network found is
            // connected; the break stops any later VPN network from being examined.
            if (result == NetworkState.STATE_UNKNOWN) {
                for (network in mConnectivityManager!!.allNetworks) {
                    val networkInfo = mConnectivityManager!!.getNetworkInfo(network)
                    if (networkInfo.type == ConnectivityManager.TYPE_VPN) {
                        if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                            return NetworkState.STATE_CONNECTED
                        } else {
                            break
                        }
                    }
                }
                return NetworkState.STATE_DISCONNECTED
            }
            return result
        }

    init {
        mCurrentConnectedNetworkType = NetworkType.TYPE_UNKNOWN
        mListeners = Collections.synchronizedMap(LinkedHashMap())
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)// 监听wifi的打开与关闭，与wifi的连接无关
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Registering in the constructor means the eager companion instance receives broadcasts as
        // soon as the companion is initialised, and `App`'s context must already be available
        // then.
        App.getContext().registerReceiver(this, filter)
        checkManager()
    }

    /**
     * Double-checked lazy fetch. If `getSystemService` throws, the field stays null so that the
     * next call tries again.
     */
    private fun checkManager() {
        if (mConnectivityManager == null) {
            synchronized(NetworkStateReceiver::class.java) {
                if (mConnectivityManager == null) {
                    try {
                        mConnectivityManager = App.getContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    } catch (e: Exception) {
                    }

                }
            }
        }
    }


    companion object {
        private val TAG = NetworkStateReceiver::class.java.name
        val instance: NetworkStateReceiver = NetworkStateReceiver()
    }

    override fun onReceive(context: Context, intent: Intent) {
        checkManager()
        if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
            intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
        }
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) {
            val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
            if (info != null) {
                val state = info.state
                val isConnected = state == NetworkInfo.State.CONNECTED
            }
        }
        // Only this action produces callbacks. Per broadcast the order is `onNetWorkStateChange`,
        // then `onConnected` if the active network is Wi-Fi, mobile or VPN, then `onStateChange`.
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            onNetWorkStateChange()
            var networkType = NetworkType.TYPE_UNKNOWN
            var networkState = NetworkState.STATE_UNKNOWN
            // With no active network, or one that is not connected, listeners receive
            // `onStateChange(TYPE_UNKNOWN, STATE_UNKNOWN)` rather than a disconnected state.
            val info = mConnectivityManager!!.activeNetworkInfo
            if (info != null && info.isConnected) {
                if (info.type == ConnectivityManager.TYPE_WIFI) {
                    networkType = NetworkType.TYPE_WIFI
                    networkState = NetworkState.STATE_CONNECTED
                    mCurrentConnectedNetworkType = NetworkType.TYPE_WIFI
                    onConnected()
                } else if (info.type == ConnectivityManager.TYPE_MOBILE) {
                    networkType = NetworkType.TYPE_MOBILE
                    networkState = NetworkState.STATE_CONNECTED
                    mCurrentConnectedNetworkType = NetworkType.TYPE_MOBILE
                    onConnected()
                } else if (info.type == ConnectivityManager.TYPE_VPN) {
                    networkType = NetworkType.TYPE_VPN
                    networkState = NetworkState.STATE_CONNECTED
                    mCurrentConnectedNetworkType = NetworkType.TYPE_VPN
                    onConnected()
                }
                // A VPN found by `vpnState` overrides the active type. For example, active Wi-Fi
                // with a live "tun0" interface is reported as TYPE_VPN and STATE_CONNECTED, after
                // `onConnected` has already fired for the Wi-Fi network.
                if (vpnState == NetworkState.STATE_CONNECTED) {
                    networkType = NetworkType.TYPE_VPN
                    networkState = NetworkState.STATE_CONNECTED
                    mCurrentConnectedNetworkType = NetworkType.TYPE_VPN
                }
            }
            onStateChange(networkType, networkState)
        }
    }

    fun addListener(key: Int, listener: NetWorkStateListener) {
        if (!mListeners.containsKey(key)) {
            // The first listener stored under a key wins, and a duplicate key is ignored rather
            // than replaced.
            mListeners[key] = listener
        }
    }

    fun addListener(listener: NetWorkStateListener) {
        // The key is `hashCode`, so removal must pass the same object or one whose hash code is
        // equal.
        addListener(listener.hashCode(), listener)
    }

    fun removeListener(key: Int) {
        if (mListeners.containsKey(key))
            mListeners.remove(key)
    }

    /**
     * A null listener does nothing.
     */
    fun removeListener(listener: NetWorkStateListener?) {
        if (listener != null) {
            removeListener(listener.hashCode())
        }
    }

    private fun onNetWorkStateChange() {
        if (mListeners.isNotEmpty()) {
            // The values are copied under the map's lock and the copy is iterated, so a listener
            // can add or remove listeners during its callback without a
            // ConcurrentModificationException. The `isNotEmpty` check skips the copy when no one
            // is listening.
            synchronized(mListeners) { mListeners.values.toList() }.forEach {
                it.onNetWorkStateChange()
            }
        }
    }

    private fun onStateChange(networkType: NetworkType, state: NetworkState) {
        if (mListeners.isNotEmpty()) {
            synchronized(mListeners) { mListeners.values.toList() }.forEach {
                it.onStateChange(networkType, state)
            }
        }
    }

    private fun onConnected() {
        if (mListeners.isNotEmpty()) {
            synchronized(mListeners) { mListeners.values.toList() }.forEach {
                it.onConnected()
            }
        }
    }
}
