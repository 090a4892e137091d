/*
 * Location listener for the play activity whose four callbacks have empty bodies, so location
 * updates and provider changes it receives cause no action; it only holds the activity reference.
 */
package com.cyvador.temp;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class PlayLocationListener implements LocationListener {

	final JVPlayActivity activity;
	
	PlayLocationListener(JVPlayActivity act) {
		activity = act;
	}

	@Override
	public final void onLocationChanged(Location location) {
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
