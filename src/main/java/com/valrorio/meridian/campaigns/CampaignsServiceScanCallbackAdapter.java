/*
 * Adapts the android.bluetooth.le ScanCallback API to a BluetoothAdapter.LeScanCallback, letting
 * the service's legacy beacon handling receive results from the newer scanner.
 */
package com.valrorio.meridian.campaigns;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.util.List;

class CampaignsServiceScanCallbackAdapter extends ScanCallback
{
    final CampaignsService service;
	final BluetoothAdapter.LeScanCallback callback;

    CampaignsServiceScanCallbackAdapter( CampaignsService service, BluetoothAdapter.LeScanCallback callback )
    {
	    this.service = service;
        this.callback = callback;
    }

    @Override
    public void onBatchScanResults( List<ScanResult> results )
    {
        for (final ScanResult result : results)
        {
            // Each batched result is replayed as a single match; the callback type is not used
            // further.
            onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    @Override
    public void onScanResult( int callbackType, final ScanResult result )
    {
        // A result with no scan record or no record bytes is dropped, because the legacy callback
        // parses a beacon from those bytes.
        if (result.getScanRecord() == null || result.getScanRecord().getBytes() == null)
        {
            return;
        }

        this.callback.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
    }
}
