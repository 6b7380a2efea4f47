/*
 * Drives the control-and-management service end to end against one engine started for the whole
 * class with the management jar deployed. It reaches the service over REST in XML and JSON,
 * through a generated SOAP client, and over the engine's in-process local transport. The REST
 * helpers put /rest/cms in front of every path and fail on any status but 200, showing the body as
 * the failure message. The engine is shared, so each test that deploys the sample jar or adds a
 * config group removes it again at its end. Several assertions, such as a single deployed service,
 * depend on that.
 */
package com.zenbetia.se.cms;

import static org.junit.Assert.*;

import com.zenbetia.se.EngineHarness;
import com.zenbetia.se.EngineHarness.Answer;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Control Manage Service jobs over REST, JSON and SOAP, on the engine with cms.jar deployed. */
public class CmsIT {

	/**
	 * Media type asked for on REST reads; the same resources answer JSON when that is asked for
	 * instead, as the last test shows.
	 */
	private static final String XML = "application/xml";
	/**
	 * One engine is shared by every test, built before the first and stopped after the last, so
	 * state left by one test is seen by the next.
	 */
	private static EngineHarness harness;

	@BeforeClass
	public static void start() throws Exception {
		// The engine comes up with the management jar deployed; every /rest/cms and /soap/cms call
		// below needs it.
		harness = new EngineHarness().withCms();
	}

	@AfterClass
	public static void stop() throws Exception {
		harness.stop();
	}

	/**
	 * The body is passed as the assertion message, so a non-200 answer shows what the server said.
	 */
	private static String get(String path) throws Exception {
		Answer a = harness.call("GET", "/rest/cms" + path, XML);
		assertEquals(a.body, 200, a.status);
		return a.body;
	}

	/**
	 * Sends a UTF-8 body of the given content type, accepts any answer type, and demands 200 just
	 * as get does.
	 */
	private static String send(String method, String path, String type, String body) throws Exception {
		Answer a = harness.call(method, "/rest/cms" + path, "*/*", type, body.getBytes(StandardCharsets.UTF_8));
		assertEquals(a.body, 200, a.status);
		return a.body;
	}

