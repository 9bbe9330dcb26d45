/*
 * Timer tick for the service's scan window: each run refreshes the campaign caches while scanning
 * is possible, then checks whether the window has ended. The window ends when triggeredFlag is
 * set, when the current state's timeoutNanos has passed since lastTriggerTime, or when scanning is
 * no longer possible. The task then cancels itself, stops the BLE scan and counts down doneLatch
 * to release a waiting thread.
 */
package com.valrorio.meridian.campaigns;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

class CampaignsServiceTimeoutTask extends TimerTask
{
	final CampaignsService service;
	final HashMap caches;
	final AtomicBoolean triggeredFlag;
	final AtomicLong lastTriggerTime;
	final BluetoothAdapter bluetoothAdapter;
	final ScanCallback scanCallback;
	final CountDownLatch doneLatch;

    CampaignsServiceTimeoutTask( CampaignsService service, HashMap caches, AtomicBoolean triggeredFlag, AtomicLong lastTriggerTime, BluetoothAdapter bluetoothAdapter, ScanCallback scanCallback, CountDownLatch doneLatch )
    {
	    this.service = service;
	    this.caches = caches;
	    this.triggeredFlag = triggeredFlag;
	    this.lastTriggerTime = lastTriggerTime;
	    this.bluetoothAdapter = bluetoothAdapter;
	    this.scanCallback = scanCallback;
	    this.doneLatch = doneLatch;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run()
    {
        if (CampaignsService.canScan(this.service.getApplicationContext()))
        {
            Collection<CampaignCache> cacheValues = this.caches.values();
            for (final CampaignCache cache : cacheValues)
            {
                cache.refresh(this.service.getApplicationContext(), false);
            }
        }
        final boolean forceTrigger = this.triggeredFlag.get();
        // Elapsed time comes from nanoTime; for example, a last trigger 45 s ago against a
        // timeoutNanos of 30_000_000_000 gives 45_000_000_000, which is at or above it, so the
        // window expires.
        final boolean expired = forceTrigger || (System.nanoTime() - this.lastTriggerTime.get() >= this.service.updateCheckState.timeoutNanos) || !CampaignsService.canScan(this.service.getApplicationContext());
        if (expired)
        {
            cancel();
            // When triggeredFlag forced the end, the current update state is kept and nextState is
            // not called.
            if (!forceTrigger) this.service.nextState();
            CampaignsService.LOG.d( "Canceled due to timeout! new state = %s", this.service.updateCheckState.name() );
            // The scanner can be null, for example when Bluetooth is off, in which case stopScan
            // is not called.
            BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null)
            {
                bluetoothLeScanner.stopScan(scanCallback);
            }
            this.doneLatch.countDown();
        }
    }
}
