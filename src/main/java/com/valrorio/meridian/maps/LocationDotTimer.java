package com.valrorio.meridian.maps;

import android.os.CountDownTimer;

/**
 * A one shot timer which removes the location dot when it finishes
 */
class LocationDotTimer extends CountDownTimer {
  final LocationExpiryTimer owner;
  LocationDotTimer(LocationExpiryTimer owner, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.owner = owner;
  }

  /**
   * Ticks are ignored. Only the finish matters.
   */
  @Override
  public void onTick(long millisUntilFinished) {
  }

  @Override
  public void onFinish() {
    // Runs once when the countdown ends. Null removes the dot.
    owner.mapView.setLocationDot(null);
  }
}
