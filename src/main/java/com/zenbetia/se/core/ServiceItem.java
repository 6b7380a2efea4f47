/*
 * Wraps one CXF server endpoint and records its service name, namespace, address, protocol, style
 * and operations. setCxfserver must be called first: it stores the server and fills these fields
 * from the endpoint's metadata, and start and stop then act on that server and update status.
 * getServiceItemKey joins name, address, protocol and style into the key ServiceInfo uses to store
 * items, so two items that agree on all four are treated as one.
 */
package com.zenbetia.se.core;

import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.cxf.Bus;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.endpoint.EndpointImpl;
import org.apache.cxf.jaxws.support.JaxWsEndpointImpl;
import org.apache.cxf.service.model.EndpointInfo;
import org.apache.cxf.service.model.OperationInfo;

public class ServiceItem {

	public static final String HTTP="http";//HTTP协议
	public static final String HTTPs="https";//HTTPs协议
	public static final String LOCAL="local";//localhost协议 
	 
	private String serviceName;
	private String description;
	private String resName;
	private String namespace;
	private String address;
	/**
	 * Holds STOPED or STARTED after construction, start, stop or setCxfserver, but setStatus
	 * accepts any string.
	 */
	private String status;
	private String protocol;
	private String style;
	private String portTypeName;
	private String portName;
	private String wsdlLocation;
	/**
	 * Operation names; for SOAP endpoints setCxfserver clears and refills them.
	 */
	private Vector<String> methods = new Vector<String>(10,10);
	private org.apache.cxf.endpoint.Server cxfServer;
	
	public final static String STOPED="STOPED";
	public final static String STARTED="STARTED";
	
	public ServiceItem()
	{
		status = ServiceItem.STOPED;
	}
	
	public String getServiceQName()
	{
		QName sn = new QName(namespace,serviceName);
		return sn.toString();
	}
	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getPortTypeName() {
		return portTypeName;
	}

	public void setPortTypeName(String portTypeName) {
		this.portTypeName = portTypeName;
	}

	
	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	
	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getWsdlLocation() {
		return wsdlLocation;
	}

	public void setWsdlLocation(String wsdlLocation) {
		this.wsdlLocation = wsdlLocation;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public void addMethod(String methodName){
		methods.add(methodName);
	}
	
	public List<String> getMethods()
	{
		return methods.subList(0, methods.size());
	}
	public void start()
	{
		// cxfServer is null until setCxfserver runs, so calling start or stop before it throws
		// NullPointerException.
		cxfServer.start();
		status = STARTED;
	}
	public void stop()
	{
		cxfServer.stop();
		status = STOPED;
	}
	public org.apache.cxf.endpoint.Server getCxfserver() {
		return cxfServer;
	}
	
	public String getServiceItemKey(){
		String key = String.format("{%s}{%s}{%s}{%s}",serviceName,address,protocol,style);
		return key;
	}
	
	public void setCxfserver(org.apache.cxf.endpoint.Server cxfServer,Bus bus) {
		this.cxfServer = cxfServer;
		Endpoint endPoint = this.cxfServer.getEndpoint();
		EndpointInfo endpointInfo = endPoint.getEndpointInfo();
		
		// http is the default, kept when the address has no scheme or the endpoint class matches
		// neither branch.
		protocol = HTTP;
		// Exact class comparison, so a subclass of either endpoint type fills in nothing but the
		// server and protocol.
		if (endPoint.getClass() == JaxWsEndpointImpl.class) 
		{
			serviceName = endPoint.getService().getName().getLocalPart();
			namespace = endPoint.getService().getName().getNamespaceURI();
			portTypeName = endpointInfo.getInterface().getName().getLocalPart();
			portName = endpointInfo.getName().getLocalPart();
			address = endpointInfo.getAddress();
            int index = address.indexOf("://");
            if(index > 0)
            {
                protocol = address.substring(0,index);
            }
			// For a SOAP endpoint the WSDL is published at the endpoint address with ?wsdl
			// appended.
			wsdlLocation = address + "?wsdl";
			methods.removeAllElements();
			for (OperationInfo operationInfo : endpointInfo.getInterface().getOperations()) 
			{
				// Operations flagged operation.is.synthetic are left out; the flag must be
				// Boolean.TRUE itself, since the check compares references.
				if(operationInfo.getProperty("operation.is.synthetic")!=Boolean.TRUE)
				{
					methods.add(operationInfo.getName().getLocalPart());	
				}
			}
			// The endpoint counts as started on registration, without calling start.
			status = STARTED;
			style = "SOAP";
		}
		else if(endPoint.getClass() == EndpointImpl.class ) 
		{
			serviceName = endPoint.getService().getName().getLocalPart();
			namespace = endPoint.getService().getName().getNamespaceURI();
			portName = endpointInfo.getName().getLocalPart();
			address = endpointInfo.getAddress();
            int index = address.indexOf("://");
            if(index > 0)
            {
                protocol = address.substring(0,index);
            }
			// For a REST endpoint the description document is the WADL at the address with
			// ?_wadl&_type=xml; methods and portTypeName are left as they were.
			wsdlLocation = address + "?_wadl&_type=xml" ;
			status = STARTED;
			style = "REST";
		}
	}
	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) { 
		this.protocol = protocol;
	}
	
	public String getStyle() { 
		return style;
	}

	public void setStyle(String style) { 
		this.style = style;
	}
	
	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}
}
