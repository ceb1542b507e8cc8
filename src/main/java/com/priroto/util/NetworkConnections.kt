/*
 * Watches connectivity and checks whether the report server answers, passing each result to the
 * main activity's view model. startNetMonitoring registers a callback for networks with internet
 * capability and runs one probe at once. Each later connectivity event runs the probe again on
 * whichever network is active at that moment. A probe opens an HTTP connection to the server URL
 * over that network. A 200 reply sets a success status, and a thrown error or a missing network
 * sets a failure status. stopNetMonitoring unregisters the callback, so it pairs with a prior
 * start.
 */
package com.priroto.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.priroto.base.Status
import com.priroto.model.MainActivityViewModel
import java.net.HttpURLConnection
import java.net.URL

/**
 * The view model receives every status update; the context is used only to look up the
 * connectivity service.
 */
class NetworkConnections(context: Context, viewModel: MainActivityViewModel) {

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val vm = viewModel

    /**
     * Transport constant of the last probe that got HTTP 200; null until one succeeds and not
     * cleared by later failures. postValue allows writes from callback threads.
     */
    private val _currentTransportMedium = MutableLiveData<Int?>(null)

    /**
     * All three events run the same probe on the currently active network, so the Network passed
     * in never decides what gets probed.
     */
    private val networkCallback = object: ConnectivityManager.NetworkCallback(){

        override fun onAvailable(network: Network) {
            Log.i("networkConnections_networkCallback", "networkCallback_onAvailable is called.")
            Log.i("networkConnections_networkCallback", "networkCallback_onAvailableNetwork is called.")
            probeServer(activeNetworkCapabilities)
        }

        override fun onLost(network: Network) {
            Log.i("networkConnections_networkCallback", "networkCallback_onLost is called.")
            Log.i("networkConnections_networkCallback", "networkCallback_onLostNetwork called.")

            // Example: if Wi-Fi is lost while cellular stays up, the active network is now
            // cellular and the probe runs over it; with no network left, capabilities are null and
            // the NONE failure is reported.
            probeServer(activeNetworkCapabilities)
        }

        override fun onUnavailable() {
            Log.i("networkConnections_networkCallback", "networkCallback_onUnavailable is called.")
            Log.i("networkConnections_networkCallback", "networkCallback_onUnAvailableNetwork is called.")

            probeServer(activeNetworkCapabilities)
        }
    }

    /**
     * Re-read on every access, so each callback sees the network active at that moment; null when
     * no network is active.
     */
    private val activeNetworkCapabilities : NetworkCapabilities? get() {

        return connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
    }

    // Probes the server over the active network and reports availability to the view model.
    private fun probeServer(capabilities : NetworkCapabilities?){

        Log.i("networkConnections_probeServer", "probeServer is called.")

        try {
            // Null capabilities mean no active network and lead to the else branch that reports
            // netAvailable_NONE.
            if (capabilities != null) {

                val url = URL(PriroToNetworkAPI.serverUrl)
                // The connection is bound to the active network; if that has become null in the
                // meantime, the cast throws and the outer catch only logs it.
                val netCon = connectivityManager.activeNetwork?.openConnection(url) as HttpURLConnection

                // Cellular is tested first, so a network with both transports is recorded as
                // cellular; other transports match no branch and report nothing.
                when {

                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {

                        Log.i("networkConnections_probeServer",
                            "transportType_CELLULAR is set.")

                        try {

                            netCon.connect()
                            val code = netCon.responseCode
                            // A reply other than 200 changes no status and leaves the transport
                            // value as it was.
                            if (code == HttpURLConnection.HTTP_OK) {

                                vm.setSnackStatusMessageWatcher(Status.Status.Success.netAvailable_Available)
                                vm.setStatusMessage(true)
                                _currentTransportMedium.postValue(NetworkCapabilities.TRANSPORT_CELLULAR)
                            }

                        } catch (e: Exception) {

                            // Without an exception message, no snack message is set and only the
                            // false status is reported.
                            if (e.message != null){

                                vm.setSnackStatusMessageWatcher(vm.handleUnAvailableNetwork(e.message!!))
                            }

                            vm.setStatusMessage(false)
                        } finally {

                            // Runs after success and failure alike, so the connection is always
                            // released.
                            netCon.disconnect()
                        }
                    }

                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {

                        Log.i("networkConnections_probeServer",
                            "transportType_WIFI is set.")

                        try {

                            netCon.connect()
                            val code = netCon.responseCode
                            if (code == HttpURLConnection.HTTP_OK) {

                                vm.setSnackStatusMessageWatcher(Status.Status.Success.netAvailable_Available)
                                vm.setStatusMessage(true)
                                _currentTransportMedium.postValue(NetworkCapabilities.TRANSPORT_WIFI)
                            }

                        } catch (e: Exception) {

                            if (e.message != null) {

                                vm.setSnackStatusMessageWatcher(vm.handleUnAvailableNetwork(e.message!!))
                            }

                            vm.setStatusMessage(false)
                        } finally {

                            netCon.disconnect()
                        }
                    }

                }
            }else{

                vm.setSnackStatusMessageWatcher(Status.Status.Fail.netAvailable_NONE)
                vm.setStatusMessage(false)
            }

        }catch (ex: Exception){

            Log.e("networkConnections_probeServer", "active network is null. Cause: ${ex.cause}; Message: ${ex.message}")
        }
    }

    fun startNetMonitoring()
    {
        Log.i("networkConnections_startNetMonitoring", "startNetMonitoring is called.")

        // Only networks that declare internet capability trigger the callback.
        val request = NetworkRequest.Builder().addCapability(
            NetworkCapabilities.NET_CAPABILITY_INTERNET).build()

        try {
            // If registration throws, the initial probe below is skipped and only a log entry
            // remains.
            connectivityManager.registerNetworkCallback(request, networkCallback)
            // Reports the current state at once instead of waiting for the first callback.
            probeServer(connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork))
        }catch (ex: Exception){

            Log.wtf("networkConnections_startNetMonitoring", "Error, Cause: ${ex.cause}; " +
                        "Message: ${ex.message}")
        }
    }

    fun stopNetMonitoring()
    {
        Log.i("networkConnections_stopNetMonitoring", "stopNetMonitoring is called.")

        try {
            // Unregistering a callback that was never registered throws; the exception is caught
            // here and only logged.
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }catch (ex: Exception){

            Log.wtf("networkConnections_stopNetMonitoring", "Error, Cause: ${ex.cause}; Message: ${ex.message}")
        }
    }
}
