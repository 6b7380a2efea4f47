/*
 * Ranks the configured servers by a "gene" load score and returns the highest-ranked one. After
 * start, a daemon Monitor thread wakes every configured interval and queries each server's REST
 * status endpoint for the configured performance counters. updateStatus turns each reply into a
 * gene, and balanceGene then adjusts the genes. getBestServerInfo picks the highest gene among
 * servers marked "OK" and lowers it by 2, which spreads load between polls. It returns null before
 * start, after stop, or when no server has a positive gene.
 */
package com.zenbetia.se.cluster;

import com.zenbetia.se.Serializable.ServerStatus;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.util.Collection;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.core.MediaType;

import org.apache.cxf.jaxrs.client.WebClient;

public class ClusterManager {

	private Map<String, SEServerStatus> serverStatuses;
	private Config config;
	private volatile boolean running;
	private volatile Monitor monitor;
	private Random random;
	private int geneDiffLimit;

	public ClusterManager() {
		if (this.serverStatuses != null)
			this.serverStatuses.clear();
		this.serverStatuses = new ConcurrentHashMap<String, SEServerStatus>(5);
		this.config = new Config();
		this.running = false;

		// The three default counters carry weights 20, 50 and 30, so a fully idle server scores
		// about 100.
		SEPerformanceCounter counter = new SEPerformanceCounter();
		counter.setName("CPU.User.Time");
		counter.setCategory("CPU");
		counter.setBrief("CPU User Time");
		counter.setUnit("%");
		counter.setLoadWeight(20);
		this.apppendPerformanceCounter(counter);

		counter = new SEPerformanceCounter();
		counter.setName("CPU.Payload.Average");
		counter.setCategory("CPU");
		counter.setBrief("CPU Payload Average");
		counter.setUnit("%");
		counter.setLoadWeight(50);
		this.apppendPerformanceCounter(counter);

		counter = new SEPerformanceCounter();
		counter.setName("Task.Current.Number");
		counter.setCategory("DCSTask");
		counter.setBrief("Current Task Number");
		counter.setUnit("");
		counter.setLoadWeight(30);
		this.apppendPerformanceCounter(counter);

		random = new Random(100);
		geneDiffLimit = 5;
	}

	public String getConfigPath() {
		return this.config.getConfigPath();
	}

	public void setConfigPath(String cfg) {
		this.config.readConfig(cfg);

		// append server status
		this.serverStatuses.clear();
		// Reloading the configuration discards all earlier statuses; each server restarts at gene
		// 0 and "UNKNOWN" until the next poll.
		Collection<SEServerInfo> servers = this.config.getSEServerInfos();
		for (SEServerInfo server : servers) {
			SEServerStatus status = new SEServerStatus();
			status.setGene(0);
			status.setStatus("UNKNOWN");
			status.setSvrname(server.getName());
			this.serverStatuses.put(status.getSvrname(), status);
		}
	}

	public boolean saveConfig() {
		return this.config.saveConfig();
	}
	
	public Collection<SEServerInfo> getSEServerInfos() {
		return this.config.getSEServerInfos();
	}
	
	public Collection<SEPerformanceCounter> getPerformanceCounters() {
		return this.config.getPerformanceCounters();
	}
	
	public boolean apppendSEServer(SEServerInfo info) {
		boolean re = this.config.apppendSEServer(info);
		SEServerStatus status = new SEServerStatus();
		status.setGene(0);
		// A newly added server is marked "OK" but has gene 0, so getBestServerInfo skips it until
		// a poll gives it a positive gene.
		status.setStatus("OK");
		status.setSvrname(info.getName());
		this.serverStatuses.put(status.getSvrname(), status);
		return re;
	}
	
	public boolean removeSEServer(String name) {
		boolean re = this.config.removeSEServer(name);
		this.serverStatuses.remove(name);
		return re;
	}

	public boolean updateSEServer(SEServerInfo info) {
		return this.config.updateSEServer(info);
	}
	
	public boolean apppendPerformanceCounter(SEPerformanceCounter counter) {
		return this.config.apppendPerformanceCounter(counter);
	}
	
	public void removePerformanceCounter(String name) {
		this.config.removePerformanceCounter(name);
	}
	
	public int getInterval() {
		return this.config.getInterval();
	}

	public void setInterval(int interval) {
		this.config.setInterval(interval);
	}

	public boolean isMswitch() {
		return this.config.isMswitch();
	}

	public void setMswitch(boolean mswitch) {
		this.config.setMswitch(mswitch);
		// Turning the switch off resets every status, because the monitor skips its polls while
		// the switch is off.
		if (! mswitch) {
			for (SEServerStatus status : this.serverStatuses.values()) {
				status.setGene(0);
				status.setStatus("UNKNOWN");
			}
		}
	}

	public SEServerStatus getSEServerStatus(String svrname) {
		return this.serverStatuses.get(svrname);
	}
	
	public void restart() {
		this.stop();
		this.start();
	}

