/*
 * Drives the bare engine, without the management service, through Server's public methods and
 * through HTTP, SOAP and local calls made via the harness. Each test deploys jars built from test
 * resources, and the @After hook clears the token service and undeploys every jar still listed, so
 * the next test starts with no services. The static server reference is shared by all tests.
 * Deployment and its refusals, per-map services, service and item control, task-pool counting and
 * overflow, token checks, parameter monitoring, background jobs, factory endpoints, restart and
 * extra jars are each checked.
 */
package com.zenbetia.se.core;

import static org.junit.Assert.*;

import com.zenbetia.se.EngineHarness;
import com.zenbetia.se.EngineHarness.Answer;
import com.zenbetia.se.Interceptor.TaskInvoker;
import com.zenbetia.se.factory.RestServerFactory;
import com.zenbetia.se.factory.SoapServerFactory;
import com.zenbetia.se.sample.SampleRest;
import com.zenbetia.se.token.ITokenService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.apache.cxf.BusFactory;
import org.apache.cxf.jaxws.JaxWsClientFactoryBean;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The engine's jobs, through Server's public calls behind the licence. */
public class EngineIT {

	private static EngineHarness harness;
	private static Server server;

	@BeforeClass
	public static void start() throws Exception {
		harness = new EngineHarness();
		server = harness.engine();
	}

	@AfterClass
	public static void stop() throws Exception {
		harness.stop();
	}

	@After
	public void undeploy() {
		// The token service is dropped so the next test's calls are not checked.
		server.setTokenService(null);
		// Jar names are gathered into an array before any undeploy, so removing services does not
		// disturb the list being read; distinct keeps a jar that yields several services, such as
		// the per-map jar, from being undeployed twice.
		for (Object jar : server.getServices().stream().map(ServiceInfo::getJarFileName).distinct().toArray()) {
			server.undeployWebService((String) jar, 0);
		}
	}

	private static Answer get(String path) throws Exception {
		return harness.call("GET", path, "*/*");
	}

	/**
	 * Builds a SOAP 1.1 request for hello by hand; arg0 is the default JAX-WS name for the first
	 * parameter.
	 */
	private static String soapHello(String address, String who) throws Exception {
		String envelope = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<ns:hello xmlns:ns=\"http://sample.se.zenbetia.com/\"><arg0>" + who + "</arg0></ns:hello></soap:Body></soap:Envelope>";
		return harness.call("POST", address, "*/*", "text/xml", envelope.getBytes("UTF-8")).body;
	}

	@Test
	public void serviceJarIsDeployedAndItsEndpointsAnswer() throws Exception {
		// Both the REST and the SOAP endpoint of the sample jar answer right after deployment.
		assertTrue(server.deployWebService(EngineHarness.jar("sample"), "sample.jar"));
		assertTrue(new File(harness.home, "WEB-INF/services/sample.jar").exists());
		assertEquals("sample says hello to you", get("/rest/sample/hello?who=you").body);
		assertTrue(soapHello("/soap/sample", "you").contains("<return>sample says hello to you</return>"));

		ServiceInfo info = server.getServiceInfo("sampleService");
		assertEquals("sample.jar", info.getJarFileName());
		assertEquals(ServiceItem.STARTED, info.getStatus());
		assertTrue(info.getMethods().contains("hello"));
		ServiceItem rest = info.getServiceItem("{SampleRest}{/rest/sample}{http}{REST}");
		assertEquals("/rest/sample", rest.getAddress());
		// The endpoint's invoker is a TaskInvoker rather than the plain one.
		assertTrue(rest.getCxfserver().getEndpoint().getService().getInvoker() instanceof TaskInvoker);
		assertEquals("SOAP", info.getServiceItem("{SampleSoap}{/soap/sample}{http}{SOAP}").getStyle());
	}

