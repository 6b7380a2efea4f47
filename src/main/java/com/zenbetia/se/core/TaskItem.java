/*
 * Holds one task's record: identifiers, service and address, start and end timestamps, and a
 * duration computed from System.nanoTime readings taken when the start and end times are set.
 */
package com.zenbetia.se.core;

import java.util.Date;

public class TaskItem
{
	private String taskID;
	private String serviceName;
	private String address;
	private String taskName; //example:queryFeatures...
	private String taskDes;  //description:query where is ....
	private long threadID;
	private Date stTime; 
	private Date endTime;
	/**
	 * Milliseconds, filled by calculeteTaskTime or set directly.
	 */
	private long taskTime;
	private long stNanoTime;
	private long endNanoTime;
	
	public String getServiceName()
	{
		return serviceName;
	}

	public void setServiceName(String serviceName)
	{
		this.serviceName = serviceName;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public void setTaskName(String taskName)
	{
		this.taskName = taskName;
	}

	public Date getStTime()
	{
		return stTime;
	}

	public Date getEndTime()
	{
		return endTime;
	}

	public long getTaskTime()
	{
		return taskTime;
	}

	public void setTaskTime(long taskTime)
	{
		this.taskTime = taskTime;
	}

	public String getTaskDes()
	{
		return taskDes;
	}

	public void setTaskDes(String taskDes)
	{
		this.taskDes = taskDes;
	}

	public long getThreadID()
	{
		return threadID;
	}

	public void setThreadID(long threadID)
	{
		this.threadID = threadID;
	}

	public String getTaskID()
	{
		return taskID;
	}

	public void setTaskID(String taskID)
	{
		this.taskID = taskID;
	}

	/**
	 * The Date comes from the given milliseconds, but the nano reading is taken at call time and
	 * is what the duration uses.
	 */
	public void setStTime(long time)
	{
		this.stTime = new Date(time);
		this.stNanoTime = System.nanoTime();
	}
	
	public long getStNanoTime()
	{
		return stNanoTime;
	}
	
	public void setEndTime(long time)
	{
		this.endTime = new Date(time);
		this.endNanoTime = System.nanoTime();

	}
	
	/**
	 * Needs setStTime and setEndTime first. The nano difference is divided down to whole
	 * milliseconds, truncating, e.g. 2,499,999 ns gives 2.
	 */
	public long calculeteTaskTime()
	{
		this.taskTime = (endNanoTime-stNanoTime)/1000000;
		return this.taskTime;
	}
	
	
	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}
}
