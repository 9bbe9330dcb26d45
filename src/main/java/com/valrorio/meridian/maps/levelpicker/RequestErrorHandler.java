/*
 * When the request fails, drops the factory's pending request reference; no picker is built and no
 * listener is notified.
 */
package com.valrorio.meridian.maps.levelpicker;

import com.valrorio.meridian.requests.MeridianRequest;

final class RequestErrorHandler implements MeridianRequest.ErrorListener {

    @Override
    public void onError(Throwable error) {
        LevelPickerControl.Factory.pendingRequest = null;
    }
}
