/*
 * Legacy BLE scan callback for CampaignsService that parses each scan record into a Beacon and
 * offers it to every campaign cache. Any reported trigger state stamps lastTriggerTime. While the
 * service is in CONTINUOUS mode, a cache reporting ACTIVE_NOT_TRIGGERED moves the service to
 * LOW_LATENCY and raises triggeredFlag. CampaignsServiceTimeoutTask reads a flag and timestamp of
 * the same types to close its scan window.
 */
package com.valrorio.meridian.campaigns;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.valrorio.meridian.location.Beacon;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

class CampaignsServiceLeScanCallback implements BluetoothAdapter.LeScanCallback
{
	final CampaignsService service;
	final HashMap caches;
	final AtomicBoolean triggeredFlag;
	final AtomicLong lastTriggerTime;

    CampaignsServiceLeScanCallback( final CampaignsService service, HashMap caches, AtomicBoolean triggeredFlag, AtomicLong lastTriggerTime )
    {
	    this.service = service;
	    this.caches = caches;
	    this.triggeredFlag = triggeredFlag;
	    this.lastTriggerTime = lastTriggerTime;
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public void onLeScan( BluetoothDevice device, int rssi, byte[] scanRecord )
    {
        final Beacon beacon = Beacon.fromScanData( device, scanRecord, rssi );
        // Records that do not parse as a beacon are ignored, leaving the caches and timestamp
        // untouched.
        if ( beacon == null )
        {
            return;
        }

        CampaignCache.TriggeredState triggeredState;
        boolean anyTriggered = false;
        Collection<CampaignCache> cacheValues = this.caches.values();
        for ( final CampaignCache cache : cacheValues )
        {
            triggeredState = cache.processBeacon(this.service.getApplicationContext(), beacon, rssi);
            // The state is computed before this line, so the short-circuit never skips
            // processBeacon for a later cache.
            anyTriggered = anyTriggered || (triggeredState != CampaignCache.TriggeredState.NOT_TRIGGERED);
            if (this.service.updateCheckState == CampaignInfo.UpdateCheckState.CONTINUOUS && triggeredState == CampaignCache.TriggeredState.ACTIVE_NOT_TRIGGERED)
            {
                this.service.updateCheckState = CampaignInfo.UpdateCheckState.LOW_LATENCY;
                this.triggeredFlag.set(true);
            }
        }

        if (anyTriggered)
        {
            this.lastTriggerTime.set(System.nanoTime());
        }
    }
}
