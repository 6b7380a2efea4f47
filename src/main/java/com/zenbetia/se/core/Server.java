/*
 * Spring-managed singleton that boots and runs the service host: when the servlet context is
 * injected it reads the config, sets up the logger, task pool and a ServiceDeployer, and marks
 * itself STARTED. On a refresh event from its own context chain it takes the CXF bus and deploys
 * all services; on a close event it tears everything down. The home directory, taken from the
 * servlet context's real path, anchors the config, log, data and temp paths. Most public methods
 * delegate to the ServiceDeployer, so they need initServer to have got past the license check. The
 * serverStatus field gates deployment and shutdown.
 */
package com.zenbetia.se.core;

import com.zenbetia.map.MapConfig;
import com.zenbetia.se.token.ITokenService;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.servlet.ServletContext;

import org.apache.cxf.Bus;
import org.apache.cxf.workqueue.AutomaticWorkQueueImpl;
import org.apache.cxf.workqueue.WorkQueueManager;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.web.context.ServletContextAware;

/**
 * 服务器类
 *
 */
public class Server implements ApplicationContextAware, ApplicationListener, ServletContextAware
{
	private ServletContext servletContext;
	private ApplicationContext appContext;
	
	/**
	 * Status codes held in serverStatus; initServer moves it to STARTING then STARTED, and
	 * stopServer moves it back to STOPED. RUNNING, STOPPING and PAUSE are not assigned in this
	 * class.
	 */
	public final int STOPED=0;
	public final int STARTING=1;
	public final int STARTED=2;
	public final int RUNNING=3;
	public final int STOPPING=4;
	
	//java虚拟机暂停状态
	public final int PAUSE=5; 
		
	/**
	 * Subfolder names appended directly to the home directory, which getHome returns with a
	 * trailing separator.
	 */
	public final String LOG_PATH="logs";
	public final String CONF_PATH="conf";
	public final String DATA_PATH="data";
	public final String TEMP_PATH="temp";
	
	private int serverStatus;
	private Logger logger;
	private Config config;
	private String home;
	
	private Calendar startTime;
	
	private TaskPool taskPool;
	private Bus bus;
	private ServiceDeployer serviceManager;
	private String servicePath;
	private ITokenService tokenService;
	
	private ServerJobManage serverJobManage;
	private ServiceParamMonitor serviceParamMonitor;
	
