/*
 * Tracks the device's internet-capable network through a ConnectivityManager callback and reports
 * wifi or cellular state to the rest of the app. registerCallbacks installs the callback, whose
 * onAvailable, onCapabilitiesChanged and onLost handlers update the held network list and the
 * latest capabilities and then call announceStatus. announceStatus classifies the connection and,
 * on a move from wifi to cellular, sends a local "network_switch" broadcast. The query methods
 * read the same shared list and capabilities, so their answers follow the most recent callback.
 */
package core2.maz.com.core2.utills

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.constants.Constant

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetworkStatusHelper(private val context: Context?) {

    /**
     * Set only by registerCallbacks; unregisterCallbacks checks isInitialized so calling it first
     * is a no-op.
     */
    private lateinit var connectivityManagerCallback: ConnectivityManager.NetworkCallback

    /**
     * The callbacks clear this list before adding, so they leave it holding at most one network.
     */
    val validateNetworkConnections: ArrayList<Network> =
        ArrayList()
    /**
     * Starts null, so the first cellular announcement can never trigger the switch broadcast.
     */
    private var networkConnectionType: Constant.NetworkConnectionType? = null
    /**
     * Latest capabilities seen by a callback, shared by announceStatus and every query method.
     */
    var networkCapability: NetworkCapabilities? = null

    fun registerCallbacks() {
        connectivityManagerCallback = getConnectivityManagerCallback()

        // The request limits callbacks to networks that declare internet capability.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager?.registerNetworkCallback(networkRequest, connectivityManagerCallback)
    }

    fun unregisterCallbacks() {
        if (::connectivityManagerCallback.isInitialized)
            connectivityManager?.unregisterNetworkCallback(connectivityManagerCallback)
    }

    /**
     * Get the [ConnectivityManager] for this application. It is used for listening to network changes and determining network availability.
     */
    val connectivityManager: ConnectivityManager?
        get() = try {
            // With a null context the safe call yields null, the cast to a non-null type throws,
            // and the catch returns null.
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        } catch (e: Exception) {
            Log.d("getContivityManager", "getContivityManager: ")
            null
        }

    private fun determineInternetAccess(network: Network) {
        // Check the network strength off the main thread, then continue on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            if (checkNetworkStrength()) {
                withContext(Dispatchers.Main) {
                    validateNetworkConnections.add(network)
                    announceStatus()
                }
            }
        }
    }

    private fun getConnectivityManagerCallback() =
        object : ConnectivityManager.NetworkCallback() {

            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // Capabilities can be null here, in which case the held list is left unchanged.
                networkCapability = connectivityManager?.getNetworkCapabilities(network)
                if (networkCapability?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                    validateNetworkConnections.clear()
                    validateNetworkConnections.add(network)
                    announceStatus()
                }
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                // Qualified to write the helper's field rather than anything on the callback
                // object.
                this@NetworkStatusHelper.networkCapability = networkCapabilities
                if (networkCapability?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                    validateNetworkConnections.clear()
                    validateNetworkConnections.add(network)
                    announceStatus()
                } else {
                    // Losing internet empties the list, so isNetworkAvailable turns false before
                    // announceStatus runs.
                    validateNetworkConnections.clear()
                    announceStatus()
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                // announceStatus does nothing once this leaves the list empty.
                validateNetworkConnections.remove(network)
                announceStatus()
            }
        }

    internal fun announceStatus() {
        if (validateNetworkConnections.isEmpty()) {
        } else {
            // Wifi is checked first, so a network reporting both transports counts as wifi.
            if (networkCapability?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
                networkConnectionType = Constant.NetworkConnectionType.ConnectedWithWIFI
                AppConstants.isSendNetworkChangeBroadcast(true)
                Log.d("network conn wifi", "Connected to wifi")

            } else if (networkCapability?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true) {
                if (isConnectedToCellular(context)) {
                    Log.d("network conn cellular", "Connected to cellular")
                    // For example, wifi then cellular: the wifi call records ConnectedWithWIFI and
                    // passes true, the cellular call sees both conditions, passes false and
                    // broadcasts; a repeated cellular callback finds ConnectedWithCellular and
                    // sends nothing more.
                    if (networkConnectionType == Constant.NetworkConnectionType.ConnectedWithWIFI && AppConstants.sendNetworkChangeBroadcast) {
                        AppConstants.isSendNetworkChangeBroadcast(false)
                        sendNetworkSwitchBroadcast()
                    }
                    networkConnectionType = Constant.NetworkConnectionType.ConnectedWithCellular
                }
            }
        }
    }

    private fun sendNetworkSwitchBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered in this app process get
        // it; nothing is sent when context is null.
        val switchIntent = Intent("network_switch")
        context?.apply {
            LocalBroadcastManager.getInstance(this).sendBroadcast(switchIntent)
        }
    }

    /**
     * False with no held network or when wifi is present; a network reporting both wifi and
     * cellular therefore returns false.
     */
    fun isConnectedToCellular(): Boolean =
        if (validateNetworkConnections.isEmpty() || networkCapability?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) false
        else networkCapability?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true

    /** True while at least one validated network with internet access is held. */
    fun isNetworkAvailable(): Boolean = validateNetworkConnections.isNotEmpty()

    /** True when the held network reports cellular transport (a phone may also have WIFI). */
    fun isConnectedMobile(): Boolean =
        networkCapability?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
}
