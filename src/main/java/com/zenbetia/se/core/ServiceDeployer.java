package com.zenbetia.se.core;

import com.zenbetia.gisserver.client.LSClient;
import com.zenbetia.map.MapConfig;
import com.zenbetia.map.MapItem;
import com.zenbetia.se.Interceptor.TaskInvoker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.cxf.Bus;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.endpoint.ServerRegistry;
import org.apache.cxf.jaxrs.JAXRSInvoker;
import org.apache.cxf.jaxws.JAXWSMethodInvoker;
import org.apache.cxf.service.Service;
import org.apache.cxf.service.invoker.Invoker;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Keeps ServiceInfos by service name, CXF servers by toString(), and service contexts by
 * lower-cased jar name.
 */
final class ServiceDeployer {
	private HashMap<String,ServiceInfo> serviceInfos;
	private HashMap<String,org.apache.cxf.endpoint.Server> serverMap;
	private HashMap<String,ClassPathXmlApplicationContext> serviceContexts;
	private Bus bus;
	private ApplicationContext appContext;
	private String servicePath;
	private String soapNames ="local";
	/**
	 * An empty name list splits into one empty binding.
	 */
	private String restNames = "";
	
	private String homePath;
	Logger logger;
	LSClient licenseClient =  null;
	private String[] licenseServers = null;
	private List<String> licensedModules = new ArrayList<String>();
	MapConfig mapConfig;

	public ServiceDeployer()
	{
		serviceInfos = new HashMap<String,ServiceInfo>(100);
		serviceContexts = new HashMap<String,ClassPathXmlApplicationContext>(10);
		serverMap = new HashMap<String,org.apache.cxf.endpoint.Server>(5);
		mapConfig = new MapConfig();
		licenseClient = new LSClient();
	}

	/**
	 * 初始化服务部署的HOME路径
	 * @param home String，HOME路径
	 */
	public final void initHome(final String home) {
		homePath = home;
		servicePath = String.format("%sWEB-INF%sservices", home,File.separator);
		mapConfig.setHome(homePath);
		mapConfig.read();
	}
	
	/**
	 * 设置日志处理器
	 * @param log 日志对象
	 */	
	public final void setLogger(final Logger log)
	{
		logger = log;
	}

	/**
	 * 设置license服务器
	 * @param servers，license 服务器参数，以";"分隔
	 */		
	public final void setLicenseServers(final String servers)
	{
		// For example, "a;b" gives the addresses "a" and "b".
		licenseServers = servers.split(";");
	}
	
    public final void setSoapNames(final String names)
    {
        soapNames = names;
    }
    
    public final void setRestNames(final String names)
    {
        restNames = names;
    }
    
    public final void setBus(final Bus buspara)
	{
		bus = buspara;
	}	

	/**
	 * Binds the jar to the first ServiceInfo that has no jar, or else to a new one named after the
	 * jar minus ".jar" (e.g. "map.jar" gives "map"). Servers not yet in serverMap are the ones
	 * this deployment just added.
	 */
	private void wrapEndpoints(final String jarFileName)
	{
		ServiceInfo info = null;
		// 优先使用尚未绑定jar文件的服务对象
		for (ServiceInfo modle : getServiceInfos())
		{
			if (modle.getJarFileName() == null || modle.getJarFileName().isEmpty())
			{
				info = modle;
				break;
			}
		}
				
		if (info == null)
		{
			info = new ServiceInfo();
			info.setServiceName(jarFileName.substring(0,jarFileName.length() - 4));
			addServiceInfo(info);
		}
		info.setJarFileName(jarFileName);
				
		ServerRegistry serverRegistry = bus.getExtension(ServerRegistry.class);
		List<org.apache.cxf.endpoint.Server> servers = serverRegistry.getServers();
		
		int size = servers.size();
		for (int i = 0 ; i <size; i++)
		{	
			org.apache.cxf.endpoint.Server server = servers.get(i);
			if (!serverMap.containsKey(server.toString()))
			{
				serverMap.put(server.toString(), server);

				ServiceItem newItem = new ServiceItem();
				newItem.setCxfserver(server, bus);
				
				ServiceItem oldItem = info.getServiceItem(newItem);
				if (oldItem == null)
					info.appendItem(newItem);
				// 用TaskInvoker包装原有的调用器
				Endpoint ep = server.getEndpoint();
				Service service = ep.getService();
				Invoker exInvoker = service.getInvoker();
				boolean isRest = false;
				Class<?> invokeClass = exInvoker.getClass();
				// Exact class match, so subclasses are left alone, and servers that are already
				// wrapped are not wrapped twice.
				if(invokeClass == JAXRSInvoker.class) {
					isRest = true;
				} else if(invokeClass == JAXWSMethodInvoker.class) {
				} else if(invokeClass == TaskInvoker.class) {
					continue;
				} else {
					continue;
				}
				TaskInvoker taskInvoker = new TaskInvoker(exInvoker, isRest?TaskInvoker.REST_INVOKER:TaskInvoker.SOAP_INVOKER);
				// Needs a bean named "ServerCore" in appContext.
				taskInvoker.setSeServer((Server)appContext.getBean("ServerCore"));
				service.setInvoker(taskInvoker);
				
			}
			
			
		}
				
		
	}

