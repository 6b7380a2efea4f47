/*
 * Declares the SOAP contract of a management service as a JAX-WS endpoint interface. Its
 * operations read server information and status and refresh the server; read, replace, add and
 * delete configuration groups; query logs and list folders; list and control services; deploy and
 * undeploy service archives; and read task information. Each operation uses the wrapped document
 * style, so its parameters travel as child elements of a request wrapper named after the
 * operation, and its result travels as one named element of a matching response wrapper. For
 * example, UndeployService carries a required jarFileName string and an int mode.
 */
package com.zenbetia.se.cms;

import com.zenbetia.se.Serializable.ServerStatus;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://www.ecitychina.com/cms/", name = "ControlManageService")
@XmlSeeAlso({ObjectFactory.class})
public interface ServiceSoap {

	/**
	 * 获取服务器基本信息
	 * @param filter 筛选条件
	 */
    @WebMethod(operationName = "GetServerInfo")
    @WebResult(name = "out", targetNamespace = "")
    @RequestWrapper(localName = "GetServerInfo", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.GetServerInfo")
    @ResponseWrapper(localName = "GetServerInfoResponse", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.GetServerInfoResponse")
    public ServerInfo getServerInfo(
        @WebParam(name = "filter", targetNamespace = "")
        java.lang.String filter
    );
    
    /**
	 * 获取服务器状态
	 * @param filter 筛选条件
	 */
    @WebMethod(operationName = "GetServerStatus")
    @WebResult(name = "out", targetNamespace = "")
    @RequestWrapper(localName = "GetServerStatus", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.GetServerStatus")
    @ResponseWrapper(localName = "GetServerStatusResponse", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.GetServerStatusResponse")
    public ServerStatus getServerStatus(
        @WebParam(name = "filter", targetNamespace = "")
        java.lang.String filter
    );
    
	/**
	 * 刷新服务器
	 * @param filter 筛选条件
	 */
    @WebMethod(operationName = "RefreshServer")
    @WebResult(name = "out", targetNamespace = "")
    @RequestWrapper(localName = "RefreshServer", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.RefreshServer")
    @ResponseWrapper(localName = "RefreshServerResponse", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.RefreshServerResponse")
    public java.lang.String refreshServer(
        @WebParam(name = "filter", targetNamespace = "")
        java.lang.String filter
    );

    /**
     * 获取配置项组
     * @param filter 筛选条件
     */
    @WebMethod(operationName = "GetConfig")
    @WebResult(name = "dcsConfigGroup", targetNamespace = "")
    @RequestWrapper(localName = "GetConfig", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.GetConfig")
    @ResponseWrapper(localName = "GetConfigResponse", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.GetConfigResponse")
    public List<DCSConfigGroup> getConfig(
        @WebParam(name = "filter", targetNamespace = "")
        java.lang.String filter,
        @WebParam(name = "brief", targetNamespace = "")
        java.lang.String brief
    );

    /**
     * 修改配置
     * @param dcsConfigGroup dcs配置信息组
     */
    @WebMethod(operationName = "UpdateConfig")
    @WebResult(name = "out", targetNamespace = "")
    @RequestWrapper(localName = "UpdateConfig", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.UpdateConfig")
    @ResponseWrapper(localName = "UpdateConfigResponse", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.UpdateConfigResponse")
    public boolean updateConfig(
        @WebParam(name = "dcsConfigGroup", targetNamespace = "")
        List<DCSConfigGroup> dcsConfigGroup
    );

    /**
     * 新增配置项组
     * @param dcsConfigGroup dcs配置信息组
     */
    @WebMethod(operationName = "AddConfigGroup")
    @WebResult(name = "out", targetNamespace = "")
    @RequestWrapper(localName = "AddConfigGroup", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.AddConfigGroup")
    @ResponseWrapper(localName = "AddConfigGroupResponse", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.AddConfigGroupResponse")
    public boolean addConfigGroup(
        @WebParam(name = "dcsConfigGroup", targetNamespace = "")
        DCSConfigGroup dcsConfigGroup
    );

    /**
     * 删除配置项组
     * @param groupName 配置组名称
     */
    @WebMethod(operationName = "DelConfigGroup")
    @WebResult(name = "out", targetNamespace = "")
    @RequestWrapper(localName = "DelConfigGroup", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.DelConfigGroup")
    @ResponseWrapper(localName = "DelConfigGroupResponse", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.DelConfigGroupResponse")
    public boolean delConfigGroup(
        @WebParam(name = "groupName", targetNamespace = "")
        java.lang.String groupName
    );

    /**
     * 获取日志信息
     * @param in 日志查询条件
     */
    @WebMethod(operationName = "GetLog")
    @WebResult(name = "out", targetNamespace = "")
    @RequestWrapper(localName = "GetLog", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.GetLog")
    @ResponseWrapper(localName = "GetLogResponse", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.GetLogResponse")
    public LogList getLog(
        @WebParam(name = "in", targetNamespace = "")
        LogQueryType in
    );

    /**
     * 日志查询
     * @param in 日志查询条件类（LogQueryTypeEx）
     */
    @WebMethod(operationName = "QueryLog")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "QueryLog", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.QueryLog")
    @ResponseWrapper(localName = "QueryLogResponse", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.QueryLogResponse")
    public LogListEx queryLog(
        @WebParam(name = "in", targetNamespace = "")
        LogQueryTypeEx in
    );

    /**
     * 根据路径获取目录结构
     * @param path 文件夹路径
     */
    @WebMethod(operationName = "GetFolder")
    @WebResult(name = "out", targetNamespace = "")
    @RequestWrapper(localName = "GetFolder", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.GetFolder")
    @ResponseWrapper(localName = "GetFolderResponse", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.GetFolderResponse")
    public List<FolderInfo> getFolder(
        @WebParam(name = "path", targetNamespace = "")
        java.lang.String path
    );

    /**
     * 查询服务
     * @param filter 筛选条件
     * @return  返回服务详细信息
     */
    @WebMethod(operationName = "GetServiceInfo")
    @WebResult(name = "InfoItem", targetNamespace = "")
    @RequestWrapper(localName = "GetServiceInfo", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.GetServiceInfo")
    @ResponseWrapper(localName = "GetServiceInfoResponse", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.GetServiceInfoResponse")
    public List<ServiceInfo> getServiceInfo(
        @WebParam(name = "filter", targetNamespace = "")
        java.lang.String filter
    );

    /**
     * 服务控制
     * @param name 服务名称
     * @param control 控制命令
     * @param args 控制参数
     */
    @WebMethod(operationName = "ControlService")
    @WebResult(name = "out", targetNamespace = "")
    @RequestWrapper(localName = "ControlService", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.ControlService")
    @ResponseWrapper(localName = "ControlServiceResponse", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.ControlServiceResponse")
    public java.lang.String controlService(
        @WebParam(name = "name", targetNamespace = "")
        java.lang.String name,
        @WebParam(name = "control", targetNamespace = "")
        java.lang.String control,
        @WebParam(name = "args", targetNamespace = "")
        List<ControlService.Args> args
    );

    /**
     * 发布服务
     * @param fileStream 服务文件流
     * @param jarFileName 服务文件名
     */
    @WebMethod(operationName = "DeployService")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "DeployService", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.DeployService")
    @ResponseWrapper(localName = "DeployServiceResponse", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.DeployServiceResponse")
    public boolean deployService(
        @WebParam(name = "fileStream", targetNamespace = "")
        byte[] fileStream,
        @WebParam(name = "jarFileName", targetNamespace = "")
        java.lang.String jarFileName
    );

    /**
     * 注销服务
     * @param jarFileName 服务文件名
     * @param mode 服务注销模式
     */
    @WebMethod(operationName = "UndeployService")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "UndeployService", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.UndeployService")
    @ResponseWrapper(localName = "UndeployServiceResponse", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.UndeployServiceResponse")
    public boolean undeployService(
        @WebParam(name = "jarFileName", targetNamespace = "")
        java.lang.String jarFileName,
        @WebParam(name = "mode", targetNamespace = "")
        int mode
    );

    /**
     * 查询任务信息
     * @param filter 筛选条件
     */
    @WebMethod(operationName = "GetTaskInfo")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "GetTaskInfo", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.GetTaskInfo")
    @ResponseWrapper(localName = "GetTaskInfoResponse", targetNamespace = "http://www.zenbetia.com/cms/", className = "com.zondy.dcs.cms.GetTaskInfoResponse")
    public TaskInfo getTaskInfo(
        @WebParam(name = "filter", targetNamespace = "")
        int filter
    );
}
