/*
 * Groups several ServiceItem endpoints under one service and answers service-level questions by
 * looking across them. Items are kept in a map keyed by ServiceItem.getServiceItemKey, so
 * appending an item whose name, address, protocol and style match an existing one replaces it. The
 * namespace and method list fall back to values taken from the items when not set directly, and
 * that fallback is kept in the fields for later calls. The stop methods delegate to each matching
 * item's stop, which needs its CXF server to be set.
 */
package com.zenbetia.se.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

public class ServiceInfo {

	private String serviceName;
	private String namespace;
	private String serviceBrief;
	private String describe;
	/**
	 * Service-level method names; stays empty until addMethod is called or getMethods copies names
	 * from the items.
	 */
	private Vector<String> methods = new Vector<String>(10,10);
	/**
	 * Keyed by the item's combined name/address/protocol/style key; HashMap gives no defined
	 * iteration order over items.
	 */
	private HashMap<String,ServiceItem> serviceItemMap = new HashMap<String,ServiceItem>(5);
	private String jarFileName;
	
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
	public String getNamespace() {
		// With no namespace set, the first item the map iterates gives one, and it is stored so
		// later calls reuse it; with no items the result stays null.
		if(namespace==null)
		{
			Collection<ServiceItem> items = getServiceItems();
			for(Iterator<ServiceItem> it = items.iterator();it.hasNext();)
			{
				namespace = it.next().getNamespace();
				return namespace;
			}
		}
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getServiceBrief() {
		return serviceBrief;
	}

	public void setServiceBrief(String serviceBrief) {
		this.serviceBrief = serviceBrief;
	}
	
	public String getStatus() {
		// Reports STARTED as soon as one item is started, otherwise STOPED; a service with no
		// items is STOPED.
		Collection<ServiceItem> items = getServiceItems();
		for(Iterator<ServiceItem> it = items.iterator();it.hasNext();)
		{
			ServiceItem item = it.next();
			if(item.getStatus()==ServiceItem.STARTED)
			{
				return ServiceItem.STARTED;
			}
		}
		return ServiceItem.STOPED;
	}	
	
	public void addMethod(String methodName){
		methods.add(methodName);
	}
	
	public List<String> getMethods()
	{
		// Only an empty list triggers the merge, so once filled the names are not refreshed when
		// items change; names shared by several items are added once per item.
		if(methods.size()<=0)
		{
			Collection<ServiceItem> items = this.getServiceItems();
			
			for(Iterator<ServiceItem> it = items.iterator();it.hasNext();)
			{
				ServiceItem item = it.next();
				List<String> mets = item.getMethods();
				if(mets==null || mets.size() <=0)
				{
					continue;
				}
				for(String name:mets)
				{
					methods.add(name);
				}
			}
		}
		// subList returns a view backed by the Vector rather than a separate copy.
		return methods.subList(0, methods.size());
	}

	public int getServiceItemNum(){
		return serviceItemMap.size();
	}
	

	
	public void appendItem(ServiceItem item){
		// An item with the same key as an existing entry overwrites it, so getServiceItemNum does
		// not grow.
		serviceItemMap.put(item.getServiceItemKey(), item);
	}
	
	public ServiceItem getServiceItem(String serviceItemKey){
		return serviceItemMap.get(serviceItemKey);
	}
	
	public ServiceItem getServiceItem(ServiceItem serviceItem){
		return serviceItemMap.get(serviceItem.getServiceItemKey());
	}
	
	public Collection<ServiceItem> getServiceItems(){
		// The values view is live: items appended later appear in it and it is not a snapshot.
		return serviceItemMap.values();
	}
	
	public void stopAllServiceItem()
	{
		Collection<ServiceItem> items = getServiceItems();
		for(Iterator<ServiceItem> it = items.iterator();it.hasNext();)
		{
			ServiceItem item = it.next();
			item.stop();
		}
	}
	
	public void stopServiceItem(String serviceItemkey)
	{
		ServiceItem item = getServiceItem(serviceItemkey);
		if(item!=null)
		{
			item.stop();
		}
	}
	public void stopServiceItemByStyle(String style)
	{
		Collection<ServiceItem> items = getServiceItems();
		for(Iterator<ServiceItem> it = items.iterator();it.hasNext();)
		{
			ServiceItem item = it.next();
			if(item.getStyle()==style)
			{
				item.stop();
			}
		}
	}
	public void stopServiceItemByProtocol(String protocol)
	{
		Collection<ServiceItem> items = getServiceItems();
		for(Iterator<ServiceItem> it = items.iterator();it.hasNext();)
		{
			ServiceItem item = it.next();
			if(item.getProtocol()==protocol)
			{
				item.stop();
			}
		}
	}
	public String getJarFileName() {
		return jarFileName;
	}
	public void setJarFileName(String jarFileName) {
		this.jarFileName = jarFileName;
	}
}
