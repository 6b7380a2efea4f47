/*
 * Spring post-processor that runs after each IService bean is initialized and gives it the servlet
 * context and the Server. It then records the bean's name, brief and description in the server's
 * service registry, updating an existing ServiceInfo or adding a new one.
 */
package com.zenbetia.se.core;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;

public class ServiceBeanPostProcessor implements BeanPostProcessor
{
	private Server server;
	
	public void setMyServer(Server server)
	{
		this.server = server;
	}
	
	public Server getMyServer()
	{
		return this.server;
	}
	
	public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException
	{
		return bean;
	}
	
	public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException
	{
		// Other beans pass through untouched; the same bean instance is returned in every case,
		// never a wrapper.
		if (bean instanceof IService)
		{
			if(this.server==null)
			{
				System.out.println("Initialize"+beanName+"fail!");
				return bean;
			}
			
			IService service = (IService) bean;
			service.setServletContext(this.server.getServletContext());
			try
			{
				service.setServer(this.server);
			}
			catch(Exception e)
			{
				String info = String.format("Initialize Service bean:%s Fail", beanName);
				this.server.getLogger().info(info);
				return bean;
			}
			
			String serviceName = service.getServiceName();
			String sbrief = service.getServiceBrief();

			String sdescribe =  service.getServiceDescription();
			ServiceInfo si = this.server.getServiceInfo(serviceName);
			if(si!=null)
			{
				si.setDescribe(sdescribe);
				si.setServiceBrief(sbrief);
			}
			else
			{
				si = new ServiceInfo();
				si.setServiceName(serviceName);
				si.setDescribe(sdescribe);
				si.setServiceBrief(sbrief);
				this.server.appendServiceInfo(si);
			}
			
			String info = String.format("Initialize Service bean:%s Complete", beanName);
			this.server.getLogger().info(info);
		}
		return bean;
	} 

}
