/*
 * Acts as a management service for a host server. It reports host, JVM and container details and
 * live load figures, reads and edits configuration groups, reads and filters logs, lists and
 * controls deployed services, and lists pool tasks. setServer must run before the other calls,
 * because it resolves the two config groups, creates the shared Sigar handle and starts the
 * payload-average thread. GetServerInfo and GetServerStatus take the same kind of selector: a
 * semicolon-separated list of keys, matched in lower case, where null, empty or "all" selects
 * everything. clear() ends the session: it clears the running flag and closes the static Sigar
 * that all instances share.
 */
package com.zenbetia.se.cms;

import com.zenbetia.se.Serializable.ServerStatus;
import com.zenbetia.se.Serializable.ServerStatus.StatusItem;
import com.zenbetia.se.cms.ControlService.Args;
import com.zenbetia.se.cms.DCSConfigGroup.ConfigItem.Selectdata.Data;
import com.zenbetia.se.cms.LogListEx.LogItem;
import com.zenbetia.se.cms.ServerInfo.InfoItem;
import com.zenbetia.se.cms.ServiceInfo.Methods;
import com.zenbetia.se.core.Config;
import com.zenbetia.se.core.ConfigGroup;
import com.zenbetia.se.core.ConfigItem;
import com.zenbetia.se.core.ConfigItem.SelectDataItem;
import com.zenbetia.se.core.ConfigItemStyle;
import com.zenbetia.se.core.IService;
import com.zenbetia.se.core.Logger;
import com.zenbetia.se.core.Logger.LogRow;
import com.zenbetia.se.core.Logger.QueryLogParam;
import com.zenbetia.se.core.Logger.ReadLogParam;
import com.zenbetia.se.core.Server;
import com.zenbetia.se.core.ServiceItem;
import com.zenbetia.se.core.TaskItem;
import com.zenbetia.se.core.TaskPool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.servlet.ServletContext;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.hyperic.sigar.CpuInfo;
import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.DiskUsage;
import org.hyperic.sigar.FileSystem;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.NetInterfaceStat;
import org.hyperic.sigar.Sigar;

/**
 * Holds a server handle, two config groups looked up once in setServer, and a servlet context.
 * Most methods dereference server and the report methods dereference servletContext without null
 * checks, so setServer and setServletContext must both have been called first.
 */
public class ServiceCore implements IService {
	//系统信息接口
	static Sigar sigar = null;
	/**
	 * The "server.properties" group, or null before setServer or when no such group exists. Info
	 * and status items use it for display text and for optional value overrides. When it is null,
	 * the hard-coded fallbacks passed by each caller are used.
	 */
	private ConfigGroup serverConfig = null;
	/**
	 * The "CMS-CONFIG" group. Its "Name" item supplies this service's description and brief; when
	 * the group or the item is missing, both fall back to a fixed literal.
	 */
	private ConfigGroup cmsConfig = null;
	/**
	 * Read only to get the container's server-info string. The info report shows that string, and
	 * the status report uses it to decide how to count threads.
	 */
	private ServletContext servletContext;
	private Server server;
	//平均负载
	double payloadAverage = 0.0;
	/**
	 * Only clear writes this field here. It is package-visible, so the payload-average task
	 * started in setServer can see it.
	 */
	boolean running = true;
	/**
	 * Max-thread value parsed from jetty.xml by the first Jetty status request. 0 means "not
	 * parsed yet". A failed or skipped parse leaves it at 0, so the file is read again on the next
	 * request.
	 */
	private int maxThreadsCache = 0;
	public Server getServer() {
		return server;
	}
	/**
	 * The order of steps matters. The config groups are resolved first, then the Sigar class is
	 * registered from the service path, and only then is it constructed and the background thread
	 * started.
	 */
	public void setServer(Server server) {
		this.server = server;
		
		serverConfig = this.server.getConfig().getAt("server.properties");
		cmsConfig = this.server.getConfig().getAt("CMS-CONFIG");
		
		String sServiceRoot = this.server.getServicePath();
		String sJarPath = sServiceRoot + File.separator + "sigar" + File.separator + "sigar.jar";
		// The jar must be registered before the constructor on the next line runs. With a service
		// path of /srv/svc on a Unix-style system, the jar is expected at
		// /srv/svc/sigar/sigar.jar.
		this.server.loadCustomLib("org.hyperic.sigar.Sigar", sJarPath);
		// sigar is static, so every instance shares it, and each call to setServer replaces it.
		sigar = new Sigar();
		
		//start thread to calc payload average
		PayloadAverageTask timerTask = new PayloadAverageTask(this);
		
		//启动一个线程来处理
		Thread thStart = new Thread(timerTask,"CMS-PayloadAverage");
		// One payload-average thread is started per setServer call, and it receives this instance.
		thStart.start();
	}
	/**
	 * Returns at once and ignores its argument. The restart runs on its own thread after a
	 * two-second pause, so refreshServer can return "OK" before the restart begins.
	 */
	public void refresh(String s){
		//强制GC
		Runnable timerTask = new Runnable() {
			
			@Override
			public void run() {
				try {
					// An interrupted sleep is swallowed and the restart still goes ahead.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}

				server.restart();
				//强制回收垃圾
				Runtime run =Runtime.getRuntime();
				// Runs only after restart returns; a gc call is a request, not a guarantee.
				run.gc();
			}
		};
		//启动一个线程来处理
		Thread thStart = new Thread(timerTask,"CMS-refresh");
		thStart.start();
	}
	@Override
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}
	@Override
	public Collection<ConfigGroup> getConfigGroup() {
		// Always returns null; callers of this interface method must handle that.
		return null;
	}
	
