/*
 * Hands the one Transaction given at construction to MapJNILib.commitTransaction, then requests a
 * render on the view it was built with.
 */
package com.valrorio.meridian.maprender;

import com.valrorio.meridian.maps.Transaction;

class CommitTransactionRunnable implements Runnable {
    final GLTextureMapView view;
    final Transaction transaction;

    CommitTransactionRunnable(GLTextureMapView view, Transaction transaction) {
        this.view = view;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        MapJNILib.commitTransaction(this.transaction);
        this.view.requestRender();
    }
}
