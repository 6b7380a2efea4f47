package com.zenbetia.se.cls;

import com.zenbetia.se.cluster.ClusterManager;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;

/**
 * STAND-IN for the cls server, which is not part of this code: it answers
 * GET &lt;url&gt;/ServiceEngine/rest/cls/server/url with the best server of a
 * ClusterManager loaded from a cluster file, as ClusterServiceMonitor asks.
 * Start: ClsServer &lt;port&gt; &lt;cluster file&gt; (on this machine).
 */
@Path("/cls")
public class ClsServer {

	private final ClusterManager manager;

	public ClsServer(ClusterManager manager) {
		this.manager = manager;
	}

	@GET
	@Path("/server/url")
	@Produces(MediaType.APPLICATION_XML)
	public String getBestServerURL() {
		return manager.getBestServerURL();
	}

	/** publishes the answer at http://localhost:&lt;port&gt;/ServiceEngine/rest */
	public static org.apache.cxf.endpoint.Server start(int port, String clusterFile) {
		ClusterManager manager = new ClusterManager();
		manager.setConfigPath(clusterFile);
		manager.start();
		JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
		factory.setServiceBean(new ClsServer(manager));
		factory.setAddress("http://localhost:" + port + "/ServiceEngine/rest");
		return factory.create();
	}

	public static void main(String[] args) {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("cls server at http://localhost:" + args[0] + "/ServiceEngine/rest/cls/server/url");
	}
}
