package com.valrorio.meridian.maps;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.internal.util.Geom;
import com.valrorio.meridian.location.MeridianOrientation;

/**
 * Turns rotation-vector events into a map heading and pitch for the canvas and the event listener.
 */
class OrientationSensorListener implements SensorEventListener {
    final MapView mapView;
    private float[] remappedMatrix;
    private float[] rotationMatrix;
    private float[] orientationAngles;
    private float heading;

    OrientationSensorListener(MapView mapView) {
        this.mapView = mapView;
        // Buffers are allocated once and reused for every event.
        remappedMatrix = new float[16];
        rotationMatrix = new float[16];
        orientationAngles = new float[3];
        heading = 0f;
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Events from any other sensor type are ignored.
        if (sensorEvent.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
            return;
        }

        // we don't actually show the orientation indicator if we can't update it
        if (mapView.mapLoading.get() || mapView.canvasView == null || mapView.mapInfo == null || Double.isNaN(mapView.mapInfo.getNorthOffset())) {
            return;
        }

        //SensorManager.getOrientation works with World's coordinate system
        //We need to remap it to Device's coordinate system to align with compass
        SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorEvent.values);
        // On a rotated display the axes are remapped. Otherwise the matrix is rebuilt straight
        // into remappedMatrix, so getOrientation always reads the same array.
        if (Dev.getDisplayRotation(mapView) != Surface.ROTATION_0) { // rotated display
            SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
        } else { // natural orientation
            SensorManager.getRotationMatrixFromVector(remappedMatrix, sensorEvent.values);
        }

        SensorManager.getOrientation(remappedMatrix, orientationAngles);

        // calculate the magnetic compass heading and adjust with declination angle to get true (grid) north heading
        double magneticDeclination = Math.toRadians(
                Geom.getDeclination(mapView.getUserLocation(), mapView.mapInfo));

        // All terms are in radians. For example, azimuth 0.5, north offset 0.2 and declination 0.1
        // give 0.8 before normalizing.
        heading = (float) Geom.normalizeRadians(
                orientationAngles[0] + mapView.mapInfo.getNorthOffset() + magneticDeclination);

        float rawPitch = orientationAngles[1];

        // the polar axis was removed, set rawPitch to 45 degrees up
        // (facing landscape over map is facing entirely up)
        if ((rawPitch == 0 || rawPitch == -1) && sensorEvent.accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
            // A reading of 0 or -1 with high accuracy becomes PI/4, which is 45 degrees.
            rawPitch = (float) (Math.PI / 4);
        }

        // pitch < 0 means the device is pitched forwards (toward the floor)
        // pitch > 0 means the device is pitched backwards (toward the sky)
        // the upper bound is just below PI / 2
        float pitch = mapView.isOrientationEnabled() ? (float) Math.max(0, Math.min(1.5607963267948965, rawPitch)) : 0;

        // The canvas gets the heading even when orientation is disabled; only the listener call
        // below depends on it.
        mapView.canvasView.setHeading(heading, pitch);

        if (mapView.isOrientationEnabled() && mapView.mapViewListener != null) {
            mapView.mapViewListener.onOrientationUpdated(MeridianOrientation.build(heading, pitch));
        }
    }
}