	/**
	 * Builds server state in a fixed order: logger before config, which logs through it, and
	 * config before the task pool and deployer, which read SERVER-CONFIG. Logger, config and task
	 * pool are nulled by stopServer and rebuilt here; the job manager and parameter monitor are
	 * created only once and survive a restart.
	 */
	private void initServer()
	{
		this.startTime = Calendar.getInstance();
		this.serverStatus=STARTING;
		this.getLogger().info("CityServer Starting");
		
		startTime = Calendar.getInstance();
		
		//config和logger的创建次序
		if(this.logger==null)
		{
			//第一次构造日志，不能从server里传出去
			this.logger = new Logger(this.getHome());
		}	
		
		if(this.config==null)
		{
			this.config = new Config();
			this.config.setLogger(this.logger);
			this.config.setHome(this.getHome());
			this.config.read();
		}

		if(this.taskPool==null)
		{
			this.taskPool=new TaskPool();	
		}
				
		ConfigGroup group = this.config.getAt("SERVER-CONFIG");
		if (group!=null)
		{
			ConfigItem taskPoolSize= group.getAt("TASKPOOL_SIZE");
			// Stays 0 when TASKPOOL_SIZE is missing, so the pool's max task count is then set to
			// 0. A non-numeric value makes parseLong throw NumberFormatException out of
			// initServer.
			long iValue = 0;
			
			if (taskPoolSize!=null)
			{
				iValue = Long.parseLong(taskPoolSize.value);
			}
			taskPool.setMaxTaskNum(iValue);	
			
			ConfigItem sleepTime= group.getAt("TASKPOOL_SLEEPTIME");
			if (sleepTime!=null)
			{
				iValue = Long.parseLong(sleepTime.value);
				// Configured in seconds and scaled by 1000, so a value of 5 is passed as 5000.
				taskPool.setSleepTime(iValue*1000);
			}
			
			ConfigItem repeatCount= group.getAt("TASKPOOL_REPEATCOUNT");
			if (repeatCount!=null)
			{
				iValue = Long.parseLong(repeatCount.value);
				taskPool.setRepeatCount((int)iValue);
			}	
		}
		
		if(group!=null)
		{
			ConfigItem loggerLevel= group.getAt("LOGGER_LEVEL");
			if(loggerLevel!=null)
			{
				this.logger.setLogLevel(loggerLevel.value);
			}
		}
		
		String licenseServer=null;
		// A missing group or key, or an empty value, logs a fatal message and returns with status
		// still STARTING and no deployer. The refresh handler then skips deployment, and the job
		// manager and monitor stay unset.
		ConfigItem licenseserverItem = (group==null)?null:group.getAt("LICENSE_SERVER_IP");
		if(licenseserverItem==null)
		{
			this.logger.fatal("No LICENSE_SERVER_IP Config!");
			return;
		}
		else
		{
			licenseServer = licenseserverItem.value;
			if(licenseServer.isEmpty())
			{
				this.logger.fatal("No LICENSE_SERVER_IP Value!");
				return;
			}
		}
		
		this.serviceManager = new ServiceDeployer();
		this.serviceManager.initHome(this.getHome());
		this.serviceManager.setLogger(this.logger);
		this.serviceManager.setLicenseServers(licenseServer);
		// getHome ends with a separator, so a home of /srv/app/ gives /srv/app/WEB-INF/services.
		this.servicePath = String.format("%sWEB-INF%sservices",this.getHome(),File.separator);
		
		// STARTED is what onApplicationEvent checks before deploying; it is set only once the
		// deployer exists.
		this.serverStatus=STARTED;
		
		// group is non-null here because a null group already returned at the license check.
		ConfigItem serviceSoapItem = group.getAt("SERVICE_DEPLOY_SOAP");
		if(serviceSoapItem!=null)
		{
			this.serviceManager.setSoapNames(serviceSoapItem.value);
		}
		
		ConfigItem serviceRestItem = group.getAt("SERVICE_DEPLOY_REST");
		if(serviceRestItem!=null)
		{
			this.serviceManager.setRestNames(serviceRestItem.value);
		}
		
		if(this.serverJobManage==null)
		{
			// The job manager gets its own Logger under the home, separate from the server logger.
			this.serverJobManage=new ServerJobManage(new Logger(this.getHome(),"Job",1));
		}
		
		if(this.serviceParamMonitor==null)
		{
			this.serviceParamMonitor=new ServiceParamMonitor();
		}
	}
	
	
	/**
	 * Tears down and rebuilds server state, then redeploys using the bus and application context
	 * kept from earlier. The bus is only set by a refresh event, so before one a null bus is
	 * handed to the deployer. If init stops at the license check, serviceManager is null and
	 * setBus throws NullPointerException.
	 */
	public void restart()
	{
		this.stopServer();
		this.initServer();
		this.serviceManager.setBus(this.bus);
		this.serviceManager.setAppContext(this.appContext);
		this.serviceManager.deployAll();
	}

	/**
	 * Releases logger, config and task pool, then stops every service item and undeploys each
	 * service by its jar name, and finally requests garbage collection. Returns at once if already
	 * STOPED, so a second call does nothing.
	 */
	private void stopServer()
	{
		System.out.println("CityServer Stopping");
		
		if(this.serverStatus==this.STOPED)
		{
			return;
		}

		//server日志
		if(this.logger!=null)
		{
			this.logger.info("CityServer Stopping");
			this.logger.finalize();
			this.logger = null;
		}	
		
		//config
		if(this.config!=null)
		{
			this.config.removeAll();
			this.config = null;
		}
		
		//taskpool
		if(this.taskPool!=null)
		{
			this.taskPool.clear();
			this.taskPool=null;
		}
		
		this.serverStatus = this.STOPED;

		if(this.serviceManager!=null)
		{
			ServiceDeployer sd = this.serviceManager;
			// Jar names are gathered first and undeployed in a second loop, so undeployService is
			// not called while getServiceInfos() is being iterated.
			List<String> jarNames = new ArrayList<String>();
			
			for(ServiceInfo si:sd.getServiceInfos())
			{
				si.stopAllServiceItem();
				jarNames.add(si.getJarFileName());
			}
			
			for(String sName:jarNames)
			{
				sd.undeployService(sName,0);
			}
			
			this.serviceManager = null;
		}
		
		Runtime.getRuntime().gc();
	}
	
