/*
 * Runnable that calls startScanning on the service it was built with.
 */
package com.valrorio.meridian.campaigns;

class CampaignsServiceStarter implements Runnable
{
	final CampaignsService service;

    CampaignsServiceStarter( CampaignsService service )
    {
	    this.service = service;
    }

    @Override
    public void run()
    {
        this.service.startScanning();
    }
}
