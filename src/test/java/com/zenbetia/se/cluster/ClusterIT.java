/*
 * Integration tests for the cluster library, run against one engine started by EngineHarness with
 * its CMS and against a port where nothing listens. The @BeforeClass method saves a shared cluster
 * file naming both servers, two weighted counters, interval 1 and the switch on. Each test reads
 * that file through its own ClusterManager or through a cls server. The tests check the file round
 * trip, that monitoring picks the live engine, and that the interceptor moves a call addressed to
 * the dead engine to the live one.
 */
package com.zenbetia.se.cluster;

import static org.junit.Assert.*;

import com.zenbetia.se.EngineHarness;
import com.zenbetia.se.cls.ClsServer;
import com.zenbetia.se.cms.CmService;
import com.zenbetia.se.cms.ServiceSoap;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.xml.ws.BindingProvider;

import org.apache.cxf.frontend.ClientProxy;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The cluster library against the harness's engine (its CMS deployed) and an address where nothing listens. */
public class ClusterIT {

	private static EngineHarness harness;
	private static String live;
	/**
	 * A port found free by opening and closing a socket, so nothing is expected to listen there.
	 */
	private static String dead;
	private static String clusterFile;

	@BeforeClass
	public static void start() throws Exception {
		harness = new EngineHarness().withCms();
		live = "http://localhost:" + new URL(harness.url).getPort();
		dead = "http://localhost:" + EngineHarness.freePort();
		ClusterManager manager = new ClusterManager();
		clusterFile = Files.createTempDirectory("cluster") + File.separator + "cluster.xml";
		manager.setConfigPath(clusterFile);
		manager.apppendSEServer(server("dead", dead));
		manager.apppendSEServer(server("live", live));
		manager.apppendPerformanceCounter(counter("Task.Current.Number", "", 30));
		manager.apppendPerformanceCounter(counter("CPU.Payload.Average", "%", 50));
		manager.setInterval(1);
		manager.setMswitch(true);
		assertTrue(manager.saveConfig());
	}

	@AfterClass
	public static void stop() throws Exception {
		harness.stop();
	}

	private static SEServerInfo server(String name, String url) throws Exception {
		SEServerInfo info = new SEServerInfo();
		info.setName(name);
		info.setDescription(name + " engine");
		info.setAddr("localhost");
		info.setPort(new URL(url).getPort());
		return info;
	}

	private static SEPerformanceCounter counter(String name, String unit, int weight) {
		SEPerformanceCounter counter = new SEPerformanceCounter();
		counter.setName(name);
		counter.setBrief(name);
		// The category is the text before the first dot, e.g. CPU for CPU.Payload.Average. A name
		// without a dot makes indexOf return -1, and substring then throws.
		counter.setCategory(name.substring(0, name.indexOf('.')));
		counter.setUnit(unit);
		counter.setLoadWeight(weight);
		return counter;
	}

	private static ClusterManager monitored() throws Exception {
		ClusterManager manager = new ClusterManager();
		manager.setConfigPath(clusterFile);
		manager.start();
		// Waits up to 100 polls of 100 ms, about 10 s, for the live engine to report OK, then
		// returns the manager whether or not it did.
		for (int i = 0; i < 100 && manager.getSEServerStatus("live").getStatus() != "OK"; i++) Thread.sleep(100);
		return manager;
	}