	@Override
	public String getServiceName() {
		return "cmService";
	}
	/**
	 * Takes the description field of the "Name" item, while getServiceBrief takes its value field.
	 * Both return the same literal when the group or the item is absent.
	 */
	@Override
	public String getServiceDescription() {
		if(cmsConfig !=null && cmsConfig.getAt("Name") !=null)
			return cmsConfig.getAt("Name").description;
		else
			return "Control Manage Service";
	}
	@Override
	public String getServiceBrief(){
		if(cmsConfig !=null && cmsConfig.getAt("Name") !=null)
			return cmsConfig.getAt("Name").value;
		else
			return "Control Manage Service";
	}
	/**
	 * Always sets the name. If serverConfig holds an item under that name, the item's brief and
	 * value replace the passed defaults; otherwise the defaults stay. For example, Server.Version
	 * with no config item yields description "Version" and value "1.0.0-beta".
	 */
	private void fillInfoItem(InfoItem info,String name,String brief,String value){
		info.setName(name);
		if(serverConfig ==null){
			info.setDescription(brief);
			info.setValue(value);
			return;
		}
		ConfigItem item = serverConfig.getAt(name);
		if(item ==null){
			info.setDescription(brief);
			info.setValue(value);
			return;
		}
		info.setDescription(item.brief);
		info.setValue(item.value);
	}
	/**
	 * Sets only the name and description. Callers set the value themselves afterwards, so live
	 * readings such as the locale or the Java home are never replaced by a configured value.
	 */
	private void fillInfoItem(InfoItem info,String name,String brief){
		info.setName(name);
		if(serverConfig ==null){
			info.setDescription(brief);
			return;
		}
		ConfigItem item = serverConfig.getAt(name);
		if(item ==null){
			info.setDescription(brief);
			return;
		}
		info.setDescription(item.brief);
	}

	
	/**
	 * Status-item version of the description lookup; as with the info items, the caller sets the
	 * value.
	 */
	private void fillStatusItem(StatusItem status,String name,String brief){
		status.setName(name);
		if(serverConfig ==null){
			status.setDescription(brief);
			return;
		}
		ConfigItem item = serverConfig.getAt(name);
		if(item ==null){
			status.setDescription(brief);
			return;
		}
		status.setDescription(item.brief);
	}
	/**
	 * Returns the configured value for name, or def when the group or the item is missing.
	 */
	private String configValue(String name,String def){
		if(serverConfig ==null)
			return def;
		ConfigItem item = serverConfig.getAt(name);
		if(item==null)
			return def;
		return item.value;
	}
	/**
	 * items picks what to report. A group key (server, java, os, cpu, memory, net) selects the
	 * whole group, and a dotted key selects one item. For example, "OS.Name;cpu" yields OS.Name,
	 * CPU.Name and CPU.Number. Items are always appended in this method's fixed order, whatever
	 * order the request uses. Failures in the CPU, memory or net sections only drop those items.
	 */
	public ServerInfo GetServerInfo(String items) {
		ServerInfo serverInfo = new ServerInfo();
		serverInfo.setDescription(configValue("Property.Info","Server Info"));
		//增加基本
		boolean all = true;
		// "ALL" in any case also means everything. A list that merely includes "all", such as
		// "all;os", does not; "all" is then just an unknown key.
		if(items !=null && !items.isEmpty() && !items.equalsIgnoreCase("all")){
			all = false;
		}
		// Lower-casing here is why every check below uses lower-case literals. Unknown keys are
		// kept in the map but never match anything.
		String sinfo = items == null ? "" : items.toLowerCase();
		
		String[] s = null;
		HashMap<String,String> map = new HashMap<String,String>(5);
		if(!all){
				s =sinfo.split(";");
				for(String value:s){
					map.put(value, value);
				}
		}

		InfoItem ii;
		List<InfoItem> lI = serverInfo.getInfoItem();
		// Each block checks "all", then the group key, then the item's own key; the config lookup
		// inside uses the mixed-case item name.
		if(all || map.containsKey("server") || map.containsKey("server.name")){
			ii = new InfoItem();
			fillInfoItem(ii,"Server.Name","Product Name","CityServer");
			lI.add(ii);
		}
		if(all || map.containsKey("server") || map.containsKey("server.company")){
			ii = new InfoItem();
			fillInfoItem(ii,"Server.Company","Company","E-City");
			lI.add(ii);
		}
		if(all || map.containsKey("server") || map.containsKey("server.version")){
			ii = new InfoItem();
			fillInfoItem(ii,"Server.Version","Version","1.0.0-beta");
			lI.add(ii);
		}
		if(all || map.containsKey("server") || map.containsKey("server.language")){
			// The value is always the JVM default locale's display name, because this overload
			// never applies a configured value.
			Locale defaultLoc = Locale.getDefault();
			ii = new InfoItem();
			fillInfoItem(ii,"Server.Language","Language");
			ii.setValue(defaultLoc.getDisplayName());
			lI.add(ii);
		}
		if(all || map.containsKey("server") || map.containsKey("server.charset")){
			Charset defaultCharset = Charset.defaultCharset();
			ii = new InfoItem();
			fillInfoItem(ii,"Server.Charset","Charset");
			ii.setValue(defaultCharset.displayName());
			lI.add(ii);
		}
		if(all || map.containsKey("server") || map.containsKey("server.home")){
			ii = new InfoItem();
			fillInfoItem(ii,"Server.Home","Server Base Home");
			ii.setValue(this.server.getHome());
			lI.add(ii);
		}
		if(all || map.containsKey("server") || map.containsKey("server.starttime")){
			ii = new InfoItem();
			fillInfoItem(ii,"Server.StartTime","System Start Time");
			// Formatted with the default locale's date-time style, so the text varies with the JVM
			// locale.
			Date dateStr = server.getStartTime().getTime();
			DateFormat dateFormat = DateFormat.getDateTimeInstance();
			String strStartTime =dateFormat.format(dateStr);
			ii.setValue(strStartTime);
			lI.add(ii);
		}
		if(all || map.containsKey("server") || map.containsKey("server.container")){
			ii = new InfoItem();
			fillInfoItem(ii,"Server.Container","Container Name");
			// This is the only place this method touches servletContext.
			ii.setValue(this.servletContext.getServerInfo());
			lI.add(ii);
		}
		if(all || map.containsKey("java") || map.containsKey("java.jvm.version")){
			ii = new InfoItem();
			fillInfoItem(ii,"Java.JVM.Version","JVM Version");
			ii.setValue(System.getProperty("java.version") +" ("+System.getProperty("java.vendor") +")");
			lI.add(ii);
		}
		if(all || map.containsKey("java") || map.containsKey("java.home")){
			ii = new InfoItem();
			fillInfoItem(ii,"Java.Home","Java Home");
			ii.setValue(System.getProperty("java.home"));
			lI.add(ii);
		}
		if(all || map.containsKey("java") || map.containsKey("java.class.path")){
			ii = new InfoItem();
			fillInfoItem(ii,"Java.Class.Path","Java Class Path");
			ii.setValue(System.getProperty("java.class.path"));
			lI.add(ii);
		}
		if(all || map.containsKey("java") || map.containsKey("java.library.path")){
			ii = new InfoItem();
			fillInfoItem(ii,"Java.Library.Path","Java Library Path");
			ii.setValue(System.getProperty("java.library.path"));
			lI.add(ii);
		}
		if(all || map.containsKey("os") || map.containsKey("os.name")){
			ii = new InfoItem();
			fillInfoItem(ii,"OS.Name","OS Name");
			ii.setValue(System.getProperty("os.name"));
			lI.add(ii);
		}
		if(all || map.containsKey("os") || map.containsKey("os.version")){
			ii = new InfoItem();
			fillInfoItem(ii,"OS.Version","OS Version");
			ii.setValue(System.getProperty("os.version"));
			lI.add(ii);
		}
		if(all || map.containsKey("os") || map.containsKey("os.arch")){
			ii = new InfoItem();
			fillInfoItem(ii,"OS.Arch","OS Arch");
			ii.setValue(System.getProperty("os.arch"));
			lI.add(ii);
		}
		if(all || map.containsKey("os") || map.containsKey("os.user")){
			ii = new InfoItem();
			fillInfoItem(ii,"OS.User","OS User");
			ii.setValue(System.getProperty("user.name"));
			lI.add(ii);
		}
		try{
			CpuInfo info = null;
			// The test is a substring test on the raw string, so "cpu.number" also makes this
			// Sigar call even though only the count item follows. Any throw here, such as from an
			// empty CPU list, also drops CPU.Number, because both items share this try block.
			if(all || sinfo.contains("cpu"))
				info = sigar.getCpuInfoList()[0];

		    if(all || map.containsKey("cpu") || map.containsKey("cpu.name")){
				ii = new InfoItem();
				fillInfoItem(ii,"CPU.Name","CPU");
				ii.setValue(info.getModel());
				lI.add(ii);
		    }
		    // The CPU count comes from the JVM's availableProcessors rather than from Sigar.
		    if(all || map.containsKey("cpu") || map.containsKey("cpu.number")){
				Runtime run =Runtime.getRuntime();
				int cpuCount =run.availableProcessors();
				ii = new InfoItem();
				fillInfoItem(ii,"CPU.Number","CPU Number");
				String cpunum = Integer.toString(cpuCount);
				ii.setValue(cpunum);
				lI.add(ii);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		try{
			// The substring test also accepts keys such as "memory.total". The Sigar RAM figure is
			// used without scaling under the label "Total Memory(MB)".
			if(all || sinfo.contains("memory")){
				Mem mem = sigar.getMem();
				ii = new InfoItem();
				fillInfoItem(ii,"Memory.Total","Total Memory(MB)");
				ii.setValue(Long.toString(mem.getRam()));
				lI.add(ii);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}

		InetAddress addr =null;
		try {
			// The local host is looked up only when net data may be needed. An
			// UnknownHostException drops all three net items.
			if(all || sinfo.contains("net"))
				addr = InetAddress.getLocalHost();
			
			if(all || map.containsKey("net") || map.containsKey("net.host.name")){
				ii = new InfoItem();
				fillInfoItem(ii,"Net.Host.Name","Server Host Name");
				ii.setValue(addr.getHostName());
				lI.add(ii);
			}
			if(all || map.containsKey("net") || map.containsKey("net.domain.name")){
				ii = new InfoItem();
				fillInfoItem(ii,"Net.Domain.Name","Server Domain Name");
				ii.setValue(addr.getCanonicalHostName());
				lI.add(ii);
			}
			if(all || map.containsKey("net") || map.containsKey("net.ip")){
				ii = new InfoItem();
				fillInfoItem(ii,"Net.IP","Server IP Address");
				ii.setValue(addr.getHostAddress());
				lI.add(ii);
			}
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
		try {
			// Stamps the current time. If no DatatypeFactory is available, the result is still
			// returned without a timestamp.
			serverInfo.setTimestamp(DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));
		} catch (DatatypeConfigurationException e) {
			e.printStackTrace();
		}
		
		return serverInfo;
	}
	/**
	 * Uses the same selector rules as GetServerInfo, with the groups jvm, memory, cpu, thread,
	 * task, net and disk. "jvm.memory" selects all three JVM memory items. Each Sigar-backed
	 * section has its own catch, so a failure there drops only that section's items.
	 */
	public ServerStatus GetServerStatus(String sType) {
		ServerStatus serverStatus = new ServerStatus();
		
		boolean all = true;
		if(sType !=null && !sType.isEmpty() && !sType.equalsIgnoreCase("all")){
			all = false;
		}
		
		String param= sType == null ? "" : sType.toLowerCase();
		
		String[] ss = null;
		HashMap<String,String> map = new HashMap<String,String>(5);
		if(!all){
				ss =param.split(";");
				for(String value:ss){
					map.put(value,value);
				}
		}

		serverStatus.setDescription(configValue("Property.Status","Server Status"));
		List<StatusItem> statusitems = serverStatus.getStatusItem();
		Runtime run =Runtime.getRuntime();

		StatusItem statusitem;
		
        // JVM figures come from Runtime and need neither Sigar nor the servlet context.
        if(all || map.containsKey("jvm") || map.containsKey("jvm.memory") || map.containsKey("jvm.memory.max")){
        	statusitem =new StatusItem();
        	fillStatusItem(statusitem,"JVM.Memory.Max","JVM Max Memory");
        	// Integer division truncates: a maxMemory of 2147483648 bytes gives "2048 MB", and 1.9
        	// MB would show as "1 MB".
        	String maxSSize =Long.toString((run.maxMemory())/(1024*1024));
        	statusitem.setValue(maxSSize+ " MB");
        	statusitems.add(statusitem);
        }
        if(all || map.containsKey("jvm") || map.containsKey("jvm.memory") || map.containsKey("jvm.memory.total")){
        	statusitem =new StatusItem();
        	fillStatusItem(statusitem,"JVM.Memory.Total","JVM Total Memory");
        	String totalSSize=Long.toString((run.totalMemory())/(1024*1024));
        	statusitem.setValue(totalSSize +" MB");
        	statusitems.add(statusitem);
        }
        if(all || map.containsKey("jvm") || map.containsKey("jvm.memory") || map.containsKey("jvm.memory.free")){
        	statusitem =new StatusItem();
        	fillStatusItem(statusitem,"JVM.Memory.Free","JVM Free Memory");
        	String freeSSize=Long.toString((run.freeMemory())/(1024*1024));
        	statusitem.setValue(freeSSize +" MB");
        	statusitems.add(statusitem);
        }
		try{
			Mem mem = null;
			// The same substring rule as in GetServerInfo: any key containing "memory" makes this
			// call.
			if(all || param.contains("memory"))
				mem = sigar.getMem();
			
			if(all || map.containsKey("memory") || map.containsKey("memory.free")){
				statusitem =new StatusItem();
				fillStatusItem(statusitem,"Memory.Free","Free Memory");
				// The "MB" here has no space, unlike the JVM items; 536870912 free bytes gives
				// "512MB".
				String freeSize =Long.toString((mem.getFree())/(1024*1024));
				statusitem.setValue(freeSize +"MB");
				statusitems.add(statusitem);
			}
			if(all || map.containsKey("memory") || map.containsKey("memory.used")){
				statusitem =new StatusItem();
				fillStatusItem(statusitem,"Memory.Used","Memory Used");
				String usedSize =Long.toString((mem.getUsed())/(1024*1024));
				statusitem.setValue(usedSize +"MB");
				statusitems.add(statusitem);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		//CPU时间
		try{
			// perc stays null unless "cpu" appears in the request, and none of the CPU blocks can
			// be selected without that text.
			CpuPerc perc = null;
			if(all || param.contains("cpu"))
				perc = sigar.getCpuPerc();
			double cpu = 0.0;
			//系统时间
			if(all || map.containsKey("cpu") || map.containsKey("cpu.system.time")){
				statusitem =new StatusItem();
				fillStatusItem(statusitem,"CPU.System.Time","CPU System Time");
				double sys =perc.getSys();
				// A NaN reading is replaced by 0.0, so the item shows a zero percentage instead of
				// a NaN string.
				if(Double.isNaN(sys))
				    sys = 0.0;
				statusitem.setValue(CpuPerc.format(sys));
				statusitems.add(statusitem);
			}
			//用户时间
			if(all || map.containsKey("cpu") || map.containsKey("cpu.user.time")){
				statusitem =new StatusItem();
				fillStatusItem(statusitem,"CPU.User.Time","CPU User Time");
				double user =perc.getUser();
				if(Double.isNaN(user))
					user = 0.0;
				statusitem.setValue(CpuPerc.format(user));
				statusitems.add(statusitem);
			}
			//CPU瞬时负载(总).格式0 - 1.0
			if(all || map.containsKey("cpu") || map.containsKey("cpu.payload.current")){
				statusitem =new StatusItem();

				fillStatusItem(statusitem,"CPU.Payload.Current","Current Payload of CPU");
				double combined = perc.getCombined();
				if(Double.isNaN(combined))
					combined = 0.0;
				statusitem.setValue(CpuPerc.format(combined));
				statusitems.add(statusitem);
			}

			//CPU平均负载.格式0 - 1.0
			if(all || map.containsKey("cpu") || map.containsKey("cpu.payload.average")){
				statusitem =new StatusItem();

				fillStatusItem(statusitem,"CPU.Payload.Average","CPU Payload Average");
				// Reports whatever value payloadAverage currently holds; this method never updates
				// it.
				statusitem.setValue(CpuPerc.format(this.payloadAverage));
				statusitems.add(statusitem);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		String maxThreads=null;
		String currentThreads =null;
		String busyThreads =null;
		
		// Thread figures are gathered only for "all" or the exact key "thread". A request naming
		// only "thread.max.number" leaves the three strings null, so the matching item below is
		// built but never added.
		if(all || map.containsKey("thread")){
			
			// The container is recognised by a substring of its lower-cased server info. Any
			// container that is neither Tomcat nor Jetty leaves all three thread values null, and
			// the thread items are then omitted.
			String container = this.servletContext.getServerInfo().toLowerCase();
			if(container.contains("tomcat")){
				// The wildcard pattern matches ThreadPool MBeans in any domain.
				String domain = "*:type=ThreadPool,*";
				ObjectName bName =null;
				try {
					bName = new ObjectName(domain);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			    MBeanServer mbs=null;
			    // Uses the first MBeanServer that has been created, when there is one, and falls
			    // back to the platform server otherwise.
			    if(MBeanServerFactory.findMBeanServer(null).size()>0){
			    	mbs=MBeanServerFactory.findMBeanServer(null).get(0);
			    }else{
			    	mbs=ManagementFactory.getPlatformMBeanServer();
			    }
			    Set<ObjectInstance> set=mbs.queryMBeans(bName,null);
			    for(ObjectInstance oi:set){
				    ObjectName objName = oi.getObjectName();
				    String keyp = objName.getKeyProperty("name");
				    // Only pools whose name contains "http" but not "8443" are read. If several
				    // match, each overwrites the three strings, so the last one visited wins.
				    if(keyp.contains("http")){
				    	if(!keyp.contains("8443")){
				    	    try {
				    	    	maxThreads = mbs.getAttribute(objName,"maxThreads").toString();
				    	    	currentThreads = mbs.getAttribute(objName,"currentThreadCount").toString();
				    	    	busyThreads = mbs.getAttribute(objName,"currentThreadsBusy").toString();
							} catch (Exception e) {
								e.printStackTrace();
							}
				    	    
				    	}
				    }
			     }
		    }else if(container.contains("jetty")){
		    	// Jetty处理方式
		    	if(maxThreadsCache == 0){
		    		// The Jetty base is the part of the server home before "webapps". For example,
		    		// /opt/jetty/webapps/app gives /opt/jetty/etc/jetty.xml.
		    		String home = this.server.getHome();
		    		int pos = home.indexOf("webapps");
		    		// pos must be above 0. When "webapps" is absent (or starts the path), nothing
		    		// is parsed, and maxThreads stays null for this call.
		    		if(pos > 0){
		    			String etc = home.substring(0, pos) + "etc";
		    			
		    			String jetty = etc + File.separator + "jetty.xml";
		    			try(FileReader fr = new FileReader(jetty);
		    				BufferedReader br = new BufferedReader(fr)){
		    				String rLine = null;
		    				while ((rLine = br.readLine()) != null) {
		    					// Takes the first line where "maxThreads" appears after position
		    					// 0.
		    					int iPos = rLine.indexOf("maxThreads");
		    					if(iPos > 0){
		    						// Skips the 10 letters of "maxThreads" plus two more
		    						// characters, then reads up to the next "<". In `<Set
		    						// name="maxThreads">250</Set>` the match starts at 11, so
		    						// reading begins at 23 and gives "250".
		    						String sValue = rLine.substring(iPos + 12);
		    						iPos = sValue.indexOf("<");
		    						sValue = sValue.substring(0, iPos);
		    						maxThreadsCache = Integer.parseInt(sValue);
		    						maxThreads = sValue;
		    						break;
		    					}
		    				}
		    			}catch(Exception ex){
		    				// Any read or parse failure, such as an empty value or no closing "<",
		    				// reports 200. The cache stays 0, so the file is retried next time.
		    				maxThreads = "200";
		    			}
		    		}
		    	}else{
		    		// Later requests reuse the cached value without reading the file again.
		    		maxThreads = Integer.toString(maxThreadsCache);
		    	}
		    	
		    	// Current and busy counts come from JVM thread names rather than from an MBean.
		    	ThreadMXBean mbean = ManagementFactory.getThreadMXBean();
		    	ThreadInfo[] tinfos;
		    	long[] ids = mbean.getAllThreadIds();
				tinfos = mbean.getThreadInfo(ids);
				int ntotal = 0;
				int nrunnable = 0;
				for (int i = 0; i < tinfos.length; i++) {
					ThreadInfo tinfo = tinfos[i];
					String sThreadName = tinfo.getThreadName();
					// Threads whose names contain "@qtp" or "btpool" count as pool threads. Among
					// those, threads in state RUNNABLE count as busy, except those named with
					// SelectChannelConnector.
					if(sThreadName.contains("@qtp") || sThreadName.contains("btpool")){
						ntotal ++;
						if(!sThreadName.contains("SelectChannelConnector"))
							if (tinfo.getThreadState() == Thread.State.RUNNABLE) {
								nrunnable ++;
							}
					}
				}
				currentThreads = Integer.toString(ntotal);
				busyThreads = Integer.toString(nrunnable);
		    }
		}
		//线程数
		if(all || map.containsKey("thread") || map.containsKey("thread.max.number")){
			// The item is added only when a value was found, so a failed thread lookup leaves no
			// entry instead of an empty one.
			statusitem =new StatusItem();
			fillStatusItem(statusitem,"Thread.Max.Number","Max Threads");
			if(maxThreads!=null){
				statusitem.setValue(maxThreads);
				statusitems.add(statusitem);
			}
		}
		if(all || map.containsKey("thread") || map.containsKey("thread.current.number")){
			statusitem =new StatusItem();
			fillStatusItem(statusitem,"Thread.Current.Number","Current Threads");
			if(currentThreads !=null){
				statusitem.setValue(currentThreads);
				statusitems.add(statusitem);
			}
		}
		if(all || map.containsKey("thread") || map.containsKey("thread.active.number")){
			statusitem =new StatusItem();
			fillStatusItem(statusitem,"Thread.Active.Number","Active Threads");
			if(busyThreads!=null){
				statusitem.setValue(busyThreads);
			    statusitems.add(statusitem);
			}
		}
		if(all || map.containsKey("task") || map.containsKey("task.pool.max")){
			statusitem =new StatusItem();
			fillStatusItem(statusitem,"Task.Pool.Max","Task Pool Max");
			// Task items read the server's task pool afresh for each item, so figures from
			// separate calls may differ slightly.
			String sTaskPoolMax =Long.toString(server.getTaskPool().getMaxTaskNum());
			statusitem.setValue(sTaskPoolMax);
			statusitems.add(statusitem);
		}
		if(all || map.containsKey("task") || map.containsKey("task.current.number")){
			statusitem =new StatusItem();
			fillStatusItem(statusitem,"Task.Current.Number","Current Task Number");
			String sRequestCurrentNum =Long.toString(server.getTaskPool().getCurrentTaskNum());
			statusitem.setValue(sRequestCurrentNum);
			statusitems.add(statusitem);
		}
		if(all || map.containsKey("task") || map.containsKey("task.cost.average")){
			statusitem =new StatusItem();
			fillStatusItem(statusitem,"Task.Cost.Average","Task Cost Average");
			// Times are divided by 1000.0 and given an "s" suffix, so a stored 1500 shows as
			// "1.5s".
			String scpuPer = Double.toString(server.getTaskPool().getAvgTaskTime()/1000.0)+"s";
			statusitem.setValue(scpuPer);
			statusitems.add(statusitem);
		}
		if(all || map.containsKey("task") || map.containsKey("task.cost.min")){
			statusitem =new StatusItem();
			fillStatusItem(statusitem,"Task.Cost.Min","Task Cost Min");
			String scpuPer = Double.toString(server.getTaskPool().getMinTaskTime()/1000.0)+"s";
			statusitem.setValue(scpuPer);
			statusitems.add(statusitem);
		}
		if(all || map.containsKey("task") || map.containsKey("task.cost.max")){
			statusitem =new StatusItem();
			fillStatusItem(statusitem,"Task.Cost.Max","Task Cost Max");
			String scpuPer = Double.toString(server.getTaskPool().getMaxTaskTime()/1000.0)+"s";
			statusitem.setValue(scpuPer);
			statusitems.add(statusitem);
		}
		if(all || map.containsKey("task") || map.containsKey("task.exception.number")){
			statusitem =new StatusItem();
			fillStatusItem(statusitem,"Task.Exception.Number","Task Exception Number");
			String sRequestActiveNum =Long.toString(server.getTaskPool().getExecptionTaskNum());
			statusitem.setValue(sRequestActiveNum);
			statusitems.add(statusitem);
		}
		if(all || map.containsKey("task") || map.containsKey("task.procced.number")){
			statusitem =new StatusItem();
			fillStatusItem(statusitem,"Task.Procced.Number","Task Procced Number");
			String sRequestMaxNum =Long.toString(server.getTaskPool().getCompleteTaskNum());
			statusitem.setValue(sRequestMaxNum);
			statusitems.add(statusitem);
		}
		if(all || map.containsKey("task") || map.containsKey("task.request.current.number")){
			statusitem =new StatusItem();
			// The request key and the item name differ here: "task.request.current.number"
			// produces an item named Request.Current.Number, and that name is what the config
			// lookup uses.
			fillStatusItem(statusitem,"Request.Current.Number","Request Current Number");
			String sRequestMaxNum =Long.toString(server.getTaskPool().getCurrentRequestTaskNum());
			statusitem.setValue(sRequestMaxNum);
			statusitems.add(statusitem);
		}
		if(all || map.containsKey("task") || map.containsKey("task.request.waiter.number")){
			statusitem =new StatusItem();
			// Likewise, "task.request.waiter.number" produces the item name
			// DCSTask.Request.Waiter.Number.
			fillStatusItem(statusitem,"DCSTask.Request.Waiter.Number","Request Waiter Number");
			String sRequestMaxNum =Long.toString(server.getTaskPool().getRequestWaiterNum());
			statusitem.setValue(sRequestMaxNum);
			statusitems.add(statusitem);
		}
		if(all || map.containsKey("task") || map.containsKey("task.request.reject.number")){
			statusitem =new StatusItem();
			fillStatusItem(statusitem,"Task.Request.Reject.Number","Request Reject Number");
			String sRequestMaxNum =Long.toString(server.getTaskPool().getRequestRejectNum());
			statusitem.setValue(sRequestMaxNum);
			statusitems.add(statusitem);
		}
		if(all || map.containsKey("task") || map.containsKey("task.request.received.number")){
			statusitem =new StatusItem();
			fillStatusItem(statusitem,"Task.Request.Received.Number","Request Received Number");
			String sRequestMaxNum =Long.toString(server.getTaskPool().getRequestReceivedNum());
			statusitem.setValue(sRequestMaxNum);
			statusitems.add(statusitem);
		}
		
		try{
			long rxBytes = 0;
			long txBytes = 0;
			
			// Sums sent and received bytes over every interface Sigar lists. A failure on any one
			// interface leaves the loop through the outer catch and drops both net items.
			if(all || param.contains("net")){
			   String ifNames[] = sigar.getNetInterfaceList();
			   for (int i = 0; i < ifNames.length; i++) {
		            String name = ifNames[i];

		            NetInterfaceStat ifstat = sigar.getNetInterfaceStat(name);

		            txBytes += ifstat.getTxBytes();
		            rxBytes += ifstat.getRxBytes();
			   }
			}
			if(all || map.containsKey("net") || map.containsKey("net.received.bytes")){
	            statusitem =new StatusItem();
				fillStatusItem(statusitem,"Net.Received.Bytes","Net Received Bytes(MB)");
	            // Bytes become MB with three decimals: 1572864 gives "1.500". String.format uses
	            // the default locale, so the decimal separator can be a comma.
	            double rxDouble = rxBytes / (1024.0 * 1024.0);
	            String rxString = String.format("%.3f",rxDouble);
	            statusitem.setValue(rxString);
	            statusitems.add(statusitem);
			}
			if(all || map.containsKey("net") || map.containsKey("net.sent.bytes")){
	            statusitem =new StatusItem();
				fillStatusItem(statusitem,"Net.Sent.Bytes","Net Sent Bytes(MB)");
	            double txDouble = txBytes / (1024.0 * 1024.0);
	            String txString = String.format("%.3f",txDouble);
	            statusitem.setValue(txString);
	            statusitems.add(statusitem);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}

        try{
			long read = 0;
			long write = 0;
			
			// Sums read and write bytes over every file system Sigar lists.
			if(all || param.contains("disk")){
	            FileSystem fslist[] = sigar.getFileSystemList();
	            for (int i = 0; i < fslist.length; i++) {
	            	FileSystem fs = fslist[i];
	                String devname = fs.getDevName();
	                // The empty catch lets one unreadable device be skipped while the totals from
	                // the others are still reported.
	                try {
	                    DiskUsage usage = sigar.getDiskUsage(devname);
	                    read += usage.getReadBytes();
	                    write += usage.getWriteBytes();
	                } catch (Throwable t) {

	                }
	            }
			}
			if(all || map.containsKey("disk") || map.containsKey("disk.read.bytes")){
	            statusitem =new StatusItem();
				fillStatusItem(statusitem,"Disk.Read.Bytes","Disk Read Bytes(GB)");
	            // Bytes become GB with three decimals: 3221225472 gives "3.000".
	            double doubleRead = read / (1024.0 * 1024.0 * 1024.0);
	            String sd = String.format("%.3f",doubleRead);
	            statusitem.setValue(sd);
	            statusitems.add(statusitem);
			}
			if(all || map.containsKey("disk") || map.containsKey("disk.write.bytes")){
	            statusitem =new StatusItem();
				fillStatusItem(statusitem,"Disk.Write.Bytes","Disk Write Bytes(GB)");
	            double doubleWrite = write / (1024.0 * 1024.0 * 1024.0);
	            String sd = String.format("%.3f",doubleWrite);
	            statusitem.setValue(sd);
	            statusitems.add(statusitem);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
        
		try {
			// Same timestamp handling as the info report.
			serverStatus.setTimestamp(DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));
		} catch (DatatypeConfigurationException e) {
			e.printStackTrace();
		}
		return serverStatus;
	}
	/**
	 * Returns "OK" as soon as the restart thread starts, not when the restart finishes.
	 */
	public String refreshServer(String reserve) {
		refresh(reserve);
		return "OK";
	}
	//获取配置
	//reserve	保留内容,
	public List<DCSConfigGroup> getConfig(String groups, String reserve) {
		// groups is a semicolon list of group names; null or empty means every group. reserve sets
		// the level of detail: "none" gives names and briefs only, "all" gives every field
		// including select data, and anything else gives name, value, description and brief.
		// reserve is dereferenced without a null check.
		Config config = server.getConfig();
		ConfigGroup[] configgrp = null ;
		//保留内容用以做配置信息属性的过滤
		if(groups ==null|| groups.isEmpty())
			configgrp = config.GetConfigGroupList();
		else{
			//构建配置对象
			String []name = groups.split(";");
			// Only a string made entirely of separators reaches this: ";".split(";") gives an
			// empty array, so the method returns null.
			if(name.length<=0)
				return null;
			// Groups that are found are packed to the front, because id advances only on a hit and
			// the next lookup overwrites a miss. For "a;x;b" with x unknown, the array ends as [a,
			// b, null].
			configgrp = new ConfigGroup[name.length];
			int id=0;
			for(String value:name){
				configgrp[id] = config.getAt(value);
				if(configgrp[id]!=null)
					id++;
			}
		}
		// Reached only when GetConfigGroupList itself returns null.
		if(configgrp ==null)
			return null;
		List<DCSConfigGroup> configgroups = new ArrayList<DCSConfigGroup>();
		
		DCSConfigGroup dconfig=null;
		DCSConfigGroup.ConfigItem configitem=null;
		for(ConfigGroup group:configgrp){
			// Skips the trailing null slots left by the packing above.
			if(group==null)
				continue;
			dconfig = new DCSConfigGroup();
			dconfig.setName(group.getName());
			dconfig.setBrief(group.getBrief());
			
			if(!reserve.equalsIgnoreCase("none")){
				ConfigItem[] configs = group.GetConfigItemList();
				for(ConfigItem coitem:configs){
					configitem = new DCSConfigGroup.ConfigItem();
					configitem.setName(coitem.name);
					configitem.setValue(coitem.value);
					configitem.setDescription(coitem.description);
					configitem.setBrief(coitem.brief);
					// Only "all" adds the type, range, flag and display-style fields, with
					// booleans sent as "true" or "false" strings.
					if(reserve.equalsIgnoreCase("all")){
						//所有属性都输出
						configitem.setDefvalue(coitem.defvalue);
						configitem.setTypename(coitem.datatype);
						configitem.setLength(coitem.length);
						configitem.setMinvalue(coitem.minvalue);
						configitem.setMaxvalue(coitem.maxvalue);
						configitem.setEditable(Boolean.toString(coitem.editable));
						configitem.setVisible(Boolean.toString(coitem.visible));
						configitem.setDispstyle(coitem.dispstyle.name());
						List<SelectDataItem> item = coitem.getSelectData();
						DCSConfigGroup.ConfigItem.Selectdata data = new DCSConfigGroup.ConfigItem.Selectdata();
						List<Data> info = data.getData();
						DCSConfigGroup.ConfigItem.Selectdata.Data dataItem;
						// Each select entry is sent with its value as the name.
						for(SelectDataItem selectItem:item){
							dataItem =new DCSConfigGroup.ConfigItem.Selectdata.Data();
							dataItem.setName(selectItem.value);
							dataItem.setDescription(selectItem.description);
							info.add(dataItem);
						}
						configitem.setSelectdata(data);
					}
					dconfig.getConfigItem().add(configitem);
				}	
			}
			configgroups.add(dconfig);
		}
		return configgroups;
	}
	/**
	 * Copies only the value of items that exist both in the request and in the stored config;
	 * unknown groups and items are skipped. Returns true only if at least one known group was
	 * saved and every save succeeded, so an empty list, or one holding only unknown groups,
	 * returns false.
	 */
	public boolean updateConfig(List<DCSConfigGroup> group) {
		
		Config config = server.getConfig();
		
		ConfigGroup confg =null;
		ConfigItem configitem=null;
		boolean All = false;
		boolean failed = false;
		for(DCSConfigGroup grp:group){
			confg =config.getAt(grp.getName());
			if(confg==null)
				continue;
			for(DCSConfigGroup.ConfigItem item:grp.getConfigItem()){
				
				configitem = confg.getAt(item.getName());
				if(configitem==null)
					continue;
				
				configitem.value = item.getValue();

			}	
			// Each group is saved right after its own items, so earlier groups stay saved even
			// when a later save fails.
			All = confg.save();
			failed |= !All;
		}
		
		return All && !failed;
	}

	/**
	 * Builds a new group from the request and hands it to CreatGroup, whose result is returned.
	 * The display style, editable and visible fields must be non-null. The style must match an
	 * enum constant name exactly, or valueOf throws.
	 */
	public boolean addConfigGroup(DCSConfigGroup group) {
		Config config = server.getConfig();
		

		ConfigGroup grp = new ConfigGroup();
		
		grp.setName(group.getName());
		grp.setBrief(group.getBrief());
		
		ConfigItem item;
		DCSConfigGroup.ConfigItem.Selectdata data;
		for(DCSConfigGroup.ConfigItem conftem:group.getConfigItem()){
			item = new ConfigItem();
			item.name = conftem.getName();
			item.brief = conftem.getBrief();
			item.value = conftem.getValue();
			item.description = conftem.getDescription();
			item.defvalue = conftem.getDefvalue();
			item.datatype = conftem.getTypename();
			item.length = conftem.getLength();
			item.minvalue = conftem.getMinvalue();
			item.maxvalue = conftem.getMaxvalue();
			
			item.dispstyle = ConfigItemStyle.valueOf(conftem.getDispstyle());
			// "1" or "true" in any case sets the flag; any other value leaves the item's default.
			if("1".equals(conftem.getEditable()) || conftem.getEditable().equalsIgnoreCase("true"))
				item.editable = true;
			if("1".equals(conftem.getVisible()) || conftem.getVisible().equalsIgnoreCase("true"))
				item.visible = true;
			data = conftem.getSelectdata();
			// Each select entry is stored as the name alone, or as name and description joined by
			// ";". For example, "A" with "first" becomes "A;first".
			for(Data info:data.getData()){
				String description = info.getName();
				if(info.getDescription()!=null && info.getDescription().length()!=0)
					description+=';'+info.getDescription();
				item.selectdata.add(description);
			}
			grp.append(item);
		}


		
		return config.CreatGroup(grp);
	}
	/**
	 * Passes the name straight to the config store and returns its result.
	 */
	public boolean delConfigGroup(String groupname) {
		Config config = server.getConfig();
		return config.DeleteGroup(groupname);
	}

	/**
	 * Reads one page of log lines. startItem and batchNum page through the log, and an optional
	 * date is passed on. The logger writes the new position and the total back into params. Those
	 * values are then copied into the caller's own logtype object, which is returned as the list's
	 * info, so the argument is changed in place.
	 */
	public LogList getLog(LogQueryType logtype) {
		LogList reslist = new LogList();
		Logger logger=server.getLogger();
		ReadLogParam params =new ReadLogParam();
		if(logtype.date!=null){
			Date date = logtype.date.toGregorianCalendar().getTime();
			params.date = date;
		}
		
		params.stPos =logtype.startItem;
		params.logNum = logtype.batchNum;
		String[] rowsline = logger.readLog(params);
		if(rowsline != null){
			for(String line:rowsline){
				 reslist.getLogItem().add(line);
			}
		}
		// The long position and total are cast to int, which wraps for values beyond the int
		// range.
		logtype.startItem = (int) params.stPos;
		logtype.totalNum = (int) params.total;
		reslist.setLogInfo(logtype);
		return reslist;
	}

	/**
	 * Same paging as getLog, plus filters by action, source, info type, note and an optional time
	 * range. Unlike getLog, it returns a new info object that carries only the batch size,
	 * position and total, not the date or the filters.
	 */
	public LogListEx queryLog(LogQueryTypeEx logtype) {
		Logger logger=server.getLogger();
		LogListEx res = new LogListEx();
		
		QueryLogParam params =new QueryLogParam();
		if(logtype.date!=null){
			Date date = logtype.date.toGregorianCalendar().getTime();
			params.rParam.date = date;
		}
		params.rParam.stPos =logtype.startItem;
		params.rParam.logNum = logtype.batchNum;
		
		params.action = logtype.action;
		params.source = logtype.source;
		params.infoType = logtype.infoType;
		params.note = logtype.note;
		
		// Each bound is converted through the JVM default time zone into a Calendar; a null bound
		// is left unset.
		if(logtype.stTime !=null){
			Date date = logtype.stTime.toGregorianCalendar().getTime();
			params.stTime= Calendar.getInstance();
			params.stTime.setTime(date);
		}
		if(logtype.edTime != null){
			Date date = logtype.edTime.toGregorianCalendar().getTime();
			params.edTime= Calendar.getInstance();
			params.edTime.setTime(date);
		}
	           
		LogRow[] rows = logger.queryLog(params);
		if(rows != null){
			for(LogRow row:rows){
				LogItem item = new LogItem();
				item.line = row.line;
				item.id = row.id;
				item.serialNum = row.serialNum;
				item.curSerialNum = row.curSerialNum;
				item.datetime = row.date;
				item.source = row.source;
				item.infoType = row.infoType;
				item.action = row.action;
				item.note = row.note;
				
				res.getLogItem().add(item);
			}
		}
		
		LogQueryType info = new LogQueryType();
		info.batchNum = logtype.batchNum;
		info.startItem = (int) params.rParam.stPos;
		info.totalNum = (int) params.rParam.total;
		
		res.setLogInfo(info);
		return res;
	}
	
	/**
	 * namespace is ignored; this lists the method names of the service registered as "cmService"
	 * and expects that service to exist.
	 */
	public List<FolderInfo> getFolder(String namespace) {
		
		//获取服务
		List<FolderInfo> items = new ArrayList<FolderInfo>();
		com.zenbetia.se.core.ServiceInfo serviceinfo = server.getServiceInfo(this.getServiceName());
		for(String item:serviceinfo.getMethods()){
			FolderInfo folder = new FolderInfo();
			folder.setName(item);
			items.add(folder);
		}
		return items;
	}

	/**
	 * namespace is a semicolon list of service names; unknown names are skipped, and a string made
	 * only of separators returns null. Null or empty means all services. Each service is copied
	 * with its endpoint items and method names.
	 */
	public List<ServiceInfo> getServiceInfo(String namespace) {
		//获取服务
		
		Collection<com.zenbetia.se.core.ServiceInfo > serviceinfo=null;
		
		if(namespace!=null && !namespace.isEmpty()){			
			String[] items = namespace.split(";");
			if(items.length<=0)
				return null;
			serviceinfo = new ArrayList<com.zenbetia.se.core.ServiceInfo>();
			for(String item:items){
				// Looks up each name twice, once to test it and once to add it.
				if(server.getServiceInfo(item)!=null)
					serviceinfo.add(server.getServiceInfo(item));
			}
		}
		else
			serviceinfo = server.getServices();
		if(serviceinfo==null)
			return null;
		
		ServiceInfo info;
		ServiceInfo.ServerItem dcsserveritem;
		List<ServiceInfo> serviceitem = new ArrayList<ServiceInfo>();
		for(com.zenbetia.se.core.ServiceInfo  item:serviceinfo){
			info  = new ServiceInfo();
			info.setName(item.getServiceName());
			info.setBrief(item.getServiceBrief());
			info.setDescription(item.getDescribe());
			info.setNamespace(item.getNamespace());
			info.setStatus(item.getStatus());
			info.setJarFileName(item.getJarFileName());
			for(ServiceItem serverItem:item.getServiceItems()){
				dcsserveritem = new ServiceInfo.ServerItem();
				dcsserveritem.setName(serverItem.getServiceName());
				dcsserveritem.setNamespace(serverItem.getNamespace());
				dcsserveritem.setAddress(serverItem.getAddress());
				dcsserveritem.setDescription(serverItem.getDescription());
				dcsserveritem.setPortName(serverItem.getPortName());
				dcsserveritem.setPortTypeName(serverItem.getPortTypeName());
				dcsserveritem.setProtocol(serverItem.getProtocol());
				dcsserveritem.setStatus(serverItem.getStatus());
				dcsserveritem.setStyle(serverItem.getStyle());
				dcsserveritem.setSvrItemID(serverItem.getServiceItemKey());
				info.getServerItem().add(dcsserveritem);
			}
			Methods methods = new Methods();
			for(String methodName:item.getMethods()){
				Methods.Method me = new Methods.Method();
				me.setName(methodName);
				methods.getMethod().add(me);
			}
			info.setMethods(methods);
			serviceitem.add(info);	
		}
		return serviceitem;
	}	
	/**
	 * method is matched case-insensitively against STOP, START, RELOAD and STOPITEM. The first
	 * three check that the service exists and then return "OK" or "FALSE" from the server call. An
	 * unknown method returns "BAD CONTROL OPERATION!" without checking the service, and method
	 * must be non-null.
	 */
	public String ControlService(String Name, String method,
			List<Args> args) {
		
		boolean res=false;
		if(method.equalsIgnoreCase("STOP")){
			//判断是否有此服务
			if(server.getServiceInfo(Name)==null)
				return "No Such Service!";
			res = server.stopService(Name);
		}
		else if(method.equalsIgnoreCase("START")){
			//判断是否有此服务
			if(server.getServiceInfo(Name)==null)
				return "No Such Service!";
			res = server.startService(Name);
		}
		else if(method.equalsIgnoreCase("RELOAD")){
			//判断是否有此服务
			if(server.getServiceInfo(Name)==null)
				return "No Such Service!";
			res = server.reloadService(Name);
		}
		else if(method.equalsIgnoreCase("STOPITEM")){
			//判断是否有此服务
			if(server.getServiceInfo(Name)==null)
				return "No Such Service!";
			
			// STOPITEM uses the first argument's value as the item ID and ignores any others. args
			// must be non-null.
			if(args.size()<=0)
				return "param error-no serviceItemID!";
			Args arg = args.get(0);
			res = server.stopServiceItem(Name, arg.getValue());
		}
		else
			return "BAD CONTROL OPERATION!";	
		if(res)
			return "OK";
		else
			return "FALSE";
	}
	/**
	 * Hands the zip bytes and jar name to the server and returns its result.
	 */
	public boolean deployService(byte[] zipPackage,String jarFileName) {
		return server.deployWebService(zipPackage,jarFileName);
	}

	/**
	 * Hands the jar name and mode to the server and returns its result.
	 */
	public boolean undeployService(String jarFileName, int mode) {
		return server.undeployWebService(jarFileName,mode);
	}

	/**
	 * filter 0 gives current tasks, 1 the single longest task, 2 queued tasks and 3 rejected
	 * tasks. Any other value keeps the empty list created below, so an empty TaskInfo is returned.
	 */
	public TaskInfo getTaskInfo(int filter) {
		TaskPool taskpool = server.getTaskPool();
		Collection<TaskItem> taskitems=new ArrayList<TaskItem>();
		//0 当前任务 1 最大任务 2 排队任务 3 拒绝任务
		if(filter==0)
			taskitems = taskpool.getCurrentTaskItems();
		else if(filter ==1) {
			// The single max item is wrapped in a one-element list so the loop below can treat
			// every filter the same way.
			taskitems = new ArrayList<TaskItem>();
			taskitems.add(taskpool.getMaxTaskItem());
		}
		else if(filter== 2)
			taskitems = taskpool.getRequestWaiterTaskItems();
		else if(filter ==3)
			taskitems  = taskpool.getRequestRejectTaskItems();
		TaskInfo taskinfo= new TaskInfo();
		
		
		DateFormat dateStyle = DateFormat.getDateTimeInstance();
		
		TaskInfo.InfoItem taskitem;
		for(TaskItem item:taskitems){
			taskitem  = new TaskInfo.InfoItem();
			taskitem.setTaskID(item.getTaskID());
			taskitem.setServiceName(item.getServiceName());
			taskitem.setAddress(item.getAddress());
			taskitem.setTaskName(item.getTaskName());
			taskitem.setTsakDes(item.getTaskDes());
			taskinfo.getInfoItem().add(taskitem);
			// Setting the start time after the add still works because the list holds the same
			// object. The time is formatted in the default locale's date-time style.
			taskitem.setStartTime(dateStyle.format(item.getStTime()));
		}
		return taskinfo;
	}
    /**
     * Because sigar is static, closing it here affects every instance; only a later setServer
     * creates a new one.
     */
    @Override
	public void clear() {
		running = false;
		sigar.close();
	}
}