	/**
	 * Destroys the CXF servers of the first info bound to this jar. Returning right after the
	 * removal keeps the loop off the modified map.
	 */
	private void removeServiceItems(final String jarFileName)
	{
		for (ServiceInfo modle : getServiceInfos())
		{
			if (modle.getJarFileName().equalsIgnoreCase(jarFileName))
			{
				for(ServiceItem item : modle.getServiceItems())
				{
					 org.apache.cxf.endpoint.Server cxfserver =  item.getCxfserver();
					 serverMap.remove(cxfserver.toString());
					 cxfserver.destroy();
				}
				serviceInfos.remove(modle.getServiceName());
				return;
			}
		}

	}

	/**
	 * 根据服务名称停止相应的服务遍历
	 * @param serviceName 服务名称
	 * @return true：成功；false：失败
	 */
	public  final boolean stopService(final String serviceName) { 
		ServiceInfo info = getServiceInfo(serviceName);
		if (info == null) return false;
		info.stopAllServiceItem();
		
		return true;
	}		
	
	/**
	 * 添加服务到服务容器中
	 * @param info ServiceInfo服务对象
	 */
	public final void addServiceInfo(final ServiceInfo info)
	{
		String key = info.getServiceName();
		serviceInfos.put(key, info);
	}
	
	/**
	 * 根据服务名称获取相应的服务对象
	 * @param serviceName String，服务名称
	 * @return ServiceInfo，服务对象
	 */
	public final ServiceInfo getServiceInfo(final String serviceName) {
		return serviceInfos.get(serviceName);
	}
	
	/**
	 * 获取所有的服务对象
	 * @return Collection<ServiceInfo>，服务集合
	 */
	public final synchronized Collection<ServiceInfo> getServiceInfos() {
		return serviceInfos.values();
	}

	/**
	 * Tries each license server until one answers. Login then runs against the last address set,
	 * even if none answered.
	 */
	public final void deployAll()
	{
		if (servicePath == null || servicePath.length() <= 0)
		{
			logger.fatal("not servicePath");
			return;
		}

		
		boolean isLegal = false;
		for(String licenseserver:licenseServers)
		{
			licenseClient.SetServerAddr(licenseserver);
			isLegal = licenseClient.TestServer();
			if(isLegal) break;
		}
		
		isLegal = licenseClient.Login("CityServer", 600);
    	if(!isLegal)
    	{
    		logger.fatal("CityServer License Error - " + licenseClient.GetLastErrCode());  //错误日志记录 license测试
    		return;
    	} 
    	
    	String[] models = null;
		models = licenseClient.GetAppModel("CityServer");		
		if(models == null)
		{
			logger.fatal("No CityServer License - " + licenseClient.GetLastErrCode());  //无license
			licenseClient.Logout();
			return;
		}
		else
		{
			licensedModules = new ArrayList<String>();
			for(String model:models)
			{
				licensedModules.add(model);
			}
			
			// 每15分钟重新登录license服务器
			Thread monitorthread = new Thread(new Runnable() {
	            public void run() {
	                while (true) {
	                    try {
	                        // 15 minutes is 900,000 ms.
	                        Thread.sleep(1000 * 60 * 15);
	    					boolean legal = licenseClient.Login("CityServer", 600);
	    			    	if(!legal)
	    			    	{
	    			    		logger.fatal("CityServer License Error - " + licenseClient.GetLastErrCode());  //错误日志记录 license测试
	    			    	} 
	                    } catch (InterruptedException e) {
	                    }catch(Exception e){
	                    	
	                    }
	                }
	            }
	        }, "SE-Monitor-Lincense");
			monitorthread.start();
	    		
		}
				
		File filePath = new File(servicePath);		
		// "x.jar.undeploy" loses its 9-character suffix to give "x.jar". The jar is renamed to
		// "x.jar.back" so that the .jar scan below skips it, and then the marker is removed.
		File[] fileNames = filePath.listFiles(new MyFileFilter(".undeploy"));
		
		for(int i = 0; fileNames != null && i < fileNames.length; ++i)
		{
			File file = fileNames[i];
			if (file.isDirectory()) continue;
			String defileName = file.getName();
			defileName = defileName.substring(0, (defileName.length() - 9));
			String oldfileName = String.format("%s%s%s", servicePath,File.separator,defileName);
			String backfilename = oldfileName + ".back";
			File oldf = new File(oldfileName);
			File backf = new File(backfilename);
			oldf.renameTo(backf);
			oldf.delete();			
			file.delete();
		}
		
		fileNames = filePath.listFiles(new MyFileFilter(".jar"));
		for(int i = 0; fileNames != null && i < fileNames.length; ++i)
		{
			File file = fileNames[i];
			if (file.isDirectory()) continue;
			String fileName = file.getName();
			if (logger != null)
				logger.info("","deployWebService",String.format("Start deployWebService:%s ",fileName));
					
			deployJar(fileName);
		}
	}
	
