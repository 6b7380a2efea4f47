/*
 * A minimal IService for tests: it reports fixed name, brief and description strings, ignores the
 * server and servlet context it is given, returns null for config groups and has nothing to clear.
 */
package com.zenbetia.se.sample;

import com.zenbetia.se.core.ConfigGroup;
import com.zenbetia.se.core.IService;
import com.zenbetia.se.core.Server;

import java.util.Collection;

import javax.servlet.ServletContext;

/** The IService bean of the sample service jar the tests deploy. */
public class SampleService implements IService {
	public void setServer(Server server) {
	}

	public void setServletContext(ServletContext context) {
	}

	public Collection<ConfigGroup> getConfigGroup() {
		return null;
	}

	public String getServiceName() {
		return "sampleService";
	}

	public String getServiceBrief() {
		return "Sample";
	}

	public String getServiceDescription() {
		return "Sample Service";
	}

	public void clear() {
	}
}
