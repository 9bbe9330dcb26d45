/*
 * When run, calls the view's setMapLocalThread with the file given at construction; a null file is
 * passed on as is.
 */
package com.valrorio.meridian.maprender;

import java.io.File;

class SetMapLocalRunnable implements Runnable {
    final GLTextureMapView view;
    final File file;

    SetMapLocalRunnable(GLTextureMapView view, File file) {
        this.view = view;
        this.file = file;
    }

    @Override
    public void run() {
        this.view.setMapLocalThread(this.file);
    }
}
