/*
 * Keeps the cluster's server list and performance-counter list in two name-keyed maps and moves
 * them to and from an XML file at configPath. readConfig clears the maps and refills them through
 * load, which parses the DCServer elements and the performanceCounters block. Callers then change
 * entries through the append, update and remove methods. saveConfig writes them back: with no file
 * it builds a new document in CreateConfigFile, otherwise it edits the parsed file in place so
 * content it does not touch survives, and both paths end in save. Parsing and writing run inside
 * try blocks that print any exception and return false.
 */
package com.zenbetia.se.cluster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Config {

	/**
	 * Servers keyed by the name they had when apppendSEServer stored them; counters below follow
	 * the same rule through apppendPerformanceCounter.
	 */
	private HashMap<String, SEServerInfo> servers;
	private HashMap<String, SEPerformanceCounter> counters;
	
	/**
	 * Written and read as the Interval attribute of performanceCounters; reset puts it back to 5.
	 */
	private int interval;
	private boolean mswitch;//全局全体计数器开关
	
	/**
	 * Shared by readConfig(), saveConfig and CreateConfigFile; readConfig(String) overwrites it,
	 * so a later save goes back to the file that was read.
	 */
	private String configPath;
	
	Config() {
		reset();
	}
	
	/**
	 * Replaces both maps with new empty ones and sets interval to 5, leaving mswitch and
	 * configPath as they are. The old maps are cleared first, so any values view handed out
	 * earlier by the collection getters becomes empty.
	 */
	private void reset() {
		if (servers != null) servers.clear();
		servers = new HashMap<String, SEServerInfo>(5);
        if (counters != null) counters.clear(); 
		counters = new HashMap<String, SEPerformanceCounter>(5);//自定义的性能计数器
		interval = 5;
	}
	
	public final int getInterval() {
		return interval;
	}

	public final void setInterval(int interval) {
		this.interval = interval;
	}
	
	public final int getSEServerNum() {
		return servers.size();
	}
	
	public final int getPerformanceCounterNum() {
		return counters.size();
	}
	
	/**
	 * Returns the live values view of the map: it shows later appends and removals, and removing
	 * through it removes the server from this config.
	 */
	public final Collection<SEServerInfo> getSEServerInfos() {
		return servers.values();
	}
	
	public final Collection<SEPerformanceCounter> getPerformanceCounters() {
		return counters.values();
	}
	
	public final SEServerInfo getSEServerInfo(String name) {
		return servers.get(name);
	}
	
	public final SEPerformanceCounter getPerformanceCounter(String name) {
		return counters.get(name);
	}
	
	/**
	 * Rejects a null or empty name and any name already present, so the first entry for a name
	 * wins; loading two DCServer elements named s1 keeps only the first. A null info throws
	 * NullPointerException.
	 */
	public final boolean apppendSEServer(SEServerInfo info) {
		if (info.getName() == null || info.getName().isEmpty()) {
			return false;
		}
		if (servers.containsKey(info.getName())) {
			return false;
		}
		
		servers.put(info.getName(), info);
		return true;
	}
	
	/**
	 * Returns whether the name was present before the removal; an absent name changes nothing and
	 * gives false.
	 */
	public final boolean removeSEServer(String name) {
		boolean ret = servers.containsKey(name);
		servers.remove(name);
		return ret;
	}
	
	/**
	 * Copies addr, capacity, description, port and protocol onto the stored instance instead of
	 * replacing it, so references held elsewhere see the change. Returns false for an empty name
	 * or an unknown server and does not add one.
	 */
	public final boolean updateSEServer(SEServerInfo info) {
		if (info.getName() == null || info.getName().isEmpty()) {
			return false;
		}
		SEServerInfo exist = servers.get(info.getName());
		if (exist == null) {
			return false;
		}
		exist.setAddr(info.getAddr());
		exist.setCapacity(info.getCapacity());
		exist.setDescription(info.getDescription());
		exist.setPort(info.getPort());
		exist.setProtocol(info.getProtocol());
		
		return true;
	}
	
	/**
	 * Same rules as apppendSEServer: a null or empty name or a duplicate is refused with false.
	 */
	public final boolean apppendPerformanceCounter(SEPerformanceCounter counter) {
		if (counter.getName() == null || counter.getName().isEmpty()) {
			return false;
		}
		if (counters.containsKey(counter.getName())) {
			return false;
		}
		counters.put(counter.getName(), counter);
		return true;
	}
	
	/**
	 * Unlike removeSEServer, reports nothing about whether the name existed.
	 */
	public final void removePerformanceCounter(String name) {
		counters.remove(name);
	}
	
	public final String getConfigPath() {
		return configPath;
	}

	public final void setConfigPath(String configPath) {
		this.configPath = configPath;
	}
	
	public final boolean readConfig(String path) {
		configPath = path;
		return readConfig();
	}
	
	/**
	 * Because reset runs before parsing, a failed load leaves the maps holding just the entries
	 * appended before the failure, and interval may still be the default 5.
	 */
	public final boolean readConfig() {
		reset();//config读取之前，需要清空当前内存中的config设置
		return load(configPath);
	}
	
	/**
	 * Builds a whole document from memory, ignoring any file content: a configuration root holding
	 * DCServers with one DCServer per server (name attribute; description, capacity, protocol,
	 * addr and port children) and performanceCounters carrying Interval and mswitch with one
	 * counter element per counter. Numbers are written in decimal, so the default capacity 200 and
	 * port -1 become the texts 200 and -1. Returns save's result, or false if building throws.
	 */
	public final boolean CreateConfigFile() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.newDocument();
			
			Element configuration = doc.createElement("configuration");
			doc.setXmlStandalone(true);
			doc.appendChild(configuration);
			
			Element servers = doc.createElement("DCServers");
			configuration.appendChild(servers);
			for (SEServerInfo info : getSEServerInfos()) {
				Element server = doc.createElement("DCServer");
				server.setAttribute("name", info.getName());
				servers.appendChild(server);
				{
					Element description = doc.createElement("description");
					description.setTextContent(info.getDescription());
					server.appendChild(description);
					
					Element capacity = doc.createElement("capacity");
					capacity.setTextContent(Integer.toString(info.getCapacity()));
					server.appendChild(capacity);
					
					Element protocol = doc.createElement("protocol");
					protocol.setTextContent(info.getProtocol());
					server.appendChild(protocol);
					
					Element addr = doc.createElement("addr");
					addr.setTextContent(info.getAddr());
					server.appendChild(addr);

					Element port = doc.createElement("port");
					port.setTextContent(Integer.toString(info.getPort()));
					server.appendChild(port);
				}
			}
			
			Element counters = doc.createElement("performanceCounters");
			counters.setAttribute("Interval", Integer.toString(getInterval()));
			counters.setAttribute("mswitch", Boolean.toString(isMswitch()));
			configuration.appendChild(counters);
			
			for (SEPerformanceCounter counter : getPerformanceCounters()) {
				Element e = doc.createElement("counter");
				e.setAttribute("name", counter.getName());
				e.setAttribute("brief", counter.getBrief());
				e.setAttribute("category", counter.getCategory());
				e.setAttribute("unit", counter.getUnit());
				e.setAttribute("loadWeight", Integer.toString(counter.getLoadWeight()));
				counters.appendChild(e);
			}
			return save(doc, this.configPath);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Merges memory into the existing file instead of rewriting it, so elements and attributes the
	 * merge does not touch are kept; when the file is absent it falls back to CreateConfigFile.
	 */
	public final boolean saveConfig() {
		File cfgfile = new File(this.configPath);
		if (!cfgfile.exists()) {
			return CreateConfigFile();
		}
		
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(cfgfile);
			
			Element config = doc.getDocumentElement();
			if (config == null) return CreateConfigFile();//直接从头写
			
			//1.normalization sevrers, delete invalid servers
			NodeList defaultServers = config.getElementsByTagName("DCServers");
			int defaultNum = defaultServers.getLength();//list the size
			Element servers;
			if (defaultServers == null) {
				return CreateConfigFile();
			}
			// Just the first DCServers element is merged into; DCServer elements are then read
			// from beneath it.
			servers = (Element)defaultServers.item(0);//default is one
			defaultServers = servers.getElementsByTagName("DCServer");
			defaultNum = defaultServers.getLength();
			
			// Used as name sets: retained holds file entries still in memory, deleted holds file
			// entries no longer there, and retained later decides which memory entries need new
			// elements.
			HashMap<String, String> retained = new HashMap<String, String>();
			HashMap<String, String> deleted = new HashMap<String, String>();
			for (int i = 0; i < defaultNum; i++) {
				Element server = (Element)defaultServers.item(i);
				String name = server.getAttribute("name");
				
				SEServerInfo info = this.servers.get(name);
				if (info == null) {
					deleted.put(name, name);
				} else {
					retained.put(name, name);
					// Each retained DCServer must already have description, capacity, protocol,
					// addr and port children; if one is missing, item(0) is null, the exception is
					// caught below and nothing is written.
					NodeList sub = server.getElementsByTagName("description");
					Element s = (Element)sub.item(0);
					s.setTextContent(info.getDescription());
					
					sub = server.getElementsByTagName("capacity");
					s = (Element)sub.item(0);
					s.setTextContent(Integer.toString(info.getCapacity()));

					sub = server.getElementsByTagName("protocol");
					s = (Element)sub.item(0);
					s.setTextContent(info.getProtocol());
					
					sub = server.getElementsByTagName("addr");
					s = (Element)sub.item(0);
					s.setTextContent(info.getAddr());
					
					sub = server.getElementsByTagName("port");
					s = (Element)sub.item(0);
					s.setTextContent(Integer.toString(info.getPort()));
				}
			}//load from setting end
			
			//delete unretained
			for (String name : deleted.values()) {
				// The list is fetched again for every name because getElementsByTagName returns a
				// live list that shrinks after removeChild. Just the first element with the name
				// is removed, and duplicate names collapse to one key in deleted, so later copies
				// stay in the file.
				NodeList list = servers.getElementsByTagName("DCServer");
				int num = list.getLength();
				for (int i = 0; i < num; i++) {
					Element e = (Element)list.item(i);
					if (name.equals(e.getAttribute("name"))) {
						servers.removeChild(list.item(i));
						break;
					}
				}
			}
			
			//create others
			for (SEServerInfo info : this.getSEServerInfos()) {
				// Appends a DCServer in the same layout as CreateConfigFile for each memory entry
				// the file did not have.
				if (!retained.containsKey(info.getName())) {//find the new ones
					Element server = doc.createElement("DCServer");
					server.setAttribute("name", info.getName());
					servers.appendChild(server);
					{
						Element description = doc.createElement("description");
						description.setTextContent(info.getDescription());
						server.appendChild(description);
						
						Element capacity = doc.createElement("capacity");
						capacity.setTextContent(Integer.toString(info.getCapacity()));
						server.appendChild(capacity);
						
						Element protocol = doc.createElement("protocol");
						protocol.setTextContent(info.getProtocol());
						server.appendChild(protocol);
						
						Element addr = doc.createElement("addr");
						addr.setTextContent(info.getAddr());
						server.appendChild(addr);

						Element port = doc.createElement("port");
						port.setTextContent(Integer.toString(info.getPort()));
						server.appendChild(port);
					}
				}
			}
			
			//2.normalization performancecounters
			NodeList defaultCounters = config.getElementsByTagName("performanceCounters");
			Element counters;
			if (defaultCounters == null) {
				counters = doc.createElement("performanceCounters");
				counters.setAttribute("Interval", Integer.toString(getInterval()));
				counters.setAttribute("mswitch", Boolean.toString(isMswitch()));
				config.appendChild(servers);
			} else {
				// Takes the first performanceCounters element and overwrites its attributes with
				// current values, e.g. interval 10 and mswitch false give Interval="10"
				// mswitch="false".
				counters = (Element)defaultCounters.item(0);
				counters.setAttribute("Interval", Integer.toString(getInterval()));
				counters.setAttribute("mswitch", Boolean.toString(isMswitch()));
			}
			
			// Counter elements are gathered from anywhere under the root, not just from that
			// performanceCounters element; matching ones get brief, category, unit and loadWeight
			// rewritten while the name stays the key.
			NodeList countersNode = config.getElementsByTagName("counter");
			int counterNum = 0;
			if (countersNode != null) counterNum = countersNode.getLength();
			// The two name sets are reused for counters, so they are emptied first; otherwise
			// server names would count as retained counters.
			retained.clear();
			deleted.clear();
			for (int i = 0; i < counterNum; i++) {
				Element counter = (Element)countersNode.item(i);
				String name = counter.getAttribute("name");
				
				SEPerformanceCounter info = this.counters.get(name);
				if (info == null) {
					deleted.put(name, name);
				} else {
					retained.put(name, name);
					counter.setAttribute("brief", info.getBrief());
					counter.setAttribute("category", info.getCategory());
					counter.setAttribute("unit", info.getUnit());
					counter.setAttribute("loadWeight", Integer.toString(info.getLoadWeight()));
				}
			}//load from setting end
			
			//delete unretained
			for (String name : deleted.values()) {
				// Re-queried per name for the same live-list reason as the server removal above.
				countersNode = config.getElementsByTagName("counter");
				int num = 0;
				if (countersNode != null) num = countersNode.getLength();
				for (int i = 0; i < num; i++) {
					Element e = (Element)countersNode.item(i);
					if (name.equals(e.getAttribute("name"))) {
						counters.removeChild(countersNode.item(i));
						break;
					}
				}
			}
			
			//create others
			for (SEPerformanceCounter info : this.getPerformanceCounters()) {
				// New counters are appended to the chosen performanceCounters element with all
				// four attributes.
				if (!retained.containsKey(info.getName())) {//find the new ones
					Element counter = doc.createElement("counter");
					counter.setAttribute("name", info.getName());
					counters.appendChild(counter);
					{
						counter.setAttribute("brief", info.getBrief());
						counter.setAttribute("category", info.getCategory());
						counter.setAttribute("unit", info.getUnit());
						counter.setAttribute("loadWeight", Integer.toString(info.getLoadWeight()));
					}
				}
			}
			
			return save(doc, this.configPath);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Serialises any DOM document to path as indented UTF-8 and returns true once both the
	 * transform and the write finish; exceptions are printed and reported as false. Being static,
	 * it does not depend on instance state.
	 */
	public static boolean save(Document doc, String path) {
		try {
			//创建TransformerFactory对象
			TransformerFactory tf = TransformerFactory.newInstance();
			//创建Transformer对象
			Transformer t = tf.newTransformer();
			
			//将DOM对象doc输出到文件
			DOMSource domSource = new DOMSource(doc);
			t.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			
			// the whole document is made before the file is opened, so a failed transform leaves the old file
			StringWriter sw = new StringWriter();
			StreamResult sr = new StreamResult(sw);
			t.transform(domSource, sr);
			
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
			
			// Closing in finally flushes the writer and releases the file even if the write
			// throws.
			try {
			pw.write(sw.toString());
			} finally {
			pw.close();
			}
			
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Parses the file and adds entries through the public append methods, so empty or duplicate
	 * names are dropped without error. A missing performanceCounters element or a non-numeric
	 * number (capacity "abc" makes Integer.parseInt throw) ends the load with false, keeping the
	 * entries appended so far.
	 */
	private boolean load(String path) {
		try {
			File file = new File(path);
		
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(file);
			
			Element config = doc.getDocumentElement();
			if (config == null) return false;
			
			// DCServer elements are found at any depth below the root.
			NodeList servers = config.getElementsByTagName("DCServer");
			if (servers == null) return false;
			SEServerInfo info;
			Element server;
			int num = servers.getLength();//list the size
			for (int i = 0; i < num; i++) {
				server = (Element)servers.item(i);
				info = new SEServerInfo();
				info.setName(server.getAttribute("name"));
				// Child values come from the server's index among all tags of that name in the
				// document, not from inside this element, so server i takes the i-th description,
				// capacity and so on.
				info.setDescription(getTagText(doc, "description", i));
				String value = getTagText(doc, "capacity", i);
				// An empty capacity or port is stored as -1; a port of -1 makes
				// SEServerInfo.toString leave the port out.
				if (value == null || value.isEmpty()) {
					info.setCapacity(-1);
				} else {
					info.setCapacity(Integer.parseInt(value));
				}
				info.setProtocol(getTagText(doc, "protocol", i));
				info.setAddr(getTagText(doc, "addr", i));
				value = getTagText(doc, "port", i);
				if (value == null || value.isEmpty()) {
					info.setPort(-1);
				} else {
					info.setPort(Integer.parseInt(value));
				}
				this.apppendSEServer(info);
			}
			
			servers = config.getElementsByTagName("performanceCounters");
			server = (Element)servers.item(0);
			// Interval must parse as an integer; a missing attribute is read as an empty string
			// and makes parseInt throw.
			this.setInterval(Integer.parseInt(server.getAttribute("Interval")));
			String value = server.getAttribute("mswitch");
			boolean bv = false;
			// True for "true" in any letter case or for "1"; any other text, including the empty
			// string of a missing attribute, gives false.
			if (value.equalsIgnoreCase("true") || value.equals("1")) {
				bv = true;
			}
			this.setMswitch(bv);
			
			servers = config.getElementsByTagName("counter");
			num = 0;
			if (servers != null) {
				num = servers.getLength();
			}
			
			for (int i = 0; i < num; i++) {
				server = (Element)servers.item(i);
				SEPerformanceCounter counter = new SEPerformanceCounter();
				counter.setName(server.getAttribute("name"));
				counter.setBrief(server.getAttribute("brief"));
				counter.setCategory(server.getAttribute("category"));
				counter.setUnit(server.getAttribute("unit"));
				
				// A missing loadWeight becomes 20, which differs from the 50 a new
				// SEPerformanceCounter starts with.
				value = server.getAttribute("loadWeight");
				if (value == null || value.isEmpty()) {
					counter.setLoadWeight(20);
				} else {
					counter.setLoadWeight(Integer.parseInt(value));
				}
				apppendPerformanceCounter(counter);
			}
			return true;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns the text of the i-th element named tag in the whole document; with fewer than i+1
	 * such elements item(i) is null and the NullPointerException reaches load's catch.
	 */
	private static String getTagText(Document doc, String tag, int i) {
		NodeList name = doc.getElementsByTagName(tag);
		return name.item(i).getTextContent();
	}
	
	public final boolean isMswitch() {
		return mswitch;
	}

	public final void setMswitch(boolean mswitch) {
		this.mswitch = mswitch;
	}
}
