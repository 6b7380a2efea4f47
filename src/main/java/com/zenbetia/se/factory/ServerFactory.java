/*
 * Builds endpoint addresses for subclasses that publish services. On the first construction only,
 * protocol-to-port pairs are read from the server config into a shared static map. Each address
 * then joins the protocol, a localhost port, the servlet context path and the tag.
 */
package com.zenbetia.se.factory;

import com.zenbetia.se.core.ConfigGroup;
import com.zenbetia.se.core.ConfigItem;
import com.zenbetia.se.core.Server;

import java.util.HashMap;
import java.util.Map;

public class ServerFactory {
	/**
	 * Maps protocol name to port text, e.g. "http" to "9000"; shared by all instances.
	 */
	protected static Map<String,String> portMap = new HashMap<String,String>();

	private static boolean initialized = false;
	private String address;
	public String getAddress()
	{
		return address;
	}
	protected ServerFactory(Server server, String pro, String tag) {
		ServerFactory.initConfig(server);
		address = ServerFactory.genAddress(server,pro,tag);
	}

	protected static void initConfig(Server server) {
		if (initialized)
			return;
		ConfigGroup group = server.getConfig().getAt("DCS-CONFIG");
		if (group != null) {
			ConfigItem ite = group.getAt("DCS_PROTOCOL_PORT");
			if (ite != null && ite.value != null) {
				// http:9000;tcp:9002
				String strs[] = ite.value.split(";");
				for (int i = 0; i < strs.length; i++) {
					String str = strs[i];
					String sts[] = str.split(":");
					// Skips pieces without exactly one colon, e.g. "tcp" or "a:b:c".
					if (sts.length == 2) {
						ServerFactory.portMap.put(sts[0], sts[1]);
					}
				}
			}
		}
		initialized = true;
	}
	/**
	 * 生成服务地址
	 * 
	 * @param server
	 * @param pro 协议
	 * @param tag 接口标识
	 * @return
	 */
	protected static String genAddress(Server server, String pro, String tag) {
		StringBuilder sb = new StringBuilder();
		sb.append(pro).append("://");

		if (!"local".equalsIgnoreCase(pro)) {
			if ("http".equalsIgnoreCase(pro)) {
				sb.append("localhost");
				sb.append(":").append(portMap.get("http"));
			}
		else if ("tcp".equalsIgnoreCase(pro)) {
			sb.append("localhost");
			sb.append(":").append(portMap.get("tcp"));
		}
		else {
			System.out.println("can not find " + pro + "\"");
			return null;
		}
		}
		
		
	

		String serverRoot = server.getServletContext().getContextPath();
		if(!serverRoot.isEmpty() && serverRoot.charAt(serverRoot.length()-1)=='/')
		{
			serverRoot = serverRoot.substring(0,serverRoot.length()-1);
		}
		// A context path of "/app/" becomes "/app"; one without a leading slash gets one.
		if(!serverRoot.isEmpty() && serverRoot.charAt(0)!='/')
			sb.append('/');
		sb.append(serverRoot);
		
			if(tag.charAt(0)!='/')
				sb.append('/');
			sb.append(tag);
		return sb.toString();
	}
}