	public void start() {
		if (this.running)
			return;
		this.running = true;
		new Monitor();
	}

	public void stop() {
		// Only the flag is cleared; the thread notices it after its current sleep and then exits.
		this.running = false;
		for (SEServerStatus status : this.serverStatuses.values()) {
			status.setGene(0);
			status.setStatus("UNKNOWN");
		}
	}
	
	public String getBestServerURL() {
		SEServerInfo info = this.getBestServerInfo();
		if (info == null)
			return null;
		else
			return info.toString();
	}

	public SEServerInfo getBestServerInfo()  {
		if (! this.running)
			return null;
		// Since bestGene starts at 0 and the test is strict, servers with gene 0 are never chosen,
		// and on equal genes the first one in map iteration order wins.
		int bestGene = 0;
		SEServerStatus bestStatus = null;
		for (SEServerStatus status : this.serverStatuses.values()) {
			if (status.getStatus() == "OK") {
				int gene = status.getGene();
				if (gene > bestGene) {
					bestStatus = status;
					bestGene = gene;
				}
			}
		}
		if (bestStatus == null)
			return null;
		// Example: a winner at 40 drops to 38, so a server at 39 wins the next call; genes of 1 or
		// 2 are left unchanged.
		if (bestGene > 2)
			bestStatus.setGene(bestGene - 2);
		return this.config.getSEServerInfo(bestStatus.getSvrname());
	}

	private int updateStatus(SEServerInfo svrInfo, ServerStatus svrStatus,
			String message, long useTime) {
		SEServerStatus serverStatus = this.getSEServerStatus(svrInfo.getName());
		// A name missing from the status map yields gene 0 and changes nothing.
		if (serverStatus == null) {
			return 0;
		}

		// A failed poll stores the error message with gene 0, which takes the server out of
		// selection.
		if (svrStatus == null) {
			serverStatus.setGene(0);
			serverStatus.setStatus(message);
			serverStatus.setUseTime(useTime);
			return 0;
		}

		double gene = 0.0;
		long taskMax = -1, taskCurrent = -1;
		double rate;
		int weight = 0;
		boolean overCapacity = false;
		for (ServerStatus.StatusItem item : svrStatus.getStatusItem()) {
			String name = item.getName();
			SEPerformanceCounter counter = this.config.getPerformanceCounter(name);
			if (name.equalsIgnoreCase("Task.Pool.Max")) 
				taskMax = Long.parseLong(item.getValue());
			if (counter != null) {
				if (counter.getUnit().equals("%")) {
					// percent
					String sValue = item.getValue();
					// Percent values drop their last character, so "35%" becomes 35; with weight
					// 20 this adds (100-35)*20/100 = 13. "N%" adds the full weight, and values
					// over 100 are capped.
					String sPercent = sValue.substring(0, sValue.length() - 1);
					if (sPercent.equalsIgnoreCase("N")) {
						// value not available
						gene += counter.getLoadWeight();
					} else {
						double dPercent = Double.parseDouble(sPercent);
						if (dPercent > 100.0)
							dPercent = 100.0;
						gene += ((100.0 - dPercent) * counter.getLoadWeight() / 100);
					}
				} else {
					if (name.equalsIgnoreCase("Task.Current.Number")) {
						taskCurrent = Long.parseLong(item.getValue());
						weight = counter.getLoadWeight();
						int maxCapacity = svrInfo.getCapacity();
						if (maxCapacity > 0 && taskCurrent > maxCapacity) {
							overCapacity = true;
						}
					}
					
					// Example: 10 current tasks out of a pool of 40 gives (1 - 10/40) * 30 = 22.5.
					// taskMax must already have been parsed when this check runs, or the term is
					// not added.
					if (taskMax > 0 && taskCurrent > 0) {
						rate = (1 - (double) taskCurrent / taskMax);
						gene += (rate * weight);
					}
				}
			
			}
		}
		
		// Exceeding the server's configured positive capacity forces the score to 0, whatever the
		// other counters gave.
		if (overCapacity) {
			gene = 0;
		}

		// The gene is rounded half up, e.g. 13 + 40 + 22.5 = 75.5 becomes 76.
		serverStatus.setAvgGene((int) (gene + 0.5));
		serverStatus.setStatus(message);
		serverStatus.setUseTime(useTime);
		return serverStatus.getGene();
	}

