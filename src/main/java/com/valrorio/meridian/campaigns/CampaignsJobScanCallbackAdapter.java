/*
 * Adapts the android.bluetooth.le ScanCallback API to a BluetoothAdapter.LeScanCallback, so beacon
 * handling written against the legacy callback can take results from the newer scanner.
 */
package com.valrorio.meridian.campaigns;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.util.List;

class CampaignsJobScanCallbackAdapter extends ScanCallback
{
    final CampaignsJob job;
	final BluetoothAdapter.LeScanCallback callback;

    CampaignsJobScanCallbackAdapter( CampaignsJob job, BluetoothAdapter.LeScanCallback callback )
    {
	    this.job = job;
        this.callback = callback;
    }

    @Override
    public void onBatchScanResults( List<ScanResult> results )
    {
        for (final ScanResult result : results)
        {
            // Batched results are replayed one by one as ordinary matches; the callback type is
            // not used downstream.
            onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    @Override
    public void onScanResult( int callbackType, final ScanResult result )
    {
        // Results without a raw scan record are skipped, since the legacy callback needs the
        // record bytes to parse a beacon.
        if (result.getScanRecord() == null || result.getScanRecord().getBytes() == null)
        {
            return;
        }

        this.callback.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
    }
}
