package com.zenbetia.se.core;

import java.util.Collection;

import javax.servlet.ServletContext;

//================================================================================
/** 服务接口 */
//================================================================================
public interface IService {
	/** 指定注册本服务类的服务器 */
	void setServer(Server server);
	
	/** 设置本服务类所在的servlet上下文 */
	void setServletContext(ServletContext context);
	
	/** 获取配置项 */
	Collection<ConfigGroup> getConfigGroup();
	
	/** 获取当前服务名 */
	String getServiceName();
	
	/** 获取服务简述 */
	String getServiceBrief();
	
	/** 获取服务描述 */
	String getServiceDescription();

	/** 清理资源 */
    void clear();
}