	/**
	 * fastestTime is the largest response time among successful polls, as tracked by Monitor.
	 * Example: OK times of 100, 100 and 400 ms average to 200, giving d = 1.0 > 0.5, so the slow
	 * server's gene 50 becomes 45.
	 */
	private void balanceGene(long fastestTime, int maxGene) {
		String fastestServerName = null;
		long avgTime = 0L;
		long totaltime = 0L;
		long number = 0L;
		int sOKNumber = 0;

		for (SEServerStatus status : this.serverStatuses.values()) {
			if (status == null)
				continue;
			if (status.getStatus() != "OK")
				continue;
			long utime = status.getUseTime();
			if (utime == fastestTime)
				fastestServerName = status.getSvrname();
			totaltime += utime;
			number++;
			double gene = status.getGene();
			if (gene > 0.0) {
				// Servers with a positive gene within geneDiffLimit (5) of the round's maximum are
				// candidates for promotion.
				if ((maxGene - gene) < this.geneDiffLimit)
					sOKNumber++;
			}
		}
		if (number > 0)
			avgTime = totaltime / number;
		if (fastestServerName != null) {
			double d = (double) (fastestTime - avgTime) / avgTime;
			if (d > 0.5D) {
				SEServerStatus fsStatus = this.serverStatuses
						.get(fastestServerName);
				fsStatus.setAvgGene((int) (fsStatus.getGene() * 0.9 + 0.5));
			}
		}
		// promote one randomly chosen server among those close to the best gene
		if (sOKNumber > 1) {
			// Example: with maxGene 60 and candidates at 58 and 60, one of the two is picked at
			// random and set to 61, so it wins the next selection.
			int aValue = this.random.nextInt(sOKNumber);
			int sOKNthNo = 0; 
			for (SEServerStatus status : this.serverStatuses.values()) {
				if (status.getStatus() != "OK")
					continue;
				double gene = status.getGene();
				if (gene > 0.0 && (maxGene - gene) < this.geneDiffLimit) {
					if (sOKNthNo == aValue) {
						status.setGene(maxGene + 1);
						return;
					} else
						sOKNthNo++;
				}
			}
		}
	}
	
	class Monitor extends Thread {
		private ClusterManager manager;
		/**
		 * Constructing a Monitor registers it as the manager's current monitor and starts it, so
		 * an older thread sees it has been replaced and ends its loop.
		 */
		Monitor() {
			manager = ClusterManager.this;
			manager.monitor = this;
			try {
				this.setDaemon(true);
				this.setName("SEClusterMonitor");
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.start();
		}
		
		public void run() {
			while (this.manager.running && this.manager.monitor == this) {
				try {
					// The interval is in seconds.
					Thread.sleep(manager.config.getInterval() * 1000);
				} catch (InterruptedException e) {
				}
				
				if (!manager.config.isMswitch())
					continue;
				if (manager.config.getPerformanceCounterNum() <= 0)
					continue;
				if (manager.config.getSEServerNum() <= 0)
					continue;
				
				int maxGene = 0;
				long fastestTime = 0;
				Collection<SEServerInfo> servers = manager.config.getSEServerInfos();
				for (SEServerInfo server : servers) {
					SEServerStatus status = manager.serverStatuses.get(server.getName());
					if (status == null)
						continue;
					// Servers for which isTimeLapse(interval) holds are skipped this round.
					if (status.isTimeLapse(manager.config.getInterval()))
						continue;
	
					StringBuilder counterNames = new StringBuilder(50);
					Collection<SEPerformanceCounter> counters = manager.config.getPerformanceCounters();
					for (SEPerformanceCounter counter : counters) {
						counterNames.append(counter.getName());
						counterNames.append(";");
						// Task.Pool.Max is requested alongside Task.Current.Number, e.g.
						// "CPU.User.Time;CPU.Payload.Average;Task.Current.Number;Task.Pool.Max;".
						if (counter.getName().equalsIgnoreCase("Task.Current.Number")) 
							counterNames.append("Task.Pool.Max;");
					}
					WebClient client = WebClient.create(server.toString());
					client.path("/dcs/rest/cms/server/status").accept(MediaType.APPLICATION_XML);
					client.query("filter", counterNames.toString());
	
					ServerStatus obj = null;
					long usetime = 0;
					long begin = System.nanoTime();
					Throwable ee = null;
					try {
						obj = client.get(ServerStatus.class);
					}
					catch (Throwable e) {
						ee = e;
					} 
					// A null reply is recorded as "REFUSED". Walking the cause chain refines this:
					// a connect or no-route failure stays "REFUSED" and a socket timeout becomes
					// "TIMEOUT".
					String serverMessage = (obj != null) ? "OK" : "REFUSED";
					while (ee != null) {
						if (ee instanceof ConnectException) {
							serverMessage = "REFUSED";
							break;
						} else if (ee instanceof NoRouteToHostException) {
							serverMessage = "REFUSED";
							break;					
						} else if (ee instanceof SocketTimeoutException) {
							serverMessage = "TIMEOUT";
							break;
						}
							
						ee = ee.getCause();
					}
					long end = System.nanoTime();
					// Elapsed nanoseconds are converted to milliseconds and include the time of
					// failed calls.
					usetime = (end - begin) / 1000000L;
					if ((usetime > fastestTime) && (obj != null)) {
						fastestTime = usetime;
					}
					int ngene = manager.updateStatus(server, obj, serverMessage, usetime);
	
					if (ngene > maxGene)
						maxGene = ngene;
				}
	
				manager.balanceGene(fastestTime, maxGene);
			}
		}
	}
}
