/*
 * Forwards location updates from the platform's location service to LocationHelper.
 */
package app.location

import android.location.Location
import android.os.Bundle

/**
 * Keeps each new fix as LocationHelper's location.
 */
class LocationListener : android.location.LocationListener {
    override fun onLocationChanged(location: Location) {
        LocationHelper.setLastLocation(location)
    }

    /**
     * The status, enabled and disabled callbacks do nothing; only new fixes are used.
     */
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}
}
