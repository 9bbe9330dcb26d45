/*
 * Calls MapJNILib.onResume with the view's mapPath as read when the task runs, then requests a
 * render.
 */
package com.valrorio.meridian.maprender;

class ResumeMapRunnable implements Runnable {
    final GLTextureMapView view;

    ResumeMapRunnable(GLTextureMapView view) {
        this.view = view;
    }

    @Override
    public void run() {
        MapJNILib.onResume(this.view.mapPath);
        this.view.requestRender();
    }
}