	/**
	 * The target must lie inside the service directory, so a name like "../x.jar" is rejected.
	 * Null bytes deploy a file that is already there.
	 */
	public final boolean deployServiceBytes(final byte[] bytes, final String jarname)
	{
		String jarFileName = String.format("%s%s%s", servicePath,File.separator,jarname);
		if (!isInServicePath(jarFileName))
			return false;
		if(bytes != null)
		{
			try (FileOutputStream fos = new FileOutputStream(jarFileName)) {
				 fos.write(bytes, 0, bytes.length);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			 
		}
		return deployJar(jarname);
	}
	
	/**
	 * Deploys the jar once per enabled map. Returns true only if at least one map is enabled and
	 * every deployment succeeded.
	 */
	public final boolean deployMapService(final String jarname) {
		MapItem[] mapItems = mapConfig.GetmapItemList();
		if(mapItems == null) return false;
		boolean bResult = false;
		boolean failed = false;
		for(MapItem map:mapItems)
		{
			if(!map.enable) continue;
			if (logger != null)
				logger.info("","deployMapService",String.format("Start deployMapService:%s ",map.name));
			
			bResult = deployService(map.name,jarname);
			failed |= !bResult;
		}
		
		return bResult && !failed;
	}
	
	/**
	 * Copies Service.xml and each binding file to temp and replaces "XXX" with the map name.
	 * Spaces become %20 for the file: URL. The first empty binding name ends that list.
	 */
	public final boolean deployService(final String mapName,final String jarname) {
		String jarFileName = String.format("%s%s%s", servicePath,File.separator,jarname);
    
	    String[] soaps = soapNames.split(",");	    
	    String[] rests = restNames.split(",");

	    String[] configLocations = new String[soaps.length+rests.length+1];
		// Temp names are fixed, so each map overwrites them. The files have been read by refresh
		// before the next call.
		String servicefile = String.format("%stemp%sService.xml", homePath,File.separator);
		
		if(!Utilitys.CopyJarFileToTemp(jarFileName,"Service.xml",servicefile)) return false;
		Utilitys.repalceFileCon(servicefile, "XXX", mapName);
		String serviceUrl = "file:" + servicefile;
		serviceUrl = serviceUrl.replace(" ", "%20");
		
		configLocations[0] = serviceUrl;
		int configIndex = 1;
		
		for(String binding:soaps)
		{
		    if(binding.isEmpty()) break;		    		    		    
		    String serviceName = String.format("Service-SOAP-%s.xml",binding);
		    String filename = String.format("%stemp%sService-SOAP-%s.xml", homePath,File.separator,binding);
		    boolean bresult = Utilitys.CopyJarFileToTemp(jarFileName, serviceName, filename);
		    if(bresult) 
		    {
		    	Utilitys.repalceFileCon(filename, "XXX", mapName);
		    	String fileurl = "file:" + filename;
		    	fileurl = fileurl.replace(" ", "%20");
		    	configLocations[configIndex++] = fileurl;
		    }
		}
		
		for(String binding:rests)
		{
		    if(binding.isEmpty()) break;		    		    		    
		    String serviceName = String.format("Service-REST-%s.xml",binding);
		    String filename = String.format("%stemp%sService-REST-%s.xml", homePath,File.separator,binding);
		    boolean bresult = Utilitys.CopyJarFileToTemp(jarFileName, serviceName, filename);
		    if(bresult) 
		    {
		    	Utilitys.repalceFileCon(filename, "XXX", mapName);
		    	String fileurl = "file:" + filename;
		    	fileurl = fileurl.replace(" ", "%20");
		    	configLocations[configIndex++] = fileurl;
		    }
		}
		
		// The array is sized for every binding. It is compacted when some bindings are not in the
		// jar, e.g. 4 slots with 2 filled give 2.
		String[] configs=null;
		if(configIndex != configLocations.length){
			configs =new String[configIndex];
			 int i=0;
			 for(String str:configLocations){
				 if(str!=null){
					 configs[i++] = str;
				 }
			 }
		}else{
			configs = configLocations;
		}	    

	    boolean bresult = createServiceContext(jarname,configs);
	    
	    
	    for(String configureFile:configs)
		{
			File file = new File(configureFile.substring("file:".length()).replace("%20", " "));
			file.deleteOnExit();
		}
		
		if( !bresult)
			return false;
				
		wrapEndpoints(jarname);
					
		return true;
	}
    /**
     * Rejects names that are not .jar, jars already deployed (compared case-insensitively), paths
     * outside the service directory, and jars without Service.xml. A leftover .undeploy marker is
     * deleted so that the jar deploys again.
     */
    private boolean deployJar(final String jarname) {
		if ((jarname == null) || (jarname.length() <= 0) || !jarname.endsWith(".jar"))
			return false;
		
		ClassPathXmlApplicationContext context = serviceContexts.get(jarname.toLowerCase());
		if (context != null) return false;


		String jarFileName = String.format("%s%s%s", servicePath,File.separator,jarname);
		if (!isInServicePath(jarFileName))
			return false;
		if (!Utilitys.isFileExistInJar(jarFileName,"Service.xml")) 
		{
			if (logger != null)
			{
				logger.info("","deployMapService",jarFileName + " is not Service!");
			}
			return false;	
		}
	    
		String defileName = String.format("%s%s%s.undeploy", servicePath,File.separator,jarname);
		File file = new File(defileName);
		file.delete();
		    
		String serviceUrl = String.format("jar:file:%s!/Service.xml", jarFileName);
		serviceUrl = serviceUrl.replace(" ", "%20");
		
		// 根据服务核心类检查对应的license模块
		boolean bLicense  =  false;
		// Known core classes need their license module. Any other class needs none.
		String sCoreclass = Utilitys.getServiceCoreClass(jarFileName,"Service.xml");
		if(sCoreclass.equals("com.zenbetia.se.MapServer._10.ServiceCore"))
		{	
			bLicense = licensedModules.contains("01")?true:false;
		}
		else if(sCoreclass.equals("com.zenbetia.se.NetServer.ServiceCore"))
		{	
			bLicense = licensedModules.contains("02")?true:false;
		}
		else if (sCoreclass.equals("com.zenbetia.se.hope3dserver.ServiceCore"))
		{
			bLicense = licensedModules.contains("03")?true:false;
		}
		else if (sCoreclass.equals("com.zenbetia.service.tokenservice.ServiceCore"))
		{
			bLicense = licensedModules.contains("04")?true:false;
		}
		else
			bLicense = true;
		
		if(!bLicense)
		{
			if (logger != null)
			{
				// If there is no separator, lastIndexOf gives -1 and the whole name is kept.
				String serverName = jarname.substring(jarname.lastIndexOf(File.separator) + 1);
				String alertmsg =String.format("Service(%s) have not licnese",serverName) ;
				logger.warn(alertmsg); 
			}
			return false;
		}
		
	    //动态发布地图服务
	    if(Utilitys.isFileExistInJar(jarFileName,"DynamicService.xml"))
	    	return deployMapService(jarname);
	    
	    boolean bresult = false;
	    
	    String[] soaps = soapNames.split(",");	    
	    String[] rests = restNames.split(",");

	    String[] configLocations = new String[soaps.length+rests.length+1];
	    configLocations[0] = serviceUrl;
		int configIndex = 1;
		
		// Bindings missing from the jar are skipped.
		for(String binding:soaps)
		{
		    String serviceName = String.format("Service-SOAP-%s.xml",binding);		    
		    bresult = Utilitys.isFileExistInJar(jarFileName, serviceName);
		    if(!bresult) continue;
		    serviceUrl = String.format("jar:file:%s!/%s", jarFileName,serviceName);
		    serviceUrl = serviceUrl.replace(" ", "%20");
		    configLocations[configIndex++] = serviceUrl;
		}
		
		for(String binding:rests)
		{
		    String serviceName = String.format("Service-REST-%s.xml",binding);		    
		    bresult = Utilitys.isFileExistInJar(jarFileName, serviceName);
		    if(!bresult) continue;
		    serviceUrl = String.format("jar:file:%s!/%s", jarFileName,serviceName);
		    serviceUrl = serviceUrl.replace(" ", "%20");
		    configLocations[configIndex++] = serviceUrl;
		}

		String[] configs=null;
		if(configIndex !=  configLocations.length){
			configs =new String[configIndex];
			 int i=0;
			 for(String str:configLocations){
				 if(str!=null){
					 configs[i++] = str;
				 }
			 }
		}else{
			configs = configLocations;
		}
	    
	    bresult = createServiceContext(jarname, configs);
		if (!bresult) 
		{
			if (logger != null)
			{
				logger.info("","deployMapService","CreateServiceBean Error!");
			}
			return false;
		}
		
		wrapEndpoints(jarname);

		return true;
	}

	/**
	 * Canonical paths resolve ".." and links. The directory itself does not count as inside.
	 */
	private boolean isInServicePath(final String fileName) {
		if (servicePath == null)
			return false;
		try {
			File base = new File(servicePath).getCanonicalFile();
			File target = new File(fileName).getCanonicalFile();
			return !target.equals(base) && target.toPath().startsWith(base.toPath());
		} catch (IOException e) {
			return false;
		}
	}

	private boolean createServiceContext(final String jarname,String[] configs) {

		String jarFileName = String.format("%s%s%s", servicePath,File.separator,jarname);
		URL classUrl = null;
		// Each jar gets its own class loader over the context loader. The context is a child of
		// appContext, so service beans can see server beans.
		ClassLoader parent = Thread.currentThread().getContextClassLoader();
		if (parent == null) {
			parent = ClassLoader.getSystemClassLoader();
		}
		URLClassLoader jarclassLoader;
		try {
			File jarPath = new File(jarFileName);
			if (!jarPath.exists())
				return false;
			
			File path = jarPath.getCanonicalFile();
			classUrl = path.toURI().toURL();
			jarclassLoader = new URLClassLoader(
					new URL[] { classUrl }, parent);
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
			
		ClassPathXmlApplicationContext cpContext = new ClassPathXmlApplicationContext();
		cpContext.setParent(appContext);
		cpContext.setClassLoader(jarclassLoader);
		cpContext.setConfigLocations(configs);

		// Needs a bean named "ServiceBeanFactoryPostProcessor" in appContext.
		cpContext.addBeanFactoryPostProcessor((BeanFactoryPostProcessor)appContext.getBean("ServiceBeanFactoryPostProcessor"));
		try {
			cpContext.refresh();
			cpContext.start();
		} catch (Throwable thex)
		{
			// On failure, the context and its loader are both closed, and nothing is recorded.
			thex.printStackTrace();
			cpContext.close();
			try { jarclassLoader.close(); } catch (IOException e) { }
			return false;
		}
		// a dynamic service's contexts, one per map, are closed together with the last one
		final ClassPathXmlApplicationContext earlier = serviceContexts.get(jarname.toLowerCase());
		if (earlier != null) cpContext.addApplicationListener(event -> { if (event instanceof ContextClosedEvent) earlier.close(); });
		serviceContexts.put(jarname.toLowerCase(), cpContext);
		return true;
	}
	
	/**
	 * Type 1 leaves a .undeploy marker, so the next deployAll backs the jar up instead of
	 * deploying it. Any other type leaves no marker.
	 */
	public final boolean undeployService(final String jarname,final int type)
	{
		if ((jarname == null) || (jarname.length() <= 0) || !jarname.endsWith(".jar")) 
			return false;

		ClassPathXmlApplicationContext context = serviceContexts.get(jarname.toLowerCase());
		if (context == null) return false;
		
		context.stop();
		context.close();		
		context.destroy();
		serviceContexts.remove(jarname.toLowerCase());
		
		//生成.undeploy文件
		if(type == 1)
		{
			String defileName = String.format("%s%s%s.undeploy", servicePath,File.separator,jarname);
			File file = new File(defileName);
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		removeServiceItems(jarname);
		return true;
	}
	
	public final boolean redeployService(final String jarname) {
		// The result is ignored, so a jar that is not deployed still gets deployed.
		undeployService(jarname,0);
		return deployJar(jarname);
	}

	/**
	 * 设置ApplicationContext对象
	 * @param ctx ApplicationContext
	 */
	public final void setAppContext(final ApplicationContext ctx) {
		appContext = ctx;
	}
}
