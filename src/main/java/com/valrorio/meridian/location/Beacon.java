/*
 * Scans an advertisement record for an iBeacon structure and, if one is found, makes a Beacon
 * named by the device's address.
 */
package com.valrorio.meridian.location;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth beacon heard in a scan: a device that advertises in the iBeacon format (Apple's
 * manufacturer data: 0x02, 0x15, a 16-byte proximity UUID, a 2-byte major, a 2-byte minor and
 * the 1-byte signal strength at 1 m). A beacon is known by its device address.
 */
public class Beacon {

    private final String id;

    private Beacon(String id) {
        this.id = id;
    }

    /**
     * @return the beacon that the advertisement of a device announces, or null when it announces
     * none.
     */
    public static Beacon fromScanData(BluetoothDevice device, byte[] scanRecord, int rssi) {
        // The advertisement is a run of structures: a length byte, then a type byte and the data.
        for (int i = 0; scanRecord != null && i + 1 < scanRecord.length && scanRecord[i] != 0; i += (scanRecord[i] & 0xFF) + 1) {
            // The loop stops at a zero length byte or when no type byte is left, and each step
            // skips the length byte plus the structure it counts.
            int start = i + 2;
            // A length of 26 is the type byte plus 25 data bytes: two leading bytes, then 0x02,
            // 0x15, 16, 2, 2 and 1; start + 25 <= length keeps all of them inside the array.
            if ((scanRecord[i] & 0xFF) == 26 && (scanRecord[i + 1] & 0xFF) == 0xFF && start + 25 <= scanRecord.length
                    && scanRecord[start] == 0x4C && scanRecord[start + 1] == 0x00
                    && scanRecord[start + 2] == 0x02 && scanRecord[start + 3] == 0x15) {
                return new Beacon(device.getAddress());
            }
        }
        return null;
    }

    /**
     * @return the device address, as campaigns name their beacons.
     */
    public String getId() {
        return id;
    }
}
