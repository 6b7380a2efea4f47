/*
 * Tracks one server's status text, a gene value with the time it was last set, and a use time;
 * isTimeLapse compares that time with a multiple of an interval.
 */
package com.zenbetia.se.cluster;

import java.util.Calendar;

public class SEServerStatus {

	private String svrname;
	private String status = "UNKNOWN"; //TIMEOUT -- OK -- UNKNOWN
	private int gene = 0;
	private Calendar calTime;
	
	private long useTime;

	SEServerStatus() {
		this.svrname = "server1";
		this.status = "UNKNOWN";
		this.gene = 0;
	}
	
	public String getSvrname() {
		return svrname;
	}

	public void setSvrname(String svrname) {
		this.svrname = svrname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getGene() {
		return gene;
	}

	public Calendar getCalTime() {
		return calTime;
	}

	public void setGene(int gene) {
		this.calTime = Calendar.getInstance();
		this.gene = gene;
	}

	/**
	 * Averages with the previous value by integer division when the previous one is positive, e.g.
	 * 7 then 4 gives 5; otherwise the new value replaces it. Like setGene, it stamps calTime with
	 * the current time.
	 */
	public void setAvgGene(int gene) {
		this.calTime = Calendar.getInstance();
		if (this.gene > 0)
			this.gene = (this.gene + gene) / 2; // 取平均值
		else
			this.gene = gene;
	}
	
	public boolean isTimeLapse(int interval) {
		if (getStatus() == "OK") {
			return false;
		}
		//interval单位是秒
		if (getCalTime() == null) return false;
		Calendar now = Calendar.getInstance();
		long lapse = now.getTimeInMillis() - getCalTime().getTimeInMillis();
		// The window is 3 intervals, or 6 in the TIMEOUT branch, converted to milliseconds:
		// interval 5 gives 15000 or 30000 ms, and the result is true while less time than that has
		// passed since the last gene update.
		int tolerance = 3;
		if (status == "TIMEOUT") {
			tolerance = 6;
		}
		return (lapse < (tolerance * interval) * 1000);
	}

	public long getUseTime() {
		return useTime;
	}

	public void setUseTime(long useTime) {
		this.useTime = useTime;
	}
}
