/*
 * Publishes a service object as an Apache CXF JAX-RS endpoint at the address the base constructor
 * builds.
 */
package com.zenbetia.se.factory;

import com.zenbetia.se.core.Server;

import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;

public class RestServerFactory extends ServerFactory {

	public RestServerFactory(Object obj, String tag, String pro, Server server) {
		// Runs first so the address exists before the bean uses it.
		super(server, pro, tag);

		JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
		factory.setServiceBean(obj);
		factory.setAddress(this.getAddress());
		factory.create();
	}
}