	/**
	 * Needs the deployer created by initServer; before that, or after stopServer, this throws
	 * NullPointerException.
	 */
	public MapConfig getMapconf() {
		return this.serviceManager.mapConfig;
	}

	
	/**
	 * Created lazily from getHome, so it can be called before initServer; initServer then reuses
	 * this instance.
	 */
	public Logger getLogger()
	{
		if(this.logger==null)
		{
			this.logger = new Logger(this.getHome());
		}
		return this.logger;
	}
	
	/**
	 * Lazily builds the config, attaching the logger and home before read() so reading has both.
	 */
	public Config getConfig()
	{
		if(this.config==null)
		{
			this.config = new Config();
			this.config.setLogger(this.getLogger());
			this.config.setHome(this.getHome());
			this.config.read();
		}
		return this.config;
	}
	
	public TaskPool getTaskPool()
	{
		if(this.taskPool==null)
		{
			this.taskPool = new TaskPool();
		}
		return this.taskPool;
	}
	
	/**
	 * Resolves home once from the real path of the web root and caches it. Each call also ensures
	 * a trailing separator, e.g. /srv/web becomes /srv/web/. With no home and no servlet context,
	 * home stays null and endsWith throws NullPointerException.
	 */
	public String getHome()
	{
		String path=null;
		if(this.home==null||this.home.isEmpty())
		{
			if(this.servletContext!=null)
			{
				path = this.servletContext.getRealPath("/");
			}
			
			if(path!=null)
				this.home=path;
		}
		
		if(!this.home.endsWith(File.separator))
		{
			this.home = this.home+File.separator;
		}
		
		return this.home;
	}
	
	/**
	 * E.g. a home of /srv/web/ gives /srv/web/logs.
	 */
	public String getLogPath()
	{
		return this.getHome()+LOG_PATH;
	}
	
	public String getConfPath()
	{
		return this.getHome()+this.CONF_PATH;
	}
	
	public String getDataPath()
	{
		return this.getHome()+this.DATA_PATH;
	}

	public String getTempPath()
	{
		return this.getHome()+this.TEMP_PATH;
	}
	
	public Calendar getStartTime()
	{
		return this.startTime;
	}
	
	public ServletContext getServletContext()
	{
		return this.servletContext;
	}
	
	/**
	 * Spring's ServletContextAware callback; the whole server is initialized here because getHome
	 * needs this context.
	 */
	public void setServletContext(ServletContext servletContext)
	{
		this.servletContext = servletContext;
		this.initServer();
	}
	
	public int getServerStatus()
	{
		return this.serverStatus;
	}

	/**
	 * Works in two stages: any close event first clears every IService bean of the closing
	 * context. After that, only events whose source is appContext or one of its ancestors drive
	 * shutdown or deployment.
	 */
	public void onApplicationEvent(ApplicationEvent event)
	{
		if (event instanceof ContextClosedEvent)
		{
			// Retrieve the WebApplicationContext.
			ApplicationContext applicationContext = (ApplicationContext) event.getSource();
			String [] names = applicationContext.getBeanNamesForType(IService.class);
			if(names!=null)
			{
				for(String name:names)
				{
					// Errors from one bean are swallowed so the remaining beans still get cleared.
					try
					{
						IService service = (IService) applicationContext.getBean(name);
						service.clear();
						String info = String.format("Clear %s Complete", name);
						System.out.println(info);
					}
					catch(Throwable err)
					{
						
					}
				}
			}
		}
		
		if (this.appContext == null)
		{
			return;
		}

		boolean isNeedDeal = false;
		ApplicationContext context = this.appContext;
		// Walks up the parent chain, so a close or refresh of a parent context also counts as this
		// server's own.
		while (context != null && !isNeedDeal)
		{
			if (event.getSource() == context)
			{
				isNeedDeal = true;
			}
			context = context.getParent();
		}

		if (isNeedDeal)
		{
			if (event instanceof ContextClosedEvent)
			{
				this.stopServer();
				return;
			}
			
			if (event instanceof ContextRefreshedEvent)
			{
				// Skips deployment unless initServer reached STARTED, e.g. when no license server
				// is configured or after stopServer has run.
				if(this.serverStatus!=STARTED)
				{
					return;
				}
				
				this.logger.info("CityServer", "Init", "deploying WebServices");
				// The CXF bus is looked up under the bean name cxf and kept for restart and
				// getAutomaticWorkQueue.
				this.bus = (Bus) this.appContext.getBean("cxf");
				this.serviceManager.setBus(this.bus);
				this.serviceManager.setAppContext(this.appContext);
				this.serviceManager.deployAll();	
			}
		}
	}