	/**
	 * Reads a file under the engine's home folder, used to check that a change reached disk and
	 * not only memory.
	 */
	private static String file(String path) throws Exception {
		return new String(Files.readAllBytes(new File(harness.home, path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Without a filter every item comes back. The filter is a semicolon-separated list, and the
	 * lower-case terms os and java.home are expected to pick OS.Arch and Java.Home, so matching
	 * ignores case, while Server.Name and Java.Class.Path stay out.
	 */
	@Test
	public void serverInfoAnswersAllItemsOrTheFilteredOnes() throws Exception {
		assertTrue(get("/server/info").contains("<name>Server.Name</name><description>Product Name</description><value>CityServer</value>"));
		String some = get("/server/info?filter=os;java.home");
		assertTrue(some.contains("<name>OS.Arch</name>") && some.contains("<name>Java.Home</name>"));
		assertFalse(some.contains("Server.Name") || some.contains("Java.Class.Path"));
	}

	@Test
	public void serverStatusAnswersTheFilteredItems() throws Exception {
		// The task filter gives the pool limit, 1000 here, and none of the JVM memory items, which
		// need their own jvm filter.
		String task = get("/server/status?filter=task");
		assertTrue(task.contains("<name>Task.Pool.Max</name><description>Task Pool Max</description><value>1000</value>"));
		assertFalse(task.contains("JVM.Memory"));
		assertTrue(get("/server/status?filter=jvm").contains("JVM.Memory.Max"));
	}

	@Test
	public void configGroupsAreReadWithTheBriefAsked() throws Exception {
		String all = get("/config");
		assertTrue(all.contains("<name>SERVER-CONFIG</name>") && all.contains("<name>DCS-CONFIG</name>"));
		// brief=none gives only the group heads without any ConfigItem element; brief=all adds
		// each item's default value and type name.
		String one = get("/config?filter=SERVER-CONFIG&brief=none");
		assertTrue(one.contains("SERVER-CONFIG") && !one.contains("DCS-CONFIG") && !one.contains("ConfigItem"));
		assertTrue(get("/config?filter=SERVER-CONFIG&brief=all").contains("<defvalue>1000</defvalue><typename>Long</typename>"));
	}

	@Test
	public void configValuesAreUpdatedAndSaved() throws Exception {
		// A PUT of whole groups sets the named item values and writes the group file at once,
		// answering the text true.
		assertEquals("true", send("PUT", "/config", XML, "<DCSConfigGroups><DCSConfigGroup><name>SERVER-CONFIG</name>"
				+ "<ConfigItem><name>TASKPOOL_REPEATCOUNT</name><value>5</value></ConfigItem></DCSConfigGroup></DCSConfigGroups>"));
		assertTrue(file("conf/SERVER-CONFIG.xml").contains("<value>5</value>"));

		// The form variant splits names and values on semicolons and pairs them by position:
		// TASKPOOL_REPEATCOUNT gets 3 and TASKPOOL_SLEEPTIME gets 1.
		assertEquals("true", send("POST", "/config/update", "application/x-www-form-urlencoded",
				"groupName=SERVER-CONFIG&configItemName=TASKPOOL_REPEATCOUNT;TASKPOOL_SLEEPTIME&configValue=3;1"));
		assertTrue(get("/config?filter=SERVER-CONFIG").contains("<name>TASKPOOL_REPEATCOUNT</name><value>3</value>"));

		// an empty last value
		assertEquals("true", send("POST", "/config/update", "application/x-www-form-urlencoded",
				"groupName=SERVER-CONFIG&configItemName=TASKPOOL_REPEATCOUNT;SERVICE_DEPLOY_SOAP&configValue=3;"));
		assertTrue(get("/config?filter=SERVER-CONFIG").contains("<name>SERVICE_DEPLOY_SOAP</name><value></value>"));
		// Puts http,local back so the shared engine keeps that setting for the tests after this
		// one.
		send("POST", "/config/update", "application/x-www-form-urlencoded", "groupName=SERVER-CONFIG&configItemName=SERVICE_DEPLOY_SOAP&configValue=http,local");
	}

	@Test
	public void configGroupIsAddedAndDeleted() throws Exception {
		// Adding a group creates conf/<name>.xml; the item has a ComboBox style with one choice,
		// whose name and description must come back unchanged with brief=all.
		assertEquals("true", send("POST", "/config", XML, "<DCSConfigGroup><name>TEST-GROUP</name><brief>test</brief>"
				+ "<ConfigItem><name>SEX</name><value>1</value><typename>String</typename><length>1</length>"
				+ "<editable>1</editable><visible>1</visible><dispstyle>ComboBox</dispstyle>"
				+ "<selectdata><data><name>1</name><description>male</description></data></selectdata></ConfigItem></DCSConfigGroup>"));
		assertTrue(new File(harness.home, "conf/TEST-GROUP.xml").exists());
		assertTrue(get("/config?filter=TEST-GROUP&brief=all").contains("<data><name>1</name><description>male</description></data>"));

		// DELETE carries no body, so it goes through the harness directly; it must remove both the
		// file and the group from the list.
		assertEquals("true", harness.call("DELETE", "/rest/cms/config/TEST-GROUP", "*/*").body);
		assertFalse(new File(harness.home, "conf/TEST-GROUP.xml").exists());
		assertFalse(get("/config").contains("TEST-GROUP"));
	}

	@Test
	public void logPagesAreRead() throws Exception {
		get("/server/info");
		// Without start, step=2 is expected to give the newest two entries, which hold a request's
		// in line but not the startup line.
		String last = get("/log?step=2");
		assertTrue(last.contains("CityServer Starting") == false && last.contains("信息: in"));
		// With start=0 and today's date the first entry of today's log is read, which is the
		// startup entry.
		String first = get("/log?start=0&step=1&date=" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
		assertTrue(first.contains("com.zenbetia.se.core.Server initServer") && first.contains("信息: CityServer Starting"));
		// Splitting on the item tag gives one piece more than there are tags, so a single LogItem
		// leaves two pieces and one is taken off.
		assertEquals(1, first.split("<LogItem>").length - 1);
		// A start far past the end yields an empty page, not an error.
		assertFalse(get("/log?start=99999&step=2").contains("<LogItem>"));
	}

	@Test
	public void logIsQueriedByTypeSourceActionNoteAndTime() throws Exception {
		// The level name is not ASCII, so it is URL-encoded; level, action and note together
		// narrow the log to the one licence refusal written at startup.
		String licence = get("/log/query?infoType=" + java.net.URLEncoder.encode("严重", "UTF-8") + "&action=deployAll&note=License");
		assertTrue(licence.contains("<totalNum>1</totalNum>"));
		assertTrue(licence.contains("<source>com.zenbetia.se.core.ServiceDeployer</source><action>deployAll</action><note>CityServer License Error - -1</note>"));

		// Times use the default-locale medium time format; the window runs from ten minutes back
		// to two seconds ahead, so requests made by earlier tests fall inside it.
		java.text.DateFormat time = java.text.DateFormat.getTimeInstance(java.text.DateFormat.MEDIUM);
		String now = time.format(new java.util.Date(System.currentTimeMillis() + 2000));
		String then = time.format(new java.util.Date(System.currentTimeMillis() - 600000));
		String rows = get("/log/query?source=ServiceRestImpl&stTime=" + then + "&edTime=" + now);
		assertTrue(rows.contains("<source>ServiceRestImpl</source>") && !rows.contains("ServiceDeployer"));
		// A one-second window just after midnight is expected to hold nothing, giving a total of
		// 0.
		assertTrue(get("/log/query?stTime=00:00:00&edTime=00:00:01").contains("<totalNum>0</totalNum>"));
		// A start time that cannot be parsed is answered with 400, so this call goes around get,
		// which demands 200.
		assertEquals(400, harness.call("GET", "/rest/cms/log/query?source=ServiceRestImpl&stTime=noon&edTime=" + now, XML).status);
	}

	@Test
	public void folderListsTheCmsOperations() throws Exception {
		// The folder list names the management operations, one FolderInfo each.
		assertTrue(get("/folder").contains("<FolderInfo><name>GetServerInfo</name></FolderInfo>"));
	}

	@Test
	public void serviceInfoListsTheDeployedServices() throws Exception {
		String cms = get("/service?filter=cmService");
		assertTrue(cms.contains("<jarFileName>cms.jar</jarFileName>"));
		assertTrue(cms.contains("<svrItemID>{ServiceRestImpl}{/rest/cms}{http}{REST}</svrItemID>"));
		assertTrue(cms.contains("<address>local://cms</address>"));
		assertTrue(cms.contains("<method><name>GetLog</name></method>"));
	}

	@Test
	public void servicesAreControlled() throws Exception {
		// The sample jar is deployed through the engine itself, so only the control calls go
		// through REST.
		assertTrue(harness.engine().deployWebService(EngineHarness.jar("sample"), "sample.jar"));
		// STOP sent as an XML body turns every endpoint of the service off, so its REST address
		// answers 404.
		assertEquals("OK", send("POST", "/service/control", XML, "<ControlService><name>sampleService</name><control>STOP</control></ControlService>"));
		assertEquals(404, harness.call("GET", "/rest/sample/hello?who=a", null).status);
		// The same commands work as GET query parameters and answer the text OK.
		assertEquals("OK", get("/service/control?command=START&servicesName=sampleService"));
		assertEquals("sample says hello to a", harness.call("GET", "/rest/sample/hello?who=a", null).body);
		assertEquals("OK", get("/service/control?command=RELOAD&servicesName=sampleService"));
		// STOPITEM takes the item ID in args and stops only that endpoint, whose status is then
		// reported as STOPED, spelled as the engine writes it.
		assertEquals("OK", send("POST", "/service/control", XML, "<ControlService><name>sampleService</name><control>STOPITEM</control>"
				+ "<args><value>{SampleRest}{/rest/sample}{http}{REST}</value></args></ControlService>"));
		assertEquals(404, harness.call("GET", "/rest/sample/hello?who=a", null).status);
		assertTrue(get("/service?filter=sampleService").contains("<address>/rest/sample</address><portName>SampleRest</portName><protocol>http</protocol><status>STOPED</status>"));

		// Errors come back with status 200 and a message body, which is why get still passes:
		// unknown service, unknown command, and STOPITEM without an item ID.
		assertEquals("No Such Service!", get("/service/control?command=STOP&servicesName=nothing"));
		assertEquals("BAD CONTROL OPERATION!", get("/service/control?command=JUMP&servicesName=sampleService"));
		assertEquals("param error-no serviceItemID!", get("/service/control?command=STOPITEM&servicesName=sampleService"));
		// Undeploys so later tests start without the sample service.
		harness.engine().undeployWebService("sample.jar", 0);
	}

	@Test
	public void serviceJarIsDeployedFromTheUploadedBytes() throws Exception {
		// The jar name is the last path segment and the body carries the jar bytes; the jar lands
		// in WEB-INF/services and serves at once.
		Answer a = harness.call("POST", "/rest/cms/service/deploy/sample.jar", "*/*", XML, EngineHarness.jar("sample"));
		assertEquals("true", a.body);
		assertTrue(new File(harness.home, "WEB-INF/services/sample.jar").exists());
		assertEquals("sample says hello to b", harness.call("GET", "/rest/sample/hello?who=b", null).body);
		harness.engine().undeployWebService("sample.jar", 0);
	}

	@Test
	public void serviceJarIsUndeployed() throws Exception {
		assertTrue(harness.engine().deployWebService(EngineHarness.jar("sample"), "sample.jar"));
		// mode=1 undeploys and keeps the jar renamed with a .undeploy suffix, and the service info
		// is gone.
		assertEquals("true", harness.call("GET", "/rest/cms/service/undeploy?jarFileName=sample.jar&mode=1", "*/*").body);
		assertEquals(404, harness.call("GET", "/rest/sample/hello?who=c", null).status);
		assertTrue(new File(harness.home, "WEB-INF/services/sample.jar.undeploy").exists());
		assertNull(harness.engine().getServiceInfo("sampleService"));

		// Deploying with null bytes is expected to pick the marked jar back up and drop the
		// suffix.
		assertTrue(harness.engine().deployWebService(null, "sample.jar"));
		assertFalse(new File(harness.home, "WEB-INF/services/sample.jar.undeploy").exists());
		assertEquals("true", send("POST", "/service/undeploy", XML, "<UndeployService><jarFileName>sample.jar</jarFileName><mode>0</mode></UndeployService>"));
		// A second undeploy of a jar no longer deployed answers false.
		assertEquals("false", send("POST", "/service/undeploy", XML, "<UndeployService><jarFileName>sample.jar</jarFileName><mode>0</mode></UndeployService>"));
	}

	@Test
	public void taskInfoAnswersCurrentLongestWaitingAndRejectedTasks() throws Exception {
		// Filter 0 lists current tasks, which include this very getTaskInfo call; 1 is expected to
		// hold at least one item, while 2 and 3 are expected empty on this idle engine.
		assertTrue(get("/task?filter=0").contains("<taskName>getTaskInfo</taskName>"));
		assertTrue(get("/task?filter=1").contains("<InfoItem><taskID>"));
		assertEquals(0, get("/task?filter=2").split("<InfoItem>").length - 1);
		assertEquals(0, get("/task?filter=3").split("<InfoItem>").length - 1);
	}

	@Test
	public void soapOperationsAnswerThroughTheCmServiceClient() throws Exception {
		// The client classes match the WSDL published at /soap/cms; each call below is a SOAP
		// operation mirroring one REST resource.
		ServiceSoap cms = new CmService(new URL(harness.url + "/soap/cms?wsdl")).getCmsSOAP();
		// Four OS items, matching the filter behaviour checked over REST.
		assertEquals(4, cms.getServerInfo("os").getInfoItem().size());
		assertEquals("Task.Pool.Max", cms.getServerStatus("task.pool.max").getStatusItem().get(0).getName());
		assertEquals("SERVER-CONFIG", cms.getConfig("SERVER-CONFIG", "").get(0).getName());
		assertTrue(cms.getFolder("").size() > 0);
		// Only the management service is deployed here, since every test undeploys the sample jar
		// it put up.
		assertEquals(1, cms.getServiceInfo("").size());
		// The one current task is this call itself.
		assertEquals(1, cms.getTaskInfo(0).getInfoItem().size());
		LogQueryType page = new LogQueryType();
		page.setStartItem(0);
		page.setBatchNum(1);
		assertTrue(cms.getLog(page).getLogItem().get(0).contains("CityServer Starting"));
		LogQueryTypeEx query = new LogQueryTypeEx();
		query.setStartItem(-1);
		query.setBatchNum(5);
		query.setNote("License Error");
		// With the note filter, exactly one entry matches: the startup licence error.
		assertEquals(1, cms.queryLog(query).getLogItem().size());
		// An empty args list is enough for a command that names no item.
		assertEquals("No Such Service!", cms.controlService("nothing", "STOP", new ArrayList<ControlService.Args>()));

		DCSConfigGroup group = new DCSConfigGroup();
		group.setName("SOAP-GROUP");
		DCSConfigGroup.ConfigItem item = new DCSConfigGroup.ConfigItem();
		item.setName("X");
		item.setValue("1");
		item.setTypename("Long");
		item.setDispstyle("TextBox");
		item.setEditable("1");
		item.setVisible("1");
		// An empty Selectdata, since this item offers no choices.
		item.setSelectdata(new DCSConfigGroup.ConfigItem.Selectdata());
		group.getConfigItem().add(item);
		assertTrue(cms.addConfigGroup(group));
		// The same item object is changed and sent again as a one-group list; the new value must
		// reach the group file.
		item.setValue("2");
		assertTrue(cms.updateConfig(Arrays.asList(group)));
		assertTrue(file("conf/SOAP-GROUP.xml").contains("<value>2</value>"));
		assertTrue(cms.delConfigGroup("SOAP-GROUP"));

		// Deploys from raw bytes over SOAP and stops only the REST item; the jar stays deployed
		// until undeployService removes it.
		assertTrue(cms.deployService(EngineHarness.jar("sample"), "sample.jar"));
		List<ControlService.Args> args = new ArrayList<ControlService.Args>();
		args.add(new ControlService.Args());
		args.get(0).value = "{SampleRest}{/rest/sample}{http}{REST}";
		assertEquals("OK", cms.controlService("sampleService", "STOPITEM", args));
		assertEquals(404, harness.call("GET", "/rest/sample/hello?who=d", null).status);
		assertTrue(cms.undeployService("sample.jar", 0));
	}

	@Test
	public void cmsAnswersOverTheLocalTransportInTheEngine() throws Exception {
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setBus(harness.engineBus());
		factory.setServiceClass(ServiceSoap.class);
		factory.setAddress("local://cms");
		ServiceSoap cms = (ServiceSoap) factory.create();
		assertEquals("Task.Pool.Max", cms.getServerStatus("task.pool.max").getStatusItem().get(0).getName());
	}

	@Test
	public void restAnswersJsonWhenAsked() throws Exception {
		// Asking for JSON gives a JSON body whose root key is the XML root element's name, and the
		// answer type says so.
		Answer a = harness.call("GET", "/rest/cms/server/info?filter=os.name", "application/json");
		assertEquals("application/json", a.type);
		assertTrue(a.body.startsWith("{\"ServerInfo\":{\"description\":\"Server Info\""));
		// With brief=none each group shrinks to its name and brief.
		assertTrue(harness.call("GET", "/rest/cms/config?brief=none", "application/json").body
				.contains("{\"name\":\"SERVER-CONFIG\",\"brief\":\"Server Config\"}"));
	}
}
