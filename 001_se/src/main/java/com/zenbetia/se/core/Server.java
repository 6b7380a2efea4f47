package com.zenbetia.se.core;

import com.zenbetia.map.MapConfig;
import com.zenbetia.se.token.ITokenService;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Calendar;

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

public class Server implements ApplicationContextAware,ApplicationListener,ServletContextAware{
	private ServletContext servletContext;
	private ApplicationContext applicationContext;
	
	public final int STOPED = 0;
	public final int STARTING = 1;
	public final int STARTED = 2;
	public final int RUNNING = 3;
	public final int STOPPING = 4;
	public final int PAUSE = 5;
	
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
	private Services services;
	private String servicePath;

	private ITokenService tokenService;
	
	private void startEngine()
	{
		this.startTime=Calendar.getInstance();
		serverStatus = STARTING;
		this.getLogger().info("ServiceEngine Starting");
		
		startTime=Calendar.getInstance();
		if(logger==null)
		{
			logger = new Logger(this.getHome());
		}
		if(config==null)
		{
			config = new Config();
			config.setLogger(logger);
			config.setHome(this.getHome());
			config.read();
		}
		
		if(taskPool == null)
		{
			taskPool = new TaskPool();
		}
		
		ConfigGroup svrConfGroup = config.getAt("SERVER-CONFIG");
		if(svrConfGroup!=null)
		{
			ConfigItem item = null;
			
			long taskPoolSize = 0;
			item = svrConfGroup.getAt("TASKPOOL_SIZE");
			if(item!=null)
			{
				taskPoolSize = Long.parseLong(item.value);
			}
			taskPool.setMaxTaskNum(taskPoolSize);
			
			// a missing entry keeps the previous value
			long sceepTime = taskPoolSize;
			item = svrConfGroup.getAt("TASKPOOL_SLEEPTIME");
			if(item!=null)
			{
				sceepTime = Long.parseLong(item.value);
			}
			taskPool.setSleepTime(sceepTime*1000);
			
			long repeatCount = sceepTime;
			item = svrConfGroup.getAt("TASKPOOL_REPEATCOUNT");
			if(item!=null)
			{
				repeatCount = Long.parseLong(item.value);
			}
			taskPool.setRepeatCount((int)repeatCount);
			
		
		}
		if(svrConfGroup!=null)
		{
			ConfigItem item=svrConfGroup.getAt("LOGGER_LEVEL");
			if(item!=null)
			{
				logger.setLogLevel(item.value);
			}
		}
		services = new Services();
		services.setHome(getHome());
		servicePath = String.format("%sWEB-INF%sservices",this.getHome(),File.separator);
		serverStatus = STARTED;
		
		if(svrConfGroup!=null)
		{
			ConfigItem item = null;

			item = svrConfGroup.getAt("SERVICE_DEPLOY_SOAP");
			if(item!=null)
			{
				services.setSOAPProtocol(item.value);
			}
		
			item = svrConfGroup.getAt("SERVICE_DEPLOY_REST");
			if(item!=null)
			{
				services.setRESTProtocol(item.value);
			}
		}
	
	}

	public void restart()
	{
		stopEngine();
		startEngine();
		services.setSvrBus(bus);
        services.setContextParent(applicationContext);
		services.deployWebServices();
	}
	private void stopEngine()
	{

		System.out.println("ServiceEngine Stopping");
		if(serverStatus == STOPED)
		{
			return;
		}
		
		if(logger!=null)
		{
			logger.info("ServiceEngine Stopping");
			logger.finalize();
			logger=null;
		}
		
		if(config!=null)
		{
			config.removeAll();
			config = null;
		}
		
		if(taskPool!=null)
		{
			taskPool.clear();
			taskPool = null;
		}
		serverStatus = STOPED;
	
		//undeploy web-services
		if(services!=null)
		{
			services.undeployWebServices();
			services = null;
		}
		Runtime rt = Runtime.getRuntime();
		rt.gc();
	}
     
	public MapConfig getMapconf() { 
		return services.getMapconf(); 
	}
	public Logger getLogger(){
		if(logger==null)
		{
			logger=new Logger(this.getHome());
		}
		return logger;
	}
	public Config getConfig(){
		if(config==null)
		{
			config = new Config();
			config.setLogger(this.getLogger());
			config.setHome(this.getHome());
			config.read();
		}
		return config;
	}
	public TaskPool getTaskPool()
	{
		if(taskPool==null)
		{
			taskPool = new TaskPool();
		}
		return taskPool;
	}

	public String getHome()
    {
		if(home!=null && !home.isEmpty()){
			return home;
		}
		String path = null;
		if(servletContext!=null)
		{
			path = servletContext.getRealPath("/");
		}
		if(path!=null)
		{
			home = path;
		}
		
        if (!home.endsWith(File.separator))
        {
            home += File.separator;
        }
        
        return home;
    }
	
