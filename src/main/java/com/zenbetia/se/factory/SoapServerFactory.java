/*
 * Publishes a service object as a CXF JAX-WS (SOAP) endpoint at the address the base constructor
 * builds.
 */
package com.zenbetia.se.factory;

import com.zenbetia.se.core.Server;

import org.apache.cxf.jaxws.JaxWsServerFactoryBean;

public class SoapServerFactory extends ServerFactory {

	public SoapServerFactory(Object obj, String tag, String pro, Server server) {
		super(server, pro, tag);
		JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
		factory.setServiceBean(obj);
		factory.setAddress(this.getAddress());
		// Creates and starts the server at that address.
		factory.create();
	}

}
