package com.zenbetia.se.core;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;

public class ServiceBeanPostProcessor implements BeanPostProcessor {
	
	
	private Server server;
	
	public void setMyServer(Server server)
	{
		this.server = server;
	}
	public Server getMyServer()
	{
		return this.server;
	}

	@Override
	public Object postProcessBeforeInitialization(Object bean, String beanName)
			throws BeansException {
		return bean;
	}

	@Override
	public Object postProcessAfterInitialization(Object bean, String beanName)
			throws BeansException {
		if(bean instanceof IService)
		{
			if(server==null)
			{
				System.out.println("Initialize"+beanName+"fail!");
			}
			IService service = (IService)bean;
			service.setServletContext(server.getServletContext());
			service.setServer(server);
			
			String serviceName = service.getServiceName();		
			String serviceBrief = service.getServiceBrief();		
			String describe = service.getServiceDescription();		

			Services svrs = server.getService();
			ServiceInfo s = svrs.getAt(serviceName);
			if(s!=null)
			{
				s.setDescribe(describe);
				s.setServiceBrief(serviceBrief);
			}
			else
			{
				s = new ServiceInfo();
				s.setServiceName(serviceName);
				s.setDescribe(describe);
				s.setServiceBrief(serviceBrief);
				svrs.append(s);
			}
			
			String str = String.format("Initialize Service bean:%s Complete",beanName);
			server.getLogger().info(str);
		}
		return bean;
	}

}
