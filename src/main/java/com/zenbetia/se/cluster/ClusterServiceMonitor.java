/*
 * Polls a cluster service every 2 seconds for the URL of the best server and caches the answer for
 * getBestServerURL. A single instance is shared; each getInstance call replaces the URL it polls.
 * startMonitor runs the loop on a new thread only once. stopMonitor clears the flag, and the loop
 * ends after its current sleep.
 */
package com.zenbetia.se.cluster;

import javax.ws.rs.core.MediaType;

import org.apache.cxf.jaxrs.client.WebClient;

public class ClusterServiceMonitor extends Thread {
	private String clsServerUrl = null;
	private volatile String bestServerUrl = null;

	public static ClusterServiceMonitor monitor = null;
	
	public volatile boolean bStart = false;
	private ClusterServiceMonitor() {
		try {
			this.setName("ADFMonitor");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized static ClusterServiceMonitor getInstance(String clsUrl)
	{
		if (monitor == null)
			monitor = new ClusterServiceMonitor();
		monitor.setClsServerUrl(clsUrl);
		return monitor;
	}
	
	public void startMonitor(){
		if (this.bStart)
			return;
		this.bStart = true;
		new Thread(this, this.getName()).start();
	}
	
	public void stopMonitor()
	{
		this.bStart = false;
	}
	
	public void setClsServerUrl(String clsServerUrl) {
		this.clsServerUrl = clsServerUrl;
	}

	public void run() {
		
		while(bStart)
		{
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			try{
				String url = "";
				// get best server url from clsServer
				try {
					WebClient client = WebClient.create(this.clsServerUrl);
					client.path("/ServiceEngine/rest/cls/server/url").accept(MediaType.APPLICATION_XML);
	
					url = client.get(String.class);
					client.close();
					
				} catch (Throwable e) {
				} finally {
					// Any failure leaves url as the empty string, so a non-null value replaces the
					// previous answer after every poll.
					this.bestServerUrl = url;
				}
			}
			catch(Throwable e){
				e.printStackTrace();
			}
		}
	}
	
	public String getBestServerURL()
	{
		return bestServerUrl;
	}

}
