/*
 * A test endpoint whose GET methods greet with a settable name, return that name, throw an
 * IllegalStateException naming the caller, or sleep the given milliseconds, giving tests a normal,
 * a failing and a slow call.
 */
package com.zenbetia.se.sample;

import javax.jws.WebService;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;

/** The sample service's endpoint, published as REST and as SOAP. */
@WebService(serviceName = "SampleSoap")
@Path("/")
public class SampleRest {
	private String name = "sample";

	public void setName(String name) {
		this.name = name;
	}

	@GET
	@Path("/hello")
	public String hello(@QueryParam("who") String who) {
		return name + " says hello to " + who;
	}

	@GET
	@Path("/name")
	public String name() {
		return name;
	}

	@GET
	@Path("/fail")
	public String fail(@QueryParam("who") String who) {
		throw new IllegalStateException("failed for " + who);
	}

	@GET
	@Path("/sleep")
	public String sleep(@QueryParam("ms") long ms) throws InterruptedException {
		Thread.sleep(ms);
		return "slept";
	}
}