	public String getLogPath()
	{
		return getHome()+this.LOG_PATH;
	}
	public String getConfPath()
	{
		return getHome()+this.CONF_PATH;
	}
	public String getDataPath()
	{
		return getHome()+this.DATA_PATH;
	}	
	public String getTempPath()
	{
		return getHome()+this.TEMP_PATH;
	}	
	
	public Calendar getStartTime()
	{
		return startTime;
	}
	public ServletContext getServletContext() {
		return servletContext;
	}
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;

		//initial server
		startEngine();
	}

	public int getServerStatus() {
		return serverStatus;
	}

	@Override
	public void onApplicationEvent(ApplicationEvent event) {

			if (event instanceof ContextClosedEvent)
			{
				ApplicationContext ac = (ApplicationContext) event.getSource();
				String[] beanNamesForType = ac.getBeanNamesForType(IService.class);
				if(beanNamesForType!=null)
				{
					for(String beanName : beanNamesForType)
					{
						try{
							IService svr = (IService) ac.getBean(beanName);
							svr.clear();
							String str = String.format("Clear %s Complete",beanName);
	            			System.out.println(str);
                        }
						catch(Throwable t)
						{
						}
					}
				}
				
			}
			
			if(applicationContext==null)
			{
				return;
			}
			boolean isMyContextEvent = false;
			ApplicationContext ctx = applicationContext;
			
			while(ctx!=null&&isMyContextEvent==false)
			{
				if (event.getSource() == ctx)
                {
					isMyContextEvent = true;
                }
				ctx = ctx.getParent();
			}
			
			if(isMyContextEvent)
			{
				if(event instanceof ContextClosedEvent)
				{
					stopEngine();
					return;
				}

				if(event instanceof ContextRefreshedEvent)
				{
					logger.info("ServiceEngine","Init","deploying WebServices");
					bus = (Bus) applicationContext.getBean("cxf");
					services.setSvrBus(bus);
					services.setContextParent(applicationContext);
					services.deployWebServices();
				}
			}
		}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	public AutomaticWorkQueueImpl    getAutomaticWorkQueue()
	{
		WorkQueueManager wpm = bus.getExtension(WorkQueueManager.class);
		return (AutomaticWorkQueueImpl) wpm.getAutomaticWorkQueue();
	}

	public Services getService() {
		return services;
	}

	public String getServicePath() {
		return servicePath;
	}

	public String getURL(String uri)
	{
		String url = servletContext.getRealPath("/")+DATA_PATH;
		return url;
	}
	
	public boolean loadCustomLib(String className, String fileName) {
		try {
			Class.forName(className);
			return true;
		} catch (Throwable t) { 
			File sigarJar = new File(fileName);
			if(!sigarJar.exists())
			{
				return false;
			}
			URLClassLoader sysLoader =  (URLClassLoader)Thread.currentThread().getContextClassLoader(); 
			if (sysLoader == null) {
				sysLoader = (URLClassLoader)ClassLoader.getSystemClassLoader();
			}
			Class<URLClassLoader> sysclass = URLClassLoader.class;
			try { 
				Method method = sysclass.getDeclaredMethod("addURL", URL.class);
				method.setAccessible(true);
				method.invoke(sysLoader, sigarJar.toURI().toURL()); 
			} catch (Throwable t2) { 
				t2.printStackTrace();
				System.err.println("Could not load"+fileName+""); 
			}
			return true;
		} 
	}
	public boolean loadCustomLibs(String className,String path) {
		try {
			Class.forName(className);
			return true;
		} catch (Throwable t) {
			File dir = new File(path);
			File[] files = dir.listFiles();
			for(int i=0;files!=null&&i<files.length;i++)
			{
				File file = files[i];
				if(file.isDirectory())
				{
					continue;
				}
				String fileName = file.getName().toLowerCase(); 
				if(!fileName.endsWith(".jar"))
				{
					continue;
				}
				URLClassLoader sysLoader =  (URLClassLoader)Thread.currentThread().getContextClassLoader(); 
				if (sysLoader == null)
				{
					sysLoader = (URLClassLoader)ClassLoader.getSystemClassLoader();
				}
				Class<URLClassLoader> sysclass = URLClassLoader.class;
				try { 
					Method method = sysclass.getDeclaredMethod("addURL", URL.class);
					method.setAccessible(true);
					method.invoke(sysLoader, file.toURI().toURL());
				} catch (Throwable t2) { 
					t2.printStackTrace();
					System.err.println("Could not load sigar.jar to system classloader"); 
				}
				
			}
			
			
			return true;
		} 
	}

	public ITokenService getTokenService() {
		return tokenService;
	}

	public void setTokenService(ITokenService tokenService) {
		this.tokenService = tokenService;
	}
}
