/*
 * Implements the ServiceRest endpoints as thin adapters over one ServiceCore: each method turns
 * query, path, form or body input into the shapes ServiceCore expects and returns its result
 * either directly or wrapped in a 200 Response. The core must be injected through setCORE before
 * any request arrives, because every endpoint dereferences it. Most of the work is parameter
 * conversion for config updates posted as forms, for the two log reads, whose date, paging and
 * time-of-day strings become XML calendar fields, and for comma-separated service control.
 */
package com.zenbetia.se.cms;

import com.zenbetia.se.Serializable.ServerStatus;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class ServiceRestImpl implements ServiceRest{

	/**
	 * A single backend shared by all requests; it stays null until setCORE is called.
	 */
	private ServiceCore core;

	/**
	 * @return the core
	 */
	public ServiceCore getCORE() {
		return core;
	}

	/**
	 * @param core
	 *            the core to set
	 */
	public void setCORE(ServiceCore core) {
		this.core = core;
	}

	@GET
	@Path("/server/info")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public ServerInfo GetServerInfo(
			@QueryParam("filter") @DefaultValue("") String filter) {
		return core.GetServerInfo(filter);
	}

	@GET
	@Path("/server/status")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public ServerStatus GetServerStatus(
			@QueryParam("filter") @DefaultValue("") String filter) {
		return core.GetServerStatus(filter);
	}

	@GET
	@Path("/server/refresh")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public String refreshServer(
			@QueryParam("filter") @DefaultValue("") String filter) {
		return core.refreshServer(filter);
	}

	@GET
	@Path("/config")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public List<DCSConfigGroup> getConfig(
			@QueryParam("filter") @DefaultValue("") String filter,
			@QueryParam("brief") @DefaultValue("") String brief) {
		return core.getConfig(filter, brief);
	}

	@PUT
	@Path("/config")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public Response updateConfig(List<DCSConfigGroup> dcsConfigGroup) {
		return Response.ok(core.updateConfig(dcsConfigGroup)).build();
	}

	/**
	 * Builds one group from parallel lists. Names split on ';' drop trailing empty parts, while
	 * values split with limit -1 keep them, so names "a;b" with values "1;" give a=1 and b as an
	 * empty string. values needs at least as many parts as names, or values[i] throws. The
	 * response body is the core's result as a string.
	 */
	public Response updateConfigPost(String groupName, String configItemName,
			String configValue) {
		String[] itemNames = configItemName.split(";"), values = configValue
				.split(";", -1);
		List<DCSConfigGroup> dcsConfigGroup = new ArrayList<DCSConfigGroup>();
		DCSConfigGroup g = new DCSConfigGroup();
		g.name = groupName;
		for (int i = 0; i < itemNames.length; i++) {
			DCSConfigGroup.ConfigItem ci = new DCSConfigGroup.ConfigItem();
			ci.value = values[i];
			ci.name = itemNames[i];
			g.getConfigItem().add(ci);
		}
		dcsConfigGroup.add(g);
		return Response.ok(String.valueOf(core.updateConfig(dcsConfigGroup))).build();
	}

	@POST
	@Path("/config")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public Response addConfigGroup(DCSConfigGroup dcsConfigGroup) {
		return Response.ok(core.addConfigGroup(dcsConfigGroup)).build();
	}

	@DELETE
	@Path("/config/{grpname}")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public Response delConfigGroup(@PathParam("grpname") String grpname) {
		return Response.ok(core.delConfigGroup(grpname)).build();
	}

	@GET
	@Path("/log")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public LogList getLog(@QueryParam("date") @DefaultValue("-1") String date,
			@QueryParam("start") @DefaultValue("-1") String start,
			@QueryParam("step") @DefaultValue("20") String step) {
		LogQueryType in = new LogQueryType();
		try {
			// With the default "-1" the date stays unset; otherwise it must be in XML Schema
			// lexical form, and a malformed value makes newXMLGregorianCalendar throw
			// IllegalArgumentException, which is not caught here.
			if (!date.equals("-1"))
				in.setDate(DatatypeFactory.newInstance()
						.newXMLGregorianCalendar(date));
			// Integer.decode accepts signs and hex or octal prefixes, so "0x14" means 20; a
			// non-number throws NumberFormatException out of the method.
			in.startItem = Integer.decode(start);
			in.batchNum = Integer.decode(step);
		} catch (DatatypeConfigurationException e) {
			// A DatatypeFactory failure is only printed, so core.getLog still runs with whatever
			// fields were set before it.
			e.printStackTrace();
		}
		return core.getLog(in);
	}

	@GET
	@Path("/log/query")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public LogListEx queryLog(@QueryParam("date") @DefaultValue("-1") String date,
			@QueryParam("start") @DefaultValue("-1") String start,
			@QueryParam("step") @DefaultValue("20") String step,
			@QueryParam("stTime") String stTime,
			@QueryParam("edTime") String edTime,
			@QueryParam("infoType") String infoType,
			@QueryParam("source") String source,
			@QueryParam("action") String action,
			@QueryParam("note") String note) {
		LogQueryTypeEx in = new LogQueryTypeEx();
		try {
			// Unlike getLog, a missing date defaults to today in the JVM's default time zone,
			// because the time filters below copy year, month and day from in.getDate().
			if (!date.equals("-1"))
				in.setDate(DatatypeFactory.newInstance()
						.newXMLGregorianCalendar(date));
			else {
				XMLGregorianCalendar cc = DatatypeFactory.newInstance()
						.newXMLGregorianCalendar();
				Calendar cal = Calendar.getInstance();
				cc.setYear(cal.get(Calendar.YEAR));
				// Calendar months are 0-based, XMLGregorianCalendar months 1-based
				cc.setMonth(cal.get(Calendar.MONTH) + 1);
				cc.setDay(cal.get(Calendar.DATE));
				in.setDate(cc);
			}
			in.startItem = Integer.decode(start);
			in.batchNum = Integer.decode(step);
			
			if(stTime!=null&&!stTime.isEmpty()){
				// Times are parsed with the default locale's medium time style, which includes
				// hour, minute and second; the date part of the parsed Date is dropped and
				// replaced with the query's date.
				DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
				Date dd = df.parse(stTime);
				Calendar cal = Calendar.getInstance();
				cal.setTime(dd);
				XMLGregorianCalendar cc = DatatypeFactory.newInstance().newXMLGregorianCalendar();
				cc.setYear(in.getDate().getYear());
				cc.setMonth(in.getDate().getMonth());
				cc.setDay(in.getDate().getDay());
				
				// HOUR_OF_DAY runs from 0 to 23, so an afternoon time such as 3:15:20 PM becomes
				// hour 15.
				cc.setHour(cal.get(Calendar.HOUR_OF_DAY));
				cc.setMinute(cal.get(Calendar.MINUTE));
				cc.setSecond(cal.get(Calendar.SECOND));
				in.setStTime(cc);
			}
			
			// The same conversion as for stTime, giving the end of the time window on the same
			// day.
			if(edTime!=null&&!edTime.isEmpty()){
				DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
				Date dd = df.parse(edTime);
				Calendar cal = Calendar.getInstance();
				cal.setTime(dd);
				XMLGregorianCalendar cc = DatatypeFactory.newInstance().newXMLGregorianCalendar();
				cc.setYear(in.getDate().getYear());
				cc.setMonth(in.getDate().getMonth());
				cc.setDay(in.getDate().getDay());
				
				cc.setHour(cal.get(Calendar.HOUR_OF_DAY));
				cc.setMinute(cal.get(Calendar.MINUTE));
				cc.setSecond(cal.get(Calendar.SECOND));
				in.setEdTime(cc);
			}
			
			// The text filters are copied as received, null when the query parameter is absent.
			in.infoType = infoType;
			in.action = action;
			in.source = source;
			in.note = note;
		} catch (DatatypeConfigurationException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
			// A time string that does not match the expected format is reported to the client as
			// 400 Bad Request instead of being ignored.
			throw new WebApplicationException(e, Response.Status.BAD_REQUEST);
		}
		return core.queryLog(in);
	}

	@GET
	@Path("/folder")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public List<FolderInfo> getFolder(
			@QueryParam("path") @DefaultValue("") String path) {
		return core.getFolder(path);
	}

	@GET
	@Path("/service")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public List<ServiceInfo> getServiceInfo(
			@QueryParam("filter") @DefaultValue("") String filter) {
		return core.getServiceInfo(filter);
	}

	@POST
	@Path("/service/control")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public Response ControlService(ControlService sc) {
		return Response.ok(
				core.ControlService(sc.name, sc.control, sc.getArgs()))
				.build();
	}

	@GET
	@Path("/service/control")
	@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public Response ControlServiceGet(
			@QueryParam("command") String command,
			@QueryParam("servicesName") String servicesName) {
		String r = "";
		// Each comma-separated name is controlled in turn with the same command and an empty
		// argument list, and the results are joined with commas in the same order, so "a,b" gives
		// "resultA,resultB". servicesName must be present, because split is called on it.
		for (String t : servicesName.split(",")) {
			r += (r.isEmpty() ? "" : ",") + core.ControlService(t, command, new ArrayList<ControlService.Args>());
		}
		return Response.ok(r).build();
	}

	@POST
	@Path("/service/deploy/{jarFileName}")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public Response deployService(@PathParam("jarFileName") String jarFileName,
			byte[] jarBytes) {
		// The core takes the bytes first and the file name second, the reverse of this method's
		// parameter order.
		return Response.ok(core.deployService(jarBytes, jarFileName)).build();
	}

	@POST
	@Path("/service/undeploy")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public Response undeployService(UndeployService us) {
		// POST and GET undeploy reach the same core call; this one reads jarFileName and mode from
		// the body.
		return Response.ok(core.undeployService(us.jarFileName, us.mode)).build();
	}
	@GET
	@Path("/service/undeploy")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public Response undeployServiceGet(
			@QueryParam("jarFileName") String jarFileName, @QueryParam("mode") int mode) {
		return Response.ok(core.undeployService(jarFileName, mode)).build();
	}

	@GET
	@Path("/task")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public TaskInfo getTaskInfo(
			@QueryParam("filter") @DefaultValue("0") int filter) {
		return core.getTaskInfo(filter);
	}

}
