/*
 * Holds the latest known location in a volatile field that setLastLocation or startLocationUpdates
 * fills. startLocationUpdates registers one shared listener instance, which stopLocationUpdates
 * later removes.
 */
package app.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationManager

object LocationHelper {

    private val locationListener = LocationListener()
    /**
     * Volatile, so a value written on one thread is visible to readers of location on others.
     */
    @Volatile
    private var lastLocation: Location? = null

    fun setLastLocation(location: Location?) {
        lastLocation = location
    }

    val location: Location?
        get() = lastLocation

    /**
     * Callers must hold location permission, or the framework throws SecurityException. Tries GPS,
     * then network, then the best enabled provider for the criteria; if none is found, nothing is
     * registered.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates(context: Context) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val provider: String
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER
        } else {
            val criteria = Criteria()
            criteria.accuracy = Criteria.ACCURACY_FINE
            criteria.isAltitudeRequired = false
            criteria.isBearingRequired = false
            criteria.isCostAllowed = true
            criteria.isSpeedRequired = false
            criteria.powerRequirement = Criteria.NO_REQUIREMENT
            val providerName = locationManager.getBestProvider(criteria, true)
            if (providerName == null || !locationManager.isProviderEnabled(providerName)) {
                return
            }
            provider = providerName
        }
        // Requests updates with a minimum interval of 60000 ms and a minimum distance of 1 m.
        locationManager.requestLocationUpdates(provider, 60000, 1f, locationListener)
        val cacheLocation = locationManager.getLastKnownLocation(provider)

        // A null cached fix keeps the earlier value instead of clearing it.
        if (cacheLocation != null) {
            lastLocation = cacheLocation
        }
    }

    fun stopLocationUpdates(context: Context) {
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .removeUpdates(locationListener)
    }
}
