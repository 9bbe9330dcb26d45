/*
 * Reports a failed user refetch after a password change by wrapping the throwable in a
 * LocationSharingException for the PasswordChangeListener's callback; a null callback drops the
 * error.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

class UserUpdateErrorListener implements MeridianRequest.ErrorListener {
    final PasswordChangeListener passwordChangeListener;

    UserUpdateErrorListener(PasswordChangeListener passwordChangeListener) {
        this.passwordChangeListener = passwordChangeListener;
    }

    @Override
    public void onError(Throwable throwable) {
        if (passwordChangeListener.callback != null) {
            passwordChangeListener.callback.onError(new LocationSharingException(throwable));
        }
    }
}
