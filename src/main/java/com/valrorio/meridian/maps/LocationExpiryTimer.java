package com.valrorio.meridian.maps;

import android.os.CountDownTimer;

import com.valrorio.meridian.location.MeridianLocation;

/**
 * A one shot timer which marks the user's location marker as old and then starts the timer that removes the location dot
 */
class LocationExpiryTimer extends CountDownTimer {
  final MapView mapView;
  final MeridianLocation location;

  LocationExpiryTimer(MapView mapView, long millisInFuture, long countDownInterval, MeridianLocation location) {
    super(millisInFuture, countDownInterval);
    this.mapView = mapView;
    this.location = location;
  }

  @Override
  public void onTick(long millisUntilFinished) {
  }

  @Override
  public void onFinish() {
    // The dot is marked old only if the map still shows the map key the location came from.
    if (mapView.getMapKey() != null && mapView.getMapKey().equals(location.getMapKey())) {
      mapView.animateIntoStateChange(location, LocationMarker.State.OLD);
    }
    // Any earlier removal timer is cancelled so only one runs.
    if (mapView.locationDotTimer != null) {
      mapView.locationDotTimer.cancel();
    }
    // The dot is removed five minutes later (5 * 60 * 1000 = 300000 ms). The tick interval equals
    // the total, and ticks are ignored.
    mapView.locationDotTimer = new LocationDotTimer(this, 5 * 60 * 1000, 5 * 60 * 1000);
    mapView.locationDotTimer.start();
  }
}