	/**
	 * Only stored here; the bus lookup and deployment wait for the refresh event.
	 */
	public void setApplicationContext(ApplicationContext appContext) throws BeansException
	{
		this.appContext = appContext;
	}
	
	public String getServicePath()
	{
		return this.servicePath;
	}
	
	/**
	 * Builds the path from the servlet context's real root path rather than from getHome.
	 */
	public String getURL(String s)
	{
		String rootPath = this.servletContext.getRealPath("/");
		rootPath = rootPath+DATA_PATH;
		return rootPath;
	}
	
	/**
	 * Returns true at once if cls is already loadable. Otherwise it adds the jar at dllPath to the
	 * context class loader, or the system loader, through URLClassLoader's protected addURL, and
	 * returns true once added without loading cls again. A missing file or a failed addURL gives
	 * false.
	 */
	public boolean loadCustomLib(String cls,String dllPath)
	{
		try
		{
			Class.forName(cls);
			return true;
		}
		catch(Throwable e)
		{
			File dllFile = new File(dllPath);
			if(!dllFile.exists())
			{
				return false;
			}
			
			// The cast assumes a URLClassLoader; any other loader makes ClassCastException leave
			// the method.
			URLClassLoader urlClassLoader = (URLClassLoader) Thread.currentThread().getContextClassLoader();
			if (urlClassLoader == null)
			{
				urlClassLoader = (URLClassLoader) ClassLoader.getSystemClassLoader();
			}
		    Class<URLClassLoader> urlClass = URLClassLoader.class;
		    try
		    {
		    	Method method = urlClass.getDeclaredMethod("addURL", new Class[] {URL.class});
		    	// addURL is protected, so it must be made accessible before invoke.
		    	method.setAccessible(true);
		    	method.invoke(urlClassLoader, new Object[] {dllFile.toURI().toURL()});
		    }
		    catch (Throwable t)
		    {
		      t.printStackTrace();
		      System.err.println("Could not load"+dllPath);
		      return false;
		    }
		    return true;
		}
	}

	/**
	 * Same first check as loadCustomLib, but adds every .jar file directly inside libPath, matched
	 * case-insensitively so A.JAR counts; subfolders are skipped. Returns true if at least one jar
	 * was added; a missing directory makes listFiles return null and the result false.
	 */
	public boolean loadCustomLibs(String cls,String libPath)
	{
		try
		{
			Class.forName(cls);
			return true;
		}
		catch(Throwable e)
		{
			// 加载自定义Lib库
			File libDir = new File(libPath);
			File[] files = libDir.listFiles();
			boolean loaded = false;
			for (int i = 0; files!=null&&i < files.length; i++)
			{
				File file = files[i];
				if (file.isDirectory())
				{
					continue;
				}

				String low = file.getName().toLowerCase();
				if (!low.endsWith(".jar"))
				{
					continue;
				}

				URLClassLoader urlClassLoader = (URLClassLoader) Thread.currentThread().getContextClassLoader();
				if (urlClassLoader == null)
				{
					urlClassLoader = (URLClassLoader) ClassLoader.getSystemClassLoader();
				}
			    Class<URLClassLoader> urlClass = URLClassLoader.class;
			    try
			    {
			    	Method method = urlClass.getDeclaredMethod("addURL", new Class[] {URL.class});
			    	method.setAccessible(true);
			    	method.invoke(urlClassLoader, new Object[] {file.toURI().toURL()});
			    	// A failure on one jar is printed and the loop goes on to the next.
			    	loaded = true;
			    }
			    catch (Throwable t)
			    {
			      t.printStackTrace();
			      System.err.println("Could not load jar to system classloader");
			    }
			}
			return loaded;
		}
	}
	
	public ITokenService getTokenService()
	{
		return tokenService;
	}

	public void setTokenService(ITokenService tokenService)
	{
		this.tokenService = tokenService;
	}
	
	/**
	 * These delegates need the deployer created by initServer.
	 */
	public boolean deployMapService(String serviceName)
	{
		return this.serviceManager.deployMapService(serviceName);
	}
	
	public boolean deployMapService(String serviceName, String mapPWD)
	{
		return this.serviceManager.deployService(serviceName,mapPWD);
	}

