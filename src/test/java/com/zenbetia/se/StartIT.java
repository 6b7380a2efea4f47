/*
 * Integration tests that start the built webapp through EngineHarness, where the log reports a
 * licence error. They check the start's log lines, that no services are deployed, that the CMS can
 * be deployed explicitly, and that a refresh restarts the engine. Each test builds its own
 * harness, and the @After method stops it.
 */
package com.zenbetia.se;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class StartIT {

	private EngineHarness harness;

	@After
	public void stop() throws Exception {
		harness.stop();
	}

	@Test
	public void startStopsAtTheLicenceAndDeploysNothing() throws Exception {
		harness = new EngineHarness();
		String log = harness.log();
		assertTrue(log.contains("CityServer Starting"));
		assertTrue(log.contains("CityServer License Error"));
		assertTrue(harness.engine().getServices().isEmpty());
		EngineHarness.Answer list = harness.call("GET", "/", null);
		assertEquals(200, list.status);
		assertTrue(list.body.contains("No services have been found."));
	}

	@Test
	public void cmsDeploysBehindTheLicence() throws Exception {
		harness = new EngineHarness().withCms();
		EngineHarness.Answer info = harness.call("GET", "/rest/cms/server/info", "application/xml");
		assertEquals(200, info.status);
		assertTrue(info.body.contains("<ServerInfo>"));
		assertTrue(harness.call("GET", "/soap/cms?wsdl", null).body.contains("ControlManageService"));
	}

	@Test
	public void cmsRefreshRestartsTheEngine() throws Exception {
		harness = new EngineHarness().withCms();
		java.util.Calendar started = harness.engine().getStartTime();
		assertEquals("OK", harness.call("GET", "/rest/cms/server/refresh", "application/xml").body);
		// Polls up to 50 times at 100 ms, about 5 s, until the licence error appears twice.
		// Splitting around two occurrences gives three pieces when text follows the last one.
		for (int i = 0; i < 50 && harness.log().split("CityServer License Error").length < 3; i++) Thread.sleep(100);
		// Occurrences are counted as pieces minus one, so two starts are expected: the first start
		// and the one after the refresh.
		assertEquals(2, harness.log().split("CityServer Starting").length - 1);
		assertTrue(harness.engine().getStartTime().after(started));
		// The restarted engine has no CMS again, so its REST route answers 404.
		assertEquals(404, harness.call("GET", "/rest/cms/server/info", "application/xml").status);
	}
}
