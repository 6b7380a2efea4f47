/*
 * Holds one server entry; Config keys it by name and stores the other fields as DCServer child
 * elements. A new instance starts with capacity 200, protocol http and port -1.
 */
package com.zenbetia.se.cluster;

public class SEServerInfo {
	private String name;
	private String description;
	private int capacity = 200;
	private String protocol = "http";
	private String addr;
	private int port = -1;

	@Override
	public String toString() {
		if (port <= 0) {
			return String.format("%s://%s", protocol, addr);
		}
		return String.format("%s://%s:%s", protocol, addr, Integer.toString(port));
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