	public boolean deployWebService(byte[] srcBytes,String dstJar)
	{
		return this.serviceManager.deployServiceBytes(srcBytes,dstJar);
	}
	
	public boolean undeployWebService(String jarName,int iType)
	{
		return this.serviceManager.undeployService(jarName,iType);
	}
	
	/**
	 * 根据服务名 获取服务
	 * 
	 * @param sName
	 */
	public ServiceInfo getServiceInfo(String sName)
	{
		return this.serviceManager.getServiceInfo(sName);
	}

	/**
	 * 获取当前所有部署的服务
	 */
	public Collection<ServiceInfo> getServices()
	{
		return this.serviceManager.getServiceInfos();
	}
	
	/**
	 * 添加一个服务
	 * 
	 * @param s
	 */
	public void appendServiceInfo(ServiceInfo s)
	{
		this.serviceManager.addServiceInfo(s);
	}
	
	/**
	 * Stops the named service, then redeploys it from its jar. Returns false if the name is
	 * unknown or has no jar, else the redeploy result.
	 */
	public boolean startService(String sName)
	{
		ServiceDeployer sd = this.serviceManager;
		ServiceInfo si = sd.getServiceInfo(sName);
		if(si==null)
		{
			return false;
		}
		
		//先停服务
		sd.stopService(sName);
				
		String jarName = si.getJarFileName();
		if(jarName==null||jarName.isEmpty())
		{
			return false;
		}
		
		return sd.redeployService(jarName);
	}
	
	public boolean stopService(String sName)
	{
		return this.serviceManager.stopService(sName);
	}
	
	/**
	 * Like startService, but redeploys without stopping first.
	 */
	public boolean reloadService(String sName)
	{
		ServiceDeployer sd = this.serviceManager;
		ServiceInfo si = sd.getServiceInfo(sName);
		if(si==null)
		{
			return false;
		}
		
		String jarName = si.getJarFileName();
		if(jarName==null||jarName.isEmpty())
		{
			return false;
		}
		
		return sd.redeployService(jarName);
	}
	
	/**
	 * Finds the item through ServiceInfo.getServiceItem and stops it; true only when both service
	 * and item exist.
	 */
	public boolean stopServiceItem(String sName, String sAddr)
	{
		ServiceDeployer sd = this.serviceManager;
		ServiceInfo si = sd.getServiceInfo(sName);
		if(si==null)
		{
			return false;
		}
		
		ServiceItem item = si.getServiceItem(sAddr);
		if(item==null)
		{
			return false;
		}
		else
		{
			item.stop();
			return true;
		}
	}
	
	/**
	 * Matches the address case-insensitively and acts on the first match only. It starts the item
	 * and returns true unless its status is already STARTED in any case, which gives false.
	 */
	public boolean startServiceItemByAddr(String sName, String sAddr)
	{
		ServiceDeployer sd = this.serviceManager;
		ServiceInfo si = sd.getServiceInfo(sName);
		if(si==null)
		{
			return false;
		}
		
		for(ServiceItem item:si.getServiceItems())
		{
			if(sAddr.equalsIgnoreCase(item.getAddress()))
			{
				if(!item.getStatus().equalsIgnoreCase("STARTED"))
				{
					item.start();
					return true;
				}
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * Stops the first item whose address matches case-insensitively, whatever its status.
	 */
	public boolean stopServiceItemByAddr(String sName, String sAddr)
	{
		ServiceDeployer sd = this.serviceManager;
		ServiceInfo si = sd.getServiceInfo(sName);
		if(si==null)
		{
			return false;
		}
		
		for(ServiceItem item:si.getServiceItems())
		{
			if(sAddr.equalsIgnoreCase(item.getAddress()))
			{
				item.stop();
				return true;
			}
		}
		
		return false;
	}
	
	public String getServerVision()
	{
		return "2.1.0";
	}

	public ServerJobManage getServerJobManage() {
		return serverJobManage;
	}

	public ServiceParamMonitor getServiceParamMonitor() {
		return serviceParamMonitor;
	}

	/**
	 * Needs the bus taken from the cxf bean on refresh; before that bus is null.
	 */
	public AutomaticWorkQueueImpl    getAutomaticWorkQueue()
	{
		WorkQueueManager wpm = bus.getExtension(WorkQueueManager.class);
		return (AutomaticWorkQueueImpl) wpm.getAutomaticWorkQueue();
	}
	
}
