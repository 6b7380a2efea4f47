/*
 * Declares the JAX-RS resource contract for managing a server: reading server info and status,
 * reading and changing configuration groups, paging and filtering logs, browsing folders, listing,
 * controlling, deploying and undeploying services, and reading task info. Read operations produce
 * XML or JSON. Bodies, where present, are XML or JSON, while the form-based config update and the
 * GET variants of control and undeploy take form or query parameters instead. ServiceRestImpl
 * implements it by passing each call on to ServiceCore.
 */
package com.zenbetia.se.cms;

import com.zenbetia.se.Serializable.ServerStatus;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public interface ServiceRest {

	@GET
	@Path("/server/info")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public abstract ServerInfo GetServerInfo(
			@QueryParam("filter") @DefaultValue("") String filter);

	@GET
	@Path("/server/status")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public abstract ServerStatus GetServerStatus(
			@QueryParam("filter") @DefaultValue("") String filter);

	@GET
	@Path("/server/refresh")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public abstract String refreshServer(
			@QueryParam("filter") @DefaultValue("") String filter);

	@GET
	@Path("/config")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public abstract List<DCSConfigGroup> getConfig(
			@QueryParam("filter") @DefaultValue("") String filter,
			@QueryParam("brief") @DefaultValue("") String brief);

	@PUT
	@Path("/config")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public abstract Response updateConfig(List<DCSConfigGroup> dcsConfigGroup);

	/**
	 * Form-field counterpart of the PUT: groupName names one group, and configItemName and
	 * configValue are parallel semicolon-separated lists that the implementation splits.
	 */
	@POST
	@Path("/config/update")
	@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML,
			MediaType.APPLICATION_FORM_URLENCODED })
	public abstract Response updateConfigPost(
			@FormParam("groupName") String groupName,
			@FormParam("configItemName") String configItemName,
			@FormParam("configValue") String configValue);

	/**
	 * It has no public modifier, but interface methods are public anyway, so this endpoint is
	 * exposed like the others.
	 */
	@POST
	@Path("/config")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	abstract Response addConfigGroup(DCSConfigGroup dcsConfigGroup);

	@DELETE
	@Path("/config/{grpname}")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public abstract Response delConfigGroup(
			@PathParam("grpname") String grpname);

	/**
	 * Parameters stay strings so that the "-1" defaults can stand for a value not given; the
	 * implementation leaves the date unset and decodes start and step as integers.
	 */
	@GET
	@Path("/log")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public abstract LogList getLog(
			@QueryParam("date") @DefaultValue("-1") String date,
			@QueryParam("start") @DefaultValue("-1") String start,
			@QueryParam("step") @DefaultValue("20") String step);

	/**
	 * Takes the same paging parameters as getLog plus optional filters; stTime and edTime are
	 * times of day applied to the query's date, and absent filters arrive as null.
	 */
	@GET
	@Path("/log/query")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public abstract LogListEx queryLog(
			@QueryParam("date") @DefaultValue("-1") String date,
			@QueryParam("start") @DefaultValue("-1") String start,
			@QueryParam("step") @DefaultValue("20") String step,
			@QueryParam("stTime") String stTime,
			@QueryParam("edTime") String edTime,
			@QueryParam("infoType") String infoType,
			@QueryParam("source") String source,
			@QueryParam("action") String action,
			@QueryParam("note") String note);

	@GET
	@Path("/folder")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public abstract List<FolderInfo> getFolder(
			@QueryParam("path") @DefaultValue("") String path);

	@GET
	@Path("/service")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public abstract List<ServiceInfo> getServiceInfo(
			@QueryParam("filter") @DefaultValue("") String filter);

	@POST
	@Path("/service/control")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public abstract Response ControlService(ControlService sc);

	/**
	 * servicesName may list several services separated by commas, and each one gets the same
	 * command with no arguments.
	 */
	@GET
	@Path("/service/control")
	@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public abstract Response ControlServiceGet(
			@QueryParam("command") String command,
			@QueryParam("servicesName") String servicesName);

	/**
	 * The raw request body is taken as the jar's bytes, and the file name comes from the path.
	 */
	@POST
	@Path("/service/deploy/{jarFileName}")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public abstract Response deployService(
			@PathParam("jarFileName") String jarFileName, byte[] data);

	@POST
	@Path("/service/undeploy")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public abstract Response undeployService(UndeployService us);

	/**
	 * A missing mode parameter binds as 0, because JAX-RS gives primitive query parameters their
	 * default value.
	 */
	@GET
	@Path("/service/undeploy")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public abstract Response undeployServiceGet(
			@QueryParam("jarFileName") String jarFileName,
			@QueryParam("mode") int mode);

	/**
	 * filter is an int here, defaulting to 0, unlike the string filters of the other reads.
	 */
	@GET
	@Path("/task")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public abstract TaskInfo getTaskInfo(@QueryParam("filter") @DefaultValue("0") int filter);

}
