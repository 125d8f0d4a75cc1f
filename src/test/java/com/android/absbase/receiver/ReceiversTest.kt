/*
 * Robolectric tests for two receivers reached through App's context.
 * CloseSystemDialogsWatcherReceiver turns the reason extra of ACTION_CLOSE_SYSTEM_DIALOGS into
 * press-listener calls. NetworkStateReceiver reports wifi, mobile and VPN states and tells keyed
 * listeners of connectivity changes. Each test sends real broadcasts and idles the main looper so
 * delivery finishes before the asserts. Listener calls are recorded as strings, so each assertion
 * checks both which listeners were reached and in what order.
 */
package com.android.absbase.receiver

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.telephony.TelephonyManager
import com.android.absbase.App
import com.android.absbase.receiver.NetworkStateReceiver.NetworkState
import com.android.absbase.receiver.NetworkStateReceiver.NetworkType
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class ReceiversTest {

    /**
     * Read on every use. App's context is lateinit, so it throws if nothing has set it before the
     * test runs.
     */
    private val context: Context get() = App.getContext()
    /**
     * Records each press-listener call as name:event, in delivery order.
     */
    private val heard = mutableListOf<String>()

    private fun pressListener(name: String) = object : CloseSystemDialogsWatcherReceiver.PressListener {
        override fun onHomePressed() { heard += "$name:home" }
        override fun onReasonRecentApps() { heard += "$name:recent" }
        override fun onReasonLock() { heard += "$name:lock" }
    }

    private fun closeDialogs(reason: String?) {
        context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason))
        // Broadcasts are queued on the main looper, and idling it delivers them before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Counts registered receivers of the given class on the Application. The tests use it to show
     * that adding listeners registers the receiver once and that unregister removes it.
     */
    private fun registered(type: Class<*>) =
        shadowOf(context as android.app.Application).registeredReceivers.count { type.isInstance(it.broadcastReceiver) }

    @Before
    fun setUp() {
        // Starts each test unregistered and without keys 1 and 2, so nothing left by an earlier
        // test adds calls.
        CloseSystemDialogsWatcherReceiver.unregister(context)
        listOf(1, 2).forEach { CloseSystemDialogsWatcherReceiver.removePressListener(it) }
    }

    @Test
    fun closeSystemDialogsReachListenersByReason() {
        CloseSystemDialogsWatcherReceiver.addPressListeners(1, pressListener("a"))
        assertEquals(1, registered(CloseSystemDialogsWatcherReceiver::class.java))
        // Of six broadcasts only homekey, recentapps and lock reach the listener. Assist, an
        // unknown reason and a missing extra are all ignored.
        listOf("homekey", "recentapps", "lock", "assist", "other", null).forEach { closeDialogs(it) }
        assertEquals(listOf("a:home", "a:recent", "a:lock"), heard)
    }

    @Test
    fun closeSystemDialogsListenerRules() {
        val first = pressListener("first")
        CloseSystemDialogsWatcherReceiver.addPressListeners(1, first)
        // A second listener under an existing key is not added, so homekey reaches only first.
        CloseSystemDialogsWatcherReceiver.addPressListeners(1, pressListener("second"))
        closeDialogs("homekey")
        assertEquals(listOf("first:home"), heard)

        CloseSystemDialogsWatcherReceiver.removePressListener(1)
        val byListener = pressListener("l")
        CloseSystemDialogsWatcherReceiver.addPressListeners(byListener)
        // Removing by listener object works like removing by key, so l is never heard. With key 1
        // also gone, the list stays unchanged.
        CloseSystemDialogsWatcherReceiver.removePressListener(byListener)
        closeDialogs("homekey")
        assertEquals(listOf("first:home"), heard)

        CloseSystemDialogsWatcherReceiver.unregister(context)
        assertEquals(0, registered(CloseSystemDialogsWatcherReceiver::class.java))
        // Adding a listener after unregister registers the receiver again, exactly once.
        CloseSystemDialogsWatcherReceiver.addPressListeners(2, pressListener("again"))
        assertEquals(1, registered(CloseSystemDialogsWatcherReceiver::class.java))
        closeDialogs("lock")
        assertEquals(listOf("first:home", "again:lock"), heard)
        CloseSystemDialogsWatcherReceiver.removePressListener(2)
    }

    /** One test: the instance registers once, on the App context of the run that first uses it. */
    @Test
    fun networkStateFromServicesAndBroadcasts() {
        // Accessing instance registers it, so exactly one receiver of its class is found.
        val receiver = NetworkStateReceiver.instance
        assertEquals(1, registered(NetworkStateReceiver::class.java))

        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Wifi state follows the WifiManager: disabled when off, disconnected when on without an
        // SSID, and connected once the connection info carries one.
        wifi.isWifiEnabled = false
        assertEquals(NetworkState.STATE_DISABLED, receiver.wifiState)
        wifi.isWifiEnabled = true
        assertEquals(NetworkState.STATE_DISCONNECTED, receiver.wifiState)
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("home") })
        assertEquals(NetworkState.STATE_CONNECTED, receiver.wifiState)

        val telephony = shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        // Mobile state is disabled when data is off or the SIM is absent, and connected only with
        // data on and the SIM ready.
        telephony.setDataEnabled(false)
        assertEquals(NetworkState.STATE_DISABLED, receiver.mobileState)
        telephony.setDataEnabled(true)
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT)
        assertEquals(NetworkState.STATE_DISABLED, receiver.mobileState)
        telephony.setSimState(TelephonyManager.SIM_STATE_READY)
        assertEquals(NetworkState.STATE_CONNECTED, receiver.mobileState)

        // A tun, ppp or tap interface of this machine counts as a VPN, and overrides the type.
        val vpnUp = java.net.NetworkInterface.getNetworkInterfaces().toList().any { ni ->
            ni.isUp && ni.interfaceAddresses.isNotEmpty() && listOf("tun", "ppp", "tap").any { it in ni.name }
        }
        // The expected VPN state comes from the host's real interfaces, so the assert holds
        // whether or not the machine running the test has a VPN up.
        assertEquals(if (vpnUp) NetworkState.STATE_CONNECTED else NetworkState.STATE_DISCONNECTED, receiver.vpnState)

        val events = mutableListOf<String>()
        fun listener(name: String) = object : NetworkStateReceiver.NetWorkStateListener {
            override fun onNetWorkStateChange() { events += "$name:change" }
            override fun onConnected() { events += "$name:connected" }
            override fun onStateChange(networkType: NetworkType, state: NetworkState) { events += "$name:$networkType/$state" }
        }
        // Key 2 is added before key 1, and b is heard before a, so listeners are told in insertion
        // order, not key order. The third add reuses key 2 and is never heard.
        receiver.addListener(2, listener("b"))
        receiver.addListener(1, listener("a"))
        receiver.addListener(2, listener("ignored"))
        val connectivity = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        connectivity.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        // One broadcast first runs every listener's onNetWorkStateChange, then every onConnected
        // when a network is connected, then every onStateChange. Each round covers all listeners
        // before the next round starts.
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        val type = if (vpnUp) NetworkType.TYPE_VPN else NetworkType.TYPE_WIFI
        assertEquals(
            listOf("b:change", "a:change", "b:connected", "a:connected", "b:$type/STATE_CONNECTED", "a:$type/STATE_CONNECTED"),
            events
        )

        events.clear()
        receiver.removeListener(2)
        // With no active network there is no onConnected round, and the state is reported as
        // TYPE_UNKNOWN/STATE_UNKNOWN.
        connectivity.setActiveNetworkInfo(null)
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a:change", "a:TYPE_UNKNOWN/STATE_UNKNOWN"), events)

        // A listener may remove itself while the others are being told.
        events.clear()
        // Delegates to listener("once") but overrides onNetWorkStateChange to remove key 5 during
        // dispatch.
        receiver.addListener(5, object : NetworkStateReceiver.NetWorkStateListener by listener("once") {
            override fun onNetWorkStateChange() { events += "once:change"; receiver.removeListener(5) }
        })
        receiver.addListener(6, listener("c"))
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        // once still hears the change that removed it but gets no state change. c, which comes
        // after it, still hears both calls.
        assertEquals(listOf("a:change", "once:change", "c:change", "a:TYPE_UNKNOWN/STATE_UNKNOWN", "c:TYPE_UNKNOWN/STATE_UNKNOWN"), events)
    }
}
