package com.zenbetia.se;

import com.zenbetia.se.core.Server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Starts the built webapp (target/dcs) the way the start does, in embedded Jetty 9.4,
 * on a copy in a temporary folder and on a free port.
 */
public class EngineHarness {

	public final String home;
	public final String url;
	public final int factoryPort;
	private final org.eclipse.jetty.server.Server jetty;
	private final WebAppContext context;

	public EngineHarness() throws Exception {
		// Each harness works on its own copy, so config saves and deployed jars never touch
		// target/dcs.
		Path copy = Files.createTempDirectory("dcs");
		Path built = Paths.get("target", "dcs");
		try (Stream<Path> files = Files.walk(built)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				if (p.startsWith(built.resolve("logs"))) continue; // a run of the start leaves its logs there
				Path to = copy.resolve(built.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		home = copy.toString() + File.separator;
		factoryPort = freePort();
		Path dcsConfig = copy.resolve("conf/DCS-CONFIG.xml");
		// Rewriting the http port points the addresses ServerFactory builds at a free port; if the
		// text "http:9000" is absent, the file stays as it was.
		Files.write(dcsConfig, new String(Files.readAllBytes(dcsConfig), StandardCharsets.UTF_8)
				.replace("http:9000", "http:" + factoryPort).getBytes(StandardCharsets.UTF_8));

		Thread.currentThread().setContextClassLoader(EngineHarness.class.getClassLoader());
		// Port 0 lets Jetty choose a free port, which is read back into url after start.
		jetty = new org.eclipse.jetty.server.Server(0);
		context = new WebAppContext(copy.toString(), "/dcs");
		// Parent-first loading gives the webapp and the tests the same Server and Bus classes,
		// which the typed getBean lookups below need.
		context.setParentLoaderPriority(true);
		jetty.setHandler(context);
		jetty.start();
		url = "http://localhost:" + jetty.getURI().getPort() + "/dcs";
		// the tests' clients stand apart from the engine's bus, as in another process
		Bus clients = BusFactory.newInstance().createBus();
		BusFactory.setDefaultBus(clients);
		BusFactory.setThreadDefaultBus(clients);
		// calls into the engine run as they do inside the webapp
		Thread.currentThread().setContextClassLoader(context.getClassLoader());
	}

	public Server engine() {
		return WebApplicationContextUtils.getRequiredWebApplicationContext(context.getServletContext())
				.getBean("ServerCore", Server.class);
	}

	/** the engine's CXF bus, the one its servlet serves */
	public Bus engineBus() {
		return WebApplicationContextUtils.getRequiredWebApplicationContext(context.getServletContext())
				.getBean("cxf", Bus.class);
	}

	/** the CMS deployed behind the licence, through the engine's own call */
	public EngineHarness withCms() {
		// With no bytes, the engine deploys the cms.jar it already holds.
		if (!engine().deployWebService(null, "cms.jar")) throw new IllegalStateException("cms.jar not deployed");
		return this;
	}

	public String log() throws Exception {
		// Needs a logs folder holding at least one CityServer2*.log; with several, the one read
		// depends on listing order.
		File[] logs = new File(home, "logs").listFiles((d, n) -> n.startsWith("CityServer2") && n.endsWith(".log"));
		return new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
	}

	public void stop() throws Exception {
		jetty.stop();
	}

	/** a service jar made of the files of a test resource folder */
	public static byte[] jar(String folder) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes)) {
			// Every entry of the folder becomes a root entry of the jar, so the folder must hold
			// plain files only.
			for (File f : new File(EngineHarness.class.getResource("/" + folder).toURI()).listFiles()) {
				jar.putNextEntry(new JarEntry(f.getName()));
				jar.write(Files.readAllBytes(f.toPath()));
			}
		}
		return bytes.toByteArray();
	}

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** the answer of an HTTP call: status and body */
	public static class Answer {
		public int status;
		public String body;
		public String type;
	}

	public Answer call(String method, String path, String accept) throws Exception {
		return call(method, path, accept, null, null);
	}

	public Answer call(String method, String path, String accept, String contentType, byte[] body) throws Exception {
		// A path starting with "http" is used as is; any other path is relative to the webapp's
		// /dcs.
		HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : url + path).openConnection();
		c.setRequestMethod(method);
		if (accept != null) c.setRequestProperty("Accept", accept);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		Answer a = new Answer();
		a.status = c.getResponseCode();
		a.type = c.getContentType();
		// HttpURLConnection throws from getInputStream on 4xx and 5xx, so those bodies come from
		// the error stream, which may be null and leave the body empty.
		InputStream in = a.status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) in.transferTo(bytes);
		a.body = bytes.toString("UTF-8");
		return a;
	}
}
