/*
 * Legacy BLE scan callback for a CampaignsJob task that turns each scan record into a Beacon and
 * offers it to every campaign cache. It stamps lastTriggerTime whenever any cache reports a
 * trigger state. While the job is in CONTINUOUS mode, a cache reporting ACTIVE_NOT_TRIGGERED
 * switches the job to LOW_LATENCY and raises triggeredFlag. CampaignsJobTimeoutTask reads a flag
 * and timestamp of the same types to decide when to stop scanning.
 */
package com.valrorio.meridian.campaigns;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.valrorio.meridian.location.Beacon;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

class CampaignsJobLeScanCallback implements BluetoothAdapter.LeScanCallback
{
	final CampaignsJob.CampaignsJobTask owner;
	final HashMap caches;
	final AtomicBoolean triggeredFlag;
	final AtomicLong lastTriggerTime;

    CampaignsJobLeScanCallback( final CampaignsJob.CampaignsJobTask owner, HashMap caches, AtomicBoolean triggeredFlag, AtomicLong lastTriggerTime )
    {
	    this.owner = owner;
	    this.caches = caches;
	    this.triggeredFlag = triggeredFlag;
	    this.lastTriggerTime = lastTriggerTime;
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public void onLeScan( BluetoothDevice device, int rssi, byte[] scanRecord )
    {
        final Beacon beacon = Beacon.fromScanData( device, scanRecord, rssi );
        // Records that do not parse as a beacon are dropped without touching the caches or the
        // timestamp.
        if ( beacon == null )
        {
            return;
        }

        CampaignCache.TriggeredState triggeredState;
        boolean anyTriggered = false;
        Collection<CampaignCache> cacheValues = this.caches.values();
        for ( final CampaignCache cache : cacheValues )
        {
            triggeredState = cache.processBeacon(this.owner.job.getApplicationContext(), beacon, rssi);
            // processBeacon runs before this line, so every cache sees the beacon even after
            // anyTriggered is already true.
            anyTriggered = anyTriggered || (triggeredState != CampaignCache.TriggeredState.NOT_TRIGGERED);
            if (this.owner.job.updateCheckState == CampaignInfo.UpdateCheckState.CONTINUOUS && triggeredState == CampaignCache.TriggeredState.ACTIVE_NOT_TRIGGERED)
            {
                this.owner.job.updateCheckState = CampaignInfo.UpdateCheckState.LOW_LATENCY;
                this.triggeredFlag.set(true);
            }
        }

        if (anyTriggered)
        {
            this.lastTriggerTime.set(System.nanoTime());
        }
    }
}
