package com.zenbetia.se.cluster;

import java.io.IOException;
import java.util.Map;

import org.apache.cxf.Bus;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.helpers.CastUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.service.model.EndpointInfo;
import org.apache.cxf.service.model.ServiceInfo;
import org.apache.cxf.transport.ChainInitiationObserver;
import org.apache.cxf.transport.MessageObserver;
import org.apache.cxf.transport.local.LocalConduit;
import org.apache.cxf.transport.local.LocalDestination;
import org.apache.cxf.transport.local.LocalTransportFactory;
import org.apache.cxf.wsdl.http.AddressType;

public class ClientClusterInterceptor extends AbstractPhaseInterceptor<Message> {

	private Endpoint endpoint;
	private ClusterManager clusterManager = null;
	public static final String KEY_HTTP_CONNECTION = "http.connection";
	private String baseClsURL;
	private ClusterServiceMonitor monitor = null;
	public ClientClusterInterceptor() {
		super(Phase.PREPARE_SEND);
		
	}

	@Override
	public void handleMessage(Message message) throws Fault {
		Exchange exchange = message.getExchange();
		
		Endpoint endpoint = exchange.get(Endpoint.class);
		
		String bestServer = null;
		String address = null;
		// The manager takes precedence; the monitor is only consulted when no manager is set and
		// setBaseClsURL has run, which both sets the URL and creates the monitor.
		if (this.clusterManager != null)
			bestServer = this.clusterManager.getBestServerURL();	
		else if (this.baseClsURL != null && this.monitor != null)
			bestServer = this.monitor.getBestServerURL();

		if (bestServer != null) {
			// keep only the path of the current address and prefix it with the best server
			address = endpoint.getEndpointInfo().getAddress();
			int p = 0;
			if ((p = address.indexOf("//")) > 0) {
				address = address.substring(p + 2);
			}
			p = address.indexOf("/");
			
			address = String.format("%s%s", bestServer, address.substring(p));
			endpoint.getEndpointInfo().setAddress(address);
		}
		// without a best server the message is left untouched
		if (bestServer == null)
			return;


		Map<String,Object> context = CastUtils.cast((Map)message.get(Message.INVOCATION_CONTEXT));
		Map<String, Object> reqcx;		
		// The JAX-WS request context is updated under both the CXF key and the standard key, so
		// both lookups see the rerouted address.
		if (null != (reqcx = CastUtils.cast((Map)context.get("RequestContext")))) {
			reqcx.put(Message.ENDPOINT_ADDRESS, address);
			reqcx.put("javax.xml.ws.service.endpoint.address", address);
		}
		
		message.put(Message.ENDPOINT_ADDRESS, address);
		
		exchange.put(Message.ENDPOINT_ADDRESS, address);		
		// The WSDL location is derived by appending "?wsdl" to the new address.
		exchange.put("javax.xml.ws.wsdl.description", address+"?wsdl");
	
		// local transport needs its own conduit and destination
		if (address.contains("local://"))
		{
			LocalTransportFactory factory = new LocalTransportFactory();
			LocalConduit localConduit = null;
			try {
				EndpointInfo endpointInfo = new EndpointInfo();

				endpointInfo.setAddress(address);
				endpointInfo.setService(exchange.get(ServiceInfo.class));
				AddressType ai = new AddressType();
				ai.setLocation(address);
				endpointInfo.addExtensor(ai);

				// The conduit and destination share one EndpointInfo carrying the new address and
				// the exchange's service.
				localConduit = (LocalConduit) factory.getConduit(endpointInfo, exchange.getBus());				
				LocalDestination targetDestination = (LocalDestination) factory.getDestination(endpointInfo, exchange.getBus());
				final Bus bus = (Bus) exchange.get("org.apache.cxf.Bus");
				// Incoming messages at the local destination are dispatched into this endpoint's
				// server chain, while the conduit hands replies to the exchange's own observer.
				targetDestination.setMessageObserver(new ChainInitiationObserver(endpoint, bus));			
				localConduit.setMessageObserver(exchange.get(MessageObserver.class));
				exchange.setDestination(targetDestination);		
			} catch (IOException e) {
				e.printStackTrace();
				// Transport setup failure aborts the call as a CXF Fault wrapping the IOException.
				throw new Fault(e);
			} 
			exchange.setConduit(localConduit);
		}
	
	}
	
	public ClusterManager getClusterManager() {
		return clusterManager;
	}

	/**
	 * Setting the manager also starts its monitor thread; start returns at once if it is already
	 * running.
	 */
	public void setClusterManager(ClusterManager clusterManager) {
		this.clusterManager = clusterManager;
		this.clusterManager.start();
	}

	public String getBaseClsURL() {
		return baseClsURL;
	}

	public void setBaseClsURL(String baseClsURL) {
		this.baseClsURL = baseClsURL;
		// getInstance returns one shared monitor and overwrites its URL, so every interceptor
		// using setBaseClsURL polls the most recently given URL.
		this.monitor = ClusterServiceMonitor.getInstance(baseClsURL);
		monitor.startMonitor();
	}

}
