/*
 * Acts as the JAXB registry for this package: each public method takes no arguments and returns a
 * new, default-constructed instance of one bound type, with no caching and no state shared between
 * calls. Request and response message types for the service operations sit beside their payload
 * types and nested item classes, so a JAXB context built from this package can reach all of them,
 * including ServerStatus, which is imported from another package.
 */
package com.zenbetia.se.cms;

import com.zenbetia.se.Serializable.ServerStatus;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.zenbetia.se.cms package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Kept public and argument-free so that JAXB can instantiate the registry reflectively when it
	 * scans the package.
	 */
	public ObjectFactory() {
	}

	public AddConfigGroupResponse createAddConfigGroupResponse() {
		return new AddConfigGroupResponse();
	}

	public GetConfig createGetConfig() {
		return new GetConfig();
	}

	public ControlService createControlService() {
		return new ControlService();
	}

	public DCSConfigGroup createDCSConfigGroup() {
		return new DCSConfigGroup();
	}

	public LogQueryType createLogQueryType() {
		return new LogQueryType();
	}

	public ControlServiceResponse createControlServiceResponse() {
		return new ControlServiceResponse();
	}

	/**
	 * Nested classes are created through their outer class name, so the factory method name joins
	 * the outer and inner names, as with FolderInfo plus Attribute.
	 */
	public FolderInfo.Attribute createFolderInfoAttribute() {
		return new FolderInfo.Attribute();
	}

	public AddConfigGroup createAddConfigGroup() {
		return new AddConfigGroup();
	}

	public DelConfigGroup createDelConfigGroup() {
		return new DelConfigGroup();
	}

	public GetTaskInfoResponse createGetTaskInfoResponse() {
		return new GetTaskInfoResponse();
	}

	public ServiceInfo.ServerItem createServiceInfoServerItem() {
		return new ServiceInfo.ServerItem();
	}

	public ServerInfo.InfoItem createServerInfoInfoItem() {
		return new ServerInfo.InfoItem();
	}

	public LogList createLogList() {
		return new LogList();
	}

	public UpdateConfig createUpdateConfig() {
		return new UpdateConfig();
	}

	public UndeployServiceResponse createUndeployServiceResponse() {
		return new UndeployServiceResponse();
	}

	public GetServerInfo createGetServerInfo() {
		return new GetServerInfo();
	}

	/**
	 * ServerStatus and its StatusItem belong to the com.zenbetia.se.Serializable package, yet this
	 * registry also builds them, so code holding only this factory can create them.
	 */
	public ServerStatus.StatusItem createServerStatusStatusItem() {
		return new ServerStatus.StatusItem();
	}

	public UndeployService createUndeployService() {
		return new UndeployService();
	}

	public RefreshServerResponse createRefreshServerResponse() {
		return new RefreshServerResponse();
	}

	/**
	 * Args is the per-argument entry that ControlService carries; ServiceRestImpl passes
	 * sc.getArgs() to the core and builds an empty list of Args for the GET form.
	 */
	public ControlService.Args createControlServiceArgs() {
		return new ControlService.Args();
	}

	public DeployService createDeployService() {
		return new DeployService();
	}

	public GetServerStatus createGetServerStatus() {
		return new GetServerStatus();
	}

	public ServerStatus createServerStatus() {
		return new ServerStatus();
	}

	public RefreshServer createRefreshServer() {
		return new RefreshServer();
	}

	public TaskInfo.InfoItem createTaskInfoInfoItem() {
		return new TaskInfo.InfoItem();
	}

	public GetLog createGetLog() {
		return new GetLog();
	}

	public GetServiceInfo createGetServiceInfo() {
		return new GetServiceInfo();
	}

	public GetConfigResponse createGetConfigResponse() {
		return new GetConfigResponse();
	}

	public GetServerInfoResponse createGetServerInfoResponse() {
		return new GetServerInfoResponse();
	}

	public GetFolderResponse createGetFolderResponse() {
		return new GetFolderResponse();
	}

	/**
	 * Three levels deep: Method lives inside Methods, which lives inside ServiceInfo, and each
	 * level has its own factory method, so a caller creates each level separately.
	 */
	public ServiceInfo.Methods.Method createServiceInfoMethodsMethod() {
		return new ServiceInfo.Methods.Method();
	}

	public FolderInfo createFolderInfo() {
		return new FolderInfo();
	}

	public UpdateConfigResponse createUpdateConfigResponse() {
		return new UpdateConfigResponse();
	}

	public DeployServiceResponse createDeployServiceResponse() {
		return new DeployServiceResponse();
	}

	public GetLogResponse createGetLogResponse() {
		return new GetLogResponse();
	}

	public ServerInfo createServerInfo() {
		return new ServerInfo();
	}

	public GetServerStatusResponse createGetServerStatusResponse() {
		return new GetServerStatusResponse();
	}

	public DelConfigGroupResponse createDelConfigGroupResponse() {
		return new DelConfigGroupResponse();
	}

	public ServiceInfo createServiceInfo() {
		return new ServiceInfo();
	}

	public GetServiceInfoResponse createGetServiceInfoResponse() {
		return new GetServiceInfoResponse();
	}

	public TaskInfo createTaskInfo() {
		return new TaskInfo();
	}

	public GetFolder createGetFolder() {
		return new GetFolder();
	}

	public ServiceInfo.Methods createServiceInfoMethods() {
		return new ServiceInfo.Methods();
	}

	public GetTaskInfo createGetTaskInfo() {
		return new GetTaskInfo();
	}

	public DCSConfigGroup.ConfigItem createDCSConfigGroupConfigItem() {
		return new DCSConfigGroup.ConfigItem();
	}

	/**
	 * The Ex query and list types back the QueryLog and QueryLogResponse messages, which wrap a
	 * LogQueryTypeEx and a LogListEx.
	 */
	public LogQueryTypeEx createLogQueryTypeEx() {
		return new LogQueryTypeEx();
	}

	public LogListEx.LogItem createLogListExLogItem() {
		return new LogListEx.LogItem();
	}

	public LogListEx createLogListEx() {
		return new LogListEx();
	}

	public DCSConfigGroup.ConfigItem.Selectdata createDCSConfigGroupConfigItemSelectdata() {
		return new DCSConfigGroup.ConfigItem.Selectdata();
	}

	/**
	 * The deepest nesting in the registry, four levels under DCSConfigGroup through ConfigItem and
	 * Selectdata.
	 */
	public DCSConfigGroup.ConfigItem.Selectdata.Data createDCSConfigGroupConfigItemSelectdataData() {
		return new DCSConfigGroup.ConfigItem.Selectdata.Data();
	}

}