	/** the CMS client addressed to the engine where nothing listens */
	private static ServiceSoap cmsAtTheDeadEngine(ClientClusterInterceptor cluster) throws Exception {
		// The WSDL is fetched from the live engine, since the dead address cannot serve it; the
		// endpoint is moved to the dead address only afterwards.
		ServiceSoap cms = new CmService(new URL(harness.url + "/soap/cms?wsdl")).getCmsSOAP();
		((BindingProvider) cms).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, dead + "/dcs/soap/cms");
		// The endpoint info is also pointed at the dead address, so a test can later read the
		// interceptor's change from it.
		ClientProxy.getClient(cms).getEndpoint().getEndpointInfo().setAddress(dead + "/dcs/soap/cms");
		ClientProxy.getClient(cms).getOutInterceptors().add(cluster);
		return cms;
	}

	@Test
	public void clusterFileIsWrittenReadChangedAndSavedAgain() throws Exception {
		String path = Files.createTempDirectory("cluster") + File.separator + "own.xml";
		// The test works on a copy, so its changes leave the shared file untouched for the other
		// tests.
		Files.copy(new File(clusterFile).toPath(), new File(path).toPath());
		assertTrue(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8").contains("<DCServer name=\"live\">"));
		ClusterManager read = new ClusterManager();
		read.setConfigPath(path);
		assertEquals(2, read.getSEServerInfos().size());
		assertEquals(1, read.getInterval());
		assertTrue(read.isMswitch());
		assertEquals(2, read.getPerformanceCounters().size());
		// Reading the file starts no monitoring, so the status is still UNKNOWN.
		assertEquals("UNKNOWN", read.getSEServerStatus("live").getStatus());

		SEServerInfo moved = server("live", "http://localhost:9");
		moved.setCapacity(5);
		// The update matches on the name live, setting its port to 9 and its capacity to 5.
		assertTrue(read.updateSEServer(moved));
		assertTrue(read.removeSEServer("dead"));
		assertTrue(read.apppendSEServer(server("other", "http://localhost:7")));
		read.removePerformanceCounter("Task.Current.Number");
		assertTrue(read.saveConfig());

		ClusterManager again = new ClusterManager();
		again.setConfigPath(path);
		assertEquals(2, again.getSEServerInfos().size());
		assertNull(again.getSEServerStatus("dead"));
		assertEquals(5, getServer(again, "live").getCapacity());
		assertEquals(7, getServer(again, "other").getPort());
		assertEquals("CPU.Payload.Average", again.getPerformanceCounters().iterator().next().getName());
		assertEquals(1, again.getPerformanceCounters().size());
	}

	private static SEServerInfo getServer(ClusterManager manager, String name) {
		return manager.getSEServerInfos().stream().filter(s -> s.getName().equals(name)).findFirst().get();
	}

	@Test
	public void bestServerIsTheLiveEngine() throws Exception {
		assertFalse(new SEServerStatus().isTimeLapse(1));
		ClusterManager manager;
		harness.engine().getTaskPool().setMaxTaskNum(4);
		try {
			manager = monitored();
			// the status call itself runs in the pool: fewer tasks than the pool's maximum lower the gene
			int gene = manager.getSEServerStatus("live").getGene();
			assertTrue(gene > 0 && gene < 30);
		} finally {
			// The maximum is restored to 1000, the value the interceptor tests expect back for
			// task.pool.max.
			harness.engine().getTaskPool().setMaxTaskNum(1000);
		}
		assertEquals(live, manager.getBestServerURL());
		assertEquals("OK", manager.getSEServerStatus("live").getStatus());
		// Connecting to the dead engine is refused, so it is marked REFUSED and the live engine is
		// chosen.
		assertEquals("REFUSED", manager.getSEServerStatus("dead").getStatus());
		manager.stop();
		assertNull(manager.getBestServerURL());
	}

	@Test
	public void interceptorSendsTheCallToTheBestEngine() throws Exception {
		ClientClusterInterceptor cluster = new ClientClusterInterceptor();
		cluster.setClusterManager(monitored());
		ServiceSoap cms = cmsAtTheDeadEngine(cluster);
		// The call was addressed to the dead engine, so getting the live engine's 1000 back shows
		// the interceptor redirected it.
		assertEquals("1000", cms.getServerStatus("task.pool.max").getStatusItem().get(0).getValue());
		assertEquals(live + "/dcs/soap/cms", ClientProxy.getClient(cms).getEndpoint().getEndpointInfo().getAddress());
	}

	@Test
	public void clsServerNamesTheBestEngine() throws Exception {
		int port = EngineHarness.freePort();
		org.apache.cxf.endpoint.Server cls = ClsServer.start(port, clusterFile);
		try {
			ClientClusterInterceptor cluster = new ClientClusterInterceptor();
			cluster.setBaseClsURL("http://localhost:" + port);
			ClusterServiceMonitor monitor = ClusterServiceMonitor.getInstance("http://localhost:" + port);
			// Polls up to 150 times at 100 ms, about 15 s, until the cls server reports the live
			// engine as best.
			for (int i = 0; i < 150 && !live.equals(monitor.getBestServerURL()); i++) Thread.sleep(100);
			assertEquals(live, monitor.getBestServerURL());
			ServiceSoap cms = cmsAtTheDeadEngine(cluster);
			assertEquals("1000", cms.getServerStatus("task.pool.max").getStatusItem().get(0).getValue());
			monitor.stopMonitor();
			// Setting the base URL after stopMonitor is expected to start the shared monitor
			// again, which bStart confirms.
			cluster.setBaseClsURL("http://localhost:" + port);
			assertTrue(monitor.bStart);
		} finally {
			cls.destroy();
		}
	}
}
