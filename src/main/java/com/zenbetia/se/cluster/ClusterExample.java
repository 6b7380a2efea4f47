package com.zenbetia.se.cluster;

import com.zenbetia.se.cms.CmService;
import com.zenbetia.se.cms.ServiceSoap;

import java.net.URL;

import javax.xml.ws.BindingProvider;

import org.apache.cxf.frontend.ClientProxy;

/**
 * Example: calls an engine's CMS through ClientClusterInterceptor and a ClusterManager
 * configured from a cluster file, and prints which engine answered.
 * Run: ClusterExample &lt;cluster file&gt;
 */
public class ClusterExample {

	public static void main(String[] args) throws Exception {
		ClusterManager manager = new ClusterManager();
		manager.setConfigPath(args[0]);
		ClientClusterInterceptor cluster = new ClientClusterInterceptor();
		cluster.setClusterManager(manager);
		// Waits up to 60 × 500 ms = 30 s for the monitor to rate some engine.
		for (int i = 0; i < 60 && manager.getBestServerURL() == null; i++) {
			Thread.sleep(500);
		}
		if (manager.getBestServerURL() == null) {
			System.out.println("no engine of " + args[0] + " answers");
			return;
		}

		// the call is addressed to the first engine of the file; the interceptor sends it to the best one
		ServiceSoap cms = new CmService(new URL(manager.getBestServerURL() + "/dcs/soap/cms?wsdl")).getCmsSOAP();
		// The request is addressed to the first configured engine. The interceptor rewrites it to
		// the best one, which the printed endpoint address then shows.
		SEServerInfo first = manager.getSEServerInfos().iterator().next();
		BindingProvider binding = (BindingProvider) cms;
		binding.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, first + "/dcs/soap/cms");
		ClientProxy.getClient(cms).getOutInterceptors().add(cluster);

		// Only task.pool.max is asked for. get(0) needs at least one item in the reply.
		String status = cms.getServerStatus("task.pool.max").getStatusItem().get(0).getValue();
		System.out.println("addressed to " + first + ", answered by "
				+ ClientProxy.getClient(cms).getEndpoint().getEndpointInfo().getAddress() + " (Task.Pool.Max " + status + ")");
	}
}
