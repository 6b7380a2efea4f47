/*
 * Tracks, per service and parameter, how often each value was seen and when it was last seen, plus
 * a separate list of parameter names to monitor per service. The three tables are independent:
 * AddParamValue records any parameter whether or not it was registered with AppendMonitorParams.
 * All maps are Hashtables, so null keys or values throw NullPointerException.
 */
package com.zenbetia.se.core;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class ServiceParamMonitor
{
	/**
	 * Maps service to parameter to value to the number of times it was recorded.
	 */
	private Hashtable<String,Hashtable<String,Hashtable<String,Long>>> valueCounts;
	/**
	 * Maps service to parameter to value to the time of its most recent record.
	 */
	private Hashtable<String,Hashtable<String,Hashtable<String,Calendar>>> valueTimes;
	private Hashtable<String,List<String>> monitorParams;
	
	public ServiceParamMonitor()
	{
		this.valueCounts =  new Hashtable<String, Hashtable<String,Hashtable<String,Long>>>();
		this.valueTimes =  new Hashtable<String, Hashtable<String,Hashtable<String,Calendar>>>();
		this.monitorParams =  new Hashtable<String, List<String>>();
	}
	
	/**
	 * Duplicates are kept, since the list is an ArrayList with no contains check.
	 */
	public void AppendMonitorParams(String serviceName, String paramName)
	{
		if(monitorParams.containsKey(serviceName))
		{
			List<String> params = monitorParams.get(serviceName);
			params.add(paramName);
		}
		else
		{
			List<String> params=new ArrayList<String>();
			params.add(paramName);
			monitorParams.put(serviceName,params);
		}
	}
	
	/**
	 * Removes the first matching entry; returns true whenever the service is known, even if the
	 * parameter was not in its list.
	 */
	public boolean RemoveMonitorParams(String serviceName, String paramName)
	{
		if(monitorParams.containsKey(serviceName))
		{
			List<String> params = monitorParams.get(serviceName);
			params.remove(paramName);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the live list, so a caller's changes alter the monitor; null for an unknown service.
	 */
	public List<String> getMonitorParams(String serviceName)
	{
		if(monitorParams.containsKey(serviceName))
		{
			return monitorParams.get(serviceName);
		}
		
		return null;
	}
	
	public Hashtable<String,Calendar> getValueTimes(String serviceName,String paramName)
	{
		if(valueTimes.containsKey(serviceName))
		{
			Hashtable<String,Hashtable<String,Calendar>> paramValues = valueTimes.get(serviceName);
			if(paramValues.containsKey(paramName))
			{
				return paramValues.get(paramName);
			}
			else
			{
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns null if either the service or the parameter has no entries.
	 */
	public Hashtable<String,Long> getValueCounts(String serviceName,String paramName)
	{
		if(valueCounts.containsKey(serviceName))
		{
			Hashtable<String,Hashtable<String,Long>> paramValues = valueCounts.get(serviceName);
			if(paramValues.containsKey(paramName))
			{
				return paramValues.get(paramName);
			}
			else
			{
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * Builds any missing levels on the way down. Two calls with (s, p, x) and one with (s, p, y)
	 * leave counts x=2 and y=1, and each value's time is replaced by that of its latest call.
	 */
	public void AddParamValue(String serviceName,String paramName,String paramValue)
	{
		if(valueCounts.containsKey(serviceName))
		{
			Hashtable<String,Hashtable<String,Long>> paramValues = valueCounts.get(serviceName);
			if(!paramValues.containsKey(paramName))
			{
				Hashtable<String,Long> paVaCounts = new Hashtable<String,Long>();
				paVaCounts.put(paramValue,(long) 1);
				paramValues.put(paramName, paVaCounts);
			}
			else
			{
				Hashtable<String,Long> paVaCounts = paramValues.get(paramName);
				if(paVaCounts.containsKey(paramValue))
				{
					paVaCounts.put(paramValue, paVaCounts.get(paramValue)+1);
				}
				else
				{
					paVaCounts.put(paramValue,(long) 1);
				}
			}
		}
		else
		{
			Hashtable<String,Long> paVaCounts = new Hashtable<String,Long>();
			paVaCounts.put(paramValue,(long) 1);
			Hashtable<String,Hashtable<String,Long>> values=new Hashtable<String,Hashtable<String,Long>>();
			values.put(paramName, paVaCounts);
			valueCounts.put(serviceName, values);
		}

		if(valueTimes.containsKey(serviceName))
		{
			Hashtable<String,Hashtable<String,Calendar>> paramValues = valueTimes.get(serviceName);
			if(!paramValues.containsKey(paramName))
			{
				Hashtable<String,Calendar> paVaCounts = new Hashtable<String,Calendar>();
				paVaCounts.put(paramValue,Calendar.getInstance());
				paramValues.put(paramName, paVaCounts);
			}
			else
			{
				Hashtable<String,Calendar> paVaCounts = paramValues.get(paramName);
				paVaCounts.put(paramValue, Calendar.getInstance());
			}
		}
		else
		{
			Hashtable<String,Calendar> paVaCounts = new Hashtable<String,Calendar>();
			paVaCounts.put(paramValue,Calendar.getInstance());
			Hashtable<String,Hashtable<String,Calendar>> values=new Hashtable<String,Hashtable<String,Calendar>>();
			values.put(paramName, paVaCounts);
			valueTimes.put(serviceName, values);
		}
	}

}
