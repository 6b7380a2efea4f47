/*
 * Schedules server jobs, each on its own single-thread executor keyed by the job's toString(). The
 * job map and the executor map are kept in step, so a job can be cancelled by that id.
 */
package com.zenbetia.se.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ServerJobManage
{
	private HashMap<String, IServerJob> jobs;
	private HashMap<String, ScheduledExecutorService> services = new HashMap<String, ScheduledExecutorService>(100);
	private Logger logger;
	
	public ServerJobManage(Logger logger)
	{
		jobs=new HashMap<String, IServerJob>(100);
		this.logger = logger;
	}
	
	/**
	 * The job's logger is set before scheduling; the first run comes 30 seconds after appending,
	 * then one every getInterval() seconds.
	 */
	public String Append(IServerJob job)
	{
		String id = job.toString();
		jobs.put(id, job);
		job.setLogger(this.logger);
		ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();  
		service.scheduleAtFixedRate(job, 30, job.getInterval(), TimeUnit.SECONDS);
		services.put(id, service);
		return id;
	}
	

	
	/**
	 * shutdownNow stops further runs and interrupts a run in progress.
	 */
	public void remove(String jobID)
	{
		jobs.remove(jobID);
		ScheduledExecutorService service = services.remove(jobID);
		if (service != null) service.shutdownNow();
	}
	
	public void removeAll()
	{
		jobs.clear();
		for (ScheduledExecutorService service : services.values()) service.shutdownNow();
		services.clear();
	}
	
	public synchronized Collection<IServerJob> getJobs()
	{
		// Returns the map's live view, not a copy.
		return jobs.values();
	}

	public synchronized IServerJob getJob(String key)
	{
		return jobs.get(key);
	}
	
	public synchronized String getJobID(IServerJob job)
	{
		return job.toString();
	}
	
	public int getCount()
	{
		return jobs.size();
	}

}
