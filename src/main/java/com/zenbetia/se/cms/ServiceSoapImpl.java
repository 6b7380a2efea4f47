/*
 * Implements the SOAP endpoint by forwarding every operation to a ServiceCore held in one field,
 * so this class only adapts calls and errors. The endpointInterface attribute makes the runtime
 * take operation, parameter and wrapper mappings from ServiceSoap rather than from this class.
 * Each method passes its arguments unchanged to the matching core method and returns that result
 * as is. On any exception it prints the stack trace and rethrows it wrapped in a RuntimeException,
 * which the JAX-WS runtime reports to the caller as a SOAP fault.
 */
package com.zenbetia.se.cms;

import com.zenbetia.se.Serializable.ServerStatus;

import java.util.List;

import javax.jws.WebService;

/**
 * serviceName and portName set the service and port names published in the WSDL, and the namespace
 * matches the one on ServiceSoap.
 */
@WebService(
		serviceName = "cmService", 
		portName = "cmsSOAP", 
		targetNamespace = "http://www.ecitychina.com/cms/", 
		endpointInterface = "com.zenbetia.se.cms.ServiceSoap")

public class ServiceSoapImpl implements ServiceSoap {
	
	/**
	 * Every operation shares this field. While it is null, each call throws a NullPointerException
	 * inside its try block, which is caught and rethrown wrapped like any other error.
	 */
	private ServiceCore core ;
	
	public ServiceCore getCORE() {
		return core;
	}

	/**
	 * This is a plain unsynchronized assignment, so set the core before the endpoint starts taking
	 * requests.
	 */
	public void setCORE(ServiceCore core) {
		this.core = core;
	}

	@Override
	public ServerInfo getServerInfo(String filter) {
		ServerInfo out ;
		// Catching Exception also wraps unchecked errors from the core, so callers see a
		// RuntimeException whose cause is the original error.
		try {
			out = core.GetServerInfo(filter);
		}catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e) ;
		}
		return out;
	}

	@Override
	public ServerStatus getServerStatus(String filter) {
		ServerStatus out ;
		try {
			out = core.GetServerStatus(filter);
		}catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e) ;
		}
		return out;
	}

	@Override
	public String refreshServer(String filter) {
		String out;
		try {
			out = core.refreshServer(filter) ;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e) ;
		}
		return out ;
	}

	@Override
	public List<DCSConfigGroup> getConfig(java.lang.String filter,java.lang.String brief) {
		List<DCSConfigGroup> dcsConfigGroup ;
		try {
			dcsConfigGroup = core.getConfig(filter,brief) ;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e) ;
		}
		return dcsConfigGroup ;
	}

	@Override
	public boolean updateConfig(List<DCSConfigGroup> dcsConfigGroup) {
		boolean out ;
		try {
			out = core.updateConfig(dcsConfigGroup) ;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e) ;
		}
		return out ;
	}

	@Override
	public boolean addConfigGroup(DCSConfigGroup dcsConfigGroup) {
		boolean out ;
		try {
			out = core.addConfigGroup(dcsConfigGroup) ;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e) ;
		}
		return out ;
	}

	@Override
	public boolean delConfigGroup(java.lang.String groupName) {
		boolean out ;
		try {
			out = core.delConfigGroup(groupName) ;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e) ;
		}
		return out ;
	}

	@Override
	public LogList getLog(LogQueryType in) {
		LogList out ;
		try {
			out = core.getLog(in) ;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e) ;
		}
		return out ;
	}

	@Override
	public LogListEx queryLog(LogQueryTypeEx in) {
		LogListEx out ;
		try {
			out = core.queryLog(in) ;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e) ;
		}
		return out ;
	}

	@Override
	public List<FolderInfo> getFolder(java.lang.String path) {
		List<FolderInfo> out ;
		try {
			out = core.getFolder(path) ;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e) ;
		}
		return out ;
	}

	@Override
	public List<ServiceInfo> getServiceInfo(java.lang.String filter) {
		List<ServiceInfo> infoItem ;
		try {
			infoItem = core.getServiceInfo(filter) ;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e) ;
		}
		return infoItem ;
	}

	@Override
	public String controlService(java.lang.String name,java.lang.String control, List<ControlService.Args> args) {
		String out ;
		try {
			out = core.ControlService(name,control,args) ;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e) ;
		}
		return out ;
	}

	/**
	 * JAXB maps byte[] to base64Binary, so the whole archive arrives decoded in memory before it
	 * is passed to the core with its file name.
	 */
	@Override
	public boolean deployService(byte[] fileStream, java.lang.String jarFileName) {
		boolean out ;
		try {
			out = core.deployService(fileStream, jarFileName) ;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e) ;
		}
		return out ;
	}

	@Override
	public boolean undeployService(java.lang.String jarFileName, int mode) {
		boolean out ;
		try {
			out = core.undeployService(jarFileName,mode) ;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e) ;
		}
		return out ;
	}

	@Override
	public TaskInfo getTaskInfo(int filter) {
		TaskInfo out ;
		try {
			out = core.getTaskInfo(filter) ;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e) ;
		}
		return out ;
	}

}