	@Test
	public void deploymentRefusesJarsThatAreNoServiceLeaveTheFolderOrNeedALicence() throws Exception {
		// A jar holding only a text file describes no service, so it is refused.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes)) {
			jar.putNextEntry(new JarEntry("readme.txt"));
		}
		assertFalse(server.deployWebService(bytes.toByteArray(), "plain.jar"));
		// A name that climbs out of the services folder is refused, and nothing is written one
		// level up.
		assertFalse(server.deployWebService(EngineHarness.jar("sample"), "../x.jar"));
		assertFalse(new File(harness.home, "WEB-INF/x.jar").exists());
		// A jar that needs a licence is refused on this unlicensed engine; the log line is matched
		// exactly as the engine writes it.
		assertFalse(server.deployWebService(EngineHarness.jar("licensed"), "token.jar"));
		assertTrue(harness.log().contains("Service(token.jar) have not licnese"));
		// None of the three refused jars left a service behind.
		assertTrue(server.getServices().isEmpty());
	}

	@Test
	public void dynamicServiceIsDeployedOncePerEnabledMap() throws Exception {
		// Each .hmap file in data names a map; the map list must be read again before deployment
		// sees the new files.
		new File(harness.home, "data/a.hmap").createNewFile();
		new File(harness.home, "data/b.hmap").createNewFile();
		server.getMapconf().read();
		// One deployment yields a service per map, each under /rest/<map>/sample.
		assertTrue(server.deployWebService(EngineHarness.jar("mapsample"), "maps.jar"));
		assertEquals("a says hello to you", get("/rest/a/sample/hello?who=you").body);
		assertEquals("b says hello to you", get("/rest/b/sample/hello?who=you").body);

		// A map can also be added by name alone, without a file.
		assertTrue(server.deployMapService("c", "maps.jar"));
		assertEquals("c says hello to you", get("/rest/c/sample/hello?who=you").body);
		new File(harness.home, "data/a.hmap").delete();
		new File(harness.home, "data/b.hmap").renameTo(new File(harness.home, "data/d.hmap"));
		server.getMapconf().read();
		// Deploying by jar name alone after the list is reread is expected to add the d map.
		assertTrue(server.deployMapService("maps.jar"));
		assertEquals("d says hello to you", get("/rest/d/sample/hello?who=you").body);

		// Undeploying the jar removes every map service it produced, including c, which never had
		// a file.
		assertTrue(server.undeployWebService("maps.jar", 0));
		for (String map : new String[] { "b", "c", "d" }) assertEquals(404, get("/rest/" + map + "/sample/hello?who=you").status);
	}

	@Test
	public void dynamicServiceFilesAreCopiedWhole() throws Exception {
		File map = new File(harness.home, "data/big.hmap");
		map.createNewFile();
		server.getMapconf().read();
		// Seeded random bytes, base64-encoded inside an XML comment, make the REST descriptor
		// 200,000 characters longer (150,000 bytes become 200,000 characters), so it spans many
		// copy buffers; the endpoint only answers if the copy is whole.
		byte[] noise = new byte[150000];
		new java.util.Random(1).nextBytes(noise);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes)) {
			for (File f : new File(EngineIT.class.getResource("/mapsample").toURI()).listFiles()) {
				jar.putNextEntry(new JarEntry(f.getName()));
				jar.write(Files.readAllBytes(f.toPath()));
				if (f.getName().startsWith("Service-REST")) jar.write(("<!-- " + java.util.Base64.getEncoder().encodeToString(noise) + " -->").getBytes());
			}
		}
		try {
			assertTrue(server.deployWebService(bytes.toByteArray(), "big.jar"));
			assertEquals("big says hello to you", get("/rest/big/sample/hello?who=you").body);
		} finally {
			// The map is removed and the list reread even on failure, so later tests see no big
			// map.
			map.delete();
			server.getMapconf().read();
		}
	}

	@Test
	public void undeployTakesTheServiceAwayAndModeOneMarksTheJar() throws Exception {
		assertTrue(server.deployWebService(EngineHarness.jar("sample"), "sample.jar"));
		// Mode 1 leaves the jar renamed with a .undeploy suffix; a later mode 0 call fails since
		// nothing is deployed any more.
		assertTrue(server.undeployWebService("sample.jar", 1));
		assertEquals(404, get("/rest/sample/hello?who=you").status);
		assertNull(server.getServiceInfo("sampleService"));
		assertTrue(new File(harness.home, "WEB-INF/services/sample.jar.undeploy").exists());
		assertFalse(server.undeployWebService("sample.jar", 0));

		// the automatic deployment that would turn it into sample.jar.back stops at the licence
		server.restart();
		assertTrue(new File(harness.home, "WEB-INF/services/sample.jar.undeploy").exists());
		assertFalse(new File(harness.home, "WEB-INF/services/sample.jar.back").exists());
		// The shared reference is fetched from the harness again after the restart.
		server = harness.engine();
	}

	@Test
	public void servicesAndItemsAreStartedStoppedAndReloaded() throws Exception {
		assertTrue(server.deployWebService(EngineHarness.jar("sample"), "sample.jar"));
		// A stopped service reports STOPED and its endpoints answer 404 until it is started again.
		assertTrue(server.stopService("sampleService"));
		assertEquals(ServiceItem.STOPED, server.getServiceInfo("sampleService").getStatus());
		assertEquals(404, get("/rest/sample/hello?who=you").status);
		assertTrue(server.startService("sampleService"));
		assertEquals(200, get("/rest/sample/hello?who=you").status);
		assertTrue(server.reloadService("sampleService"));
		// Reloading keeps both items, REST and SOAP.
		assertEquals(2, server.getServiceInfo("sampleService").getServiceItemNum());

		// An item can be stopped by address alone while the SOAP item of the same service keeps
		// answering.
		assertTrue(server.stopServiceItemByAddr("sampleService", "/rest/sample"));
		assertEquals(404, get("/rest/sample/hello?who=you").status);
		assertTrue(soapHello("/soap/sample", "you").contains("hello to you"));
		assertTrue(server.startServiceItemByAddr("sampleService", "/rest/sample"));
		// Starting an item that is already running returns false.
		assertFalse(server.startServiceItemByAddr("sampleService", "/rest/sample"));
		assertEquals(200, get("/rest/sample/hello?who=you").status);
		assertTrue(server.stopServiceItem("sampleService", "{SampleSoap}{/soap/sample}{http}{SOAP}"));
		assertEquals(ServiceItem.STOPED, server.getServiceInfo("sampleService").getServiceItem("{SampleSoap}{/soap/sample}{http}{SOAP}").getStatus());
		assertFalse(server.stopService("nothing"));
	}

	@Test
	public void everyCallIsCountedTimedAndLogged() throws Exception {
		assertTrue(server.deployWebService(EngineHarness.jar("sample"), "sample.jar"));
		TaskPool pool = server.getTaskPool();
		// Counters are read first, so the checks hold whatever earlier tests did.
		long done = pool.getCompleteTaskNum(), failed = pool.getExecptionTaskNum(), received = pool.getRequestReceivedNum();
		get("/rest/sample/sleep?ms=50");
		// An exception in the service becomes a 500 and is counted apart from completed tasks;
		// both calls count as received.
		assertEquals(500, get("/rest/sample/fail?who=you").status);
		assertEquals(done + 1, pool.getCompleteTaskNum());
		assertEquals(failed + 1, pool.getExecptionTaskNum());
		assertEquals(received + 2, pool.getRequestReceivedNum());
		// The 50 ms sleep sets a floor for the longest task time.
		assertTrue(pool.getMaxTaskTime() >= 50);
		String log = harness.log();
		// Each call logs the port, the full path with its /dcs prefix and the method in braces,
		// then an in line, then an out line whose time has at least two digits since the call took
		// 50 ms or more.
		assertTrue(log.contains("SampleRest /dcs/rest/sample/sleep{sleep}\n信息: in"));
		assertTrue(log.matches("(?s).*SampleRest /dcs/rest/sample/sleep\\{sleep\\}\n信息: out time:\\d{2,}ms.*"));
		assertTrue(log.contains("java.lang.IllegalStateException: failed for you"));
	}

	@Test
	public void fullTaskPoolTurnsCallsAway() throws Exception {
		assertTrue(server.deployWebService(EngineHarness.jar("sample"), "sample.jar"));
		TaskPool pool = server.getTaskPool();
		// One slot and a short wait between attempts, so a second call cannot get in while the
		// first sleeps.
		pool.setMaxTaskNum(1);
		pool.setSleepTime(100);
		long rejected = pool.getRequestRejectNum();
		try {
			// The 1500 ms call runs on another thread and holds the only slot.
			CompletableFuture<Answer> busy = CompletableFuture.supplyAsync(() -> {
				try {
					return get("/rest/sample/sleep?ms=1500");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			while (pool.getCurrentTaskNum() == 0) Thread.sleep(10);
			// The turned-away call gets 503, raises the reject counter by one and logs an overflow
			// line.
			assertEquals(503, get("/rest/sample/hello?who=you").status);
			assertEquals(rejected + 1, pool.getRequestRejectNum());
			assertTrue(harness.log().contains("TaskPool Overflow,Server Too Busy!"));
			// The first call still completes normally.
			assertEquals("slept", busy.get().body);
		} finally {
			// The limit is restored even when an assertion fails, since the pool is shared.
			pool.setMaxTaskNum(1000);
		}
	}

	/**
	 * Accepts only the token good, and only when the key contains the sample's REST path.
	 */
	public static class Tokens implements ITokenService {
		public boolean verifyToken(String token, String key) {
			return token.equals("good") && key.contains("/dcs/rest/sample/");
		}

		public String makeToken(String data, String ip, String key, int expires) {
			return "good";
		}

		public boolean isEnable() {
			return true;
		}
	}

	@Test
	public void restCallsNeedAGoodTokenOnceATokenServiceIsHandedIn() throws Exception {
		assertTrue(server.deployWebService(EngineHarness.jar("sample"), "sample.jar"));
		// Once a token service is set, REST calls are checked and each failure answers 401 with
		// its reason in the body.
		server.setTokenService(new Tokens());
		Answer none = get("/rest/sample/hello?who=you");
		assertEquals(401, none.status);
		assertTrue(none.body.contains("token is null."));
		Answer bad = get("/rest/sample/hello?who=you&token=bad");
		assertEquals(401, bad.status);
		assertTrue(bad.body.contains("Token is not verified or expired."));
		assertEquals("sample says hello to you", get("/rest/sample/hello?who=you&token=good").body);
		// A call with no query parameters is checked too.
		assertEquals(401, get("/rest/sample/name").status);
		assertEquals("sample", get("/rest/sample/name?token=good").body);
		// The SOAP endpoint still answers without a token.
		assertTrue(soapHello("/soap/sample", "you").contains("hello to you"));
	}

	@Test
	public void monitoredRestParametersAreCounted() throws Exception {
		assertTrue(server.deployWebService(EngineHarness.jar("sample"), "sample.jar"));
		// Watches the parameter who on the SampleRest port; counts are kept per distinct value, so
		// x reaches 2 and y 1.
		server.getServiceParamMonitor().AppendMonitorParams("SampleRest", "who");
		get("/rest/sample/hello?who=x");
		get("/rest/sample/hello?who=x");
		get("/rest/sample/hello?who=y");
		assertEquals(Long.valueOf(2), server.getServiceParamMonitor().getValueCounts("SampleRest", "who").get("x"));
		assertEquals(Long.valueOf(1), server.getServiceParamMonitor().getValueCounts("SampleRest", "who").get("y"));
		assertNotNull(server.getServiceParamMonitor().getValueTimes("SampleRest", "who").get("y"));
	}

	@Test
	public void backgroundJobRunsAtItsInterval() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		// One-slot array so the anonymous job can hand back the logger it is given.
		Logger[] given = new Logger[1];
		server.getServerJobManage().Append(new IServerJob() {
			public String getName() { return "counter"; }
			public String getDescription() { return "counts"; }
			public String getSource() { return "test"; }
			public long getInterval() { return 1; }
			public void setLogger(Logger logger) { given[0] = logger; }
			public void run() { runs.incrementAndGet(); }
		});
		// Append hands the job its logger at once.
		assertNotNull(given[0]);
		// With an interval of 1, no run is expected in the first 29 s and at least two by 32.5 s.
		Thread.sleep(29000);
		assertEquals(0, runs.get());
		Thread.sleep(3500);
		assertTrue(runs.get() >= 2);
		// After removeAll no run is expected in the next 2.5 s.
		server.getServerJobManage().removeAll();
		int ran = runs.get();
		Thread.sleep(2500);
		assertEquals(ran, runs.get());
	}

	@Test
	public void factoriesPublishAtTheConfiguredPort() throws Exception {
		// The factories publish on the thread's default bus, so the engine's bus is set for them
		// and the process default is put back afterwards.
		BusFactory.setThreadDefaultBus(harness.engineBus());
		try {
			new SoapServerFactory(new SampleRest(), "soap/made", "http", server);
			new RestServerFactory(new SampleRest(), "rest/made", "http", server);
			new SoapServerFactory(new SampleRest(), "soap/made", "local", server);
		} finally {
			BusFactory.setThreadDefaultBus(BusFactory.getDefaultBus());
		}
		// Factory endpoints listen on the harness factory port under /dcs.
		String base = "http://localhost:" + harness.factoryPort + "/dcs";
		long received = server.getTaskPool().getRequestReceivedNum();
		assertEquals("sample says hello to you", get(base + "/rest/made/hello?who=you").body);
		assertTrue(soapHello(base + "/soap/made", "you").contains("hello to you"));
		JaxWsClientFactoryBean local = new JaxWsClientFactoryBean();
		local.setBus(harness.engineBus());
		local.setServiceClass(SampleRest.class);
		local.setAddress("local:///dcs/soap/made");
		assertEquals("sample says hello to you", local.create().invoke("hello", "you")[0]);
		// The task pool counts each of the three calls, so factory endpoints share it with
		// deployed services.
		assertEquals(received + 3, server.getTaskPool().getRequestReceivedNum());
	}

	@Test
	public void restartReadsTheSettingsAgain() throws Exception {
		// The start time and the number of licence errors so far, to show a restart happened.
		Calendar started = server.getStartTime();
		int refused = harness.log().split("CityServer License Error").length;
		File conf = new File(harness.home, "conf/SERVER-CONFIG.xml");
		// Every <value>1000</value> becomes 77 and two keys are renamed, so the pool limit reads
		// 77 while sleep time and repeat count fall back to 1000 and 3.
		Files.write(conf.toPath(), new String(Files.readAllBytes(conf.toPath()), "UTF-8")
				.replace("<value>1000</value>", "<value>77</value>").replace("TASKPOOL_SLEEPTIME", "SLEEPTIME")
				.replace("TASKPOOL_REPEATCOUNT", "REPEATCOUNT").getBytes("UTF-8"));
		// A short pause so the new start time is strictly later.
		Thread.sleep(10);
		server.restart();
		assertTrue(server.getStartTime().after(started));
		assertEquals(77, server.getTaskPool().getMaxTaskNum());
		assertEquals(1000, server.getTaskPool().getSleepTime());
		assertEquals(3, server.getTaskPool().getRepeatCount());
		// split gives one piece more than there are matches, so one more piece means the restart
		// logged exactly one more licence error.
		assertEquals(refused + 1, harness.log().split("CityServer License Error").length);
	}

	@Test
	public void jarOutsideTheClasspathIsLoadedAtRunTime() throws Exception {
		// Compiles a class with the system compiler, which needs a JDK, and packs it into
		// lib/extra.jar outside the classpath.
		File src = Files.createTempDirectory("lib").toFile();
		Files.write(new File(src, "Extra.java").toPath(), "package extra; public class Extra {}".getBytes());
		// run returns 0 on success and writes the class file beside its source.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, new File(src, "Extra.java").getPath()));
		File lib = new File(src, "lib");
		lib.mkdir();
		try (JarOutputStream jar = new JarOutputStream(new java.io.FileOutputStream(new File(lib, "extra.jar")))) {
			jar.putNextEntry(new JarEntry("extra/Extra.class"));
			jar.write(Files.readAllBytes(new File(src, "Extra.class").toPath()));
		}
		// The context loader is taken before loading, and the new class must then be visible
		// through it.
		ClassLoader webapp = Thread.currentThread().getContextClassLoader();
		assertTrue(server.loadCustomLib("extra.Extra", new File(lib, "extra.jar").getPath()));
		assertEquals("extra.Extra", Class.forName("extra.Extra", true, webapp).getName());
		// A jar that does not exist gives false.
		assertFalse(server.loadCustomLib("extra.Missing", new File(lib, "missing.jar").getPath()));
		// The same class loads when the folder is given instead of the jar.
		assertTrue(server.loadCustomLibs("extra.Extra", lib.getPath()));
	}
}
