package com.zenbetia.gisserver.client;

/**
 * STAND-IN for the licence server client, which is not available here.
 * It opens no connection and always refuses: no server answers, no login
 * succeeds and no licensed module is granted.
 */
public class LSClient {

	/** the code GetLastErrCode answers: the licence server refused */
	public static final int ERR_REFUSED = -1;

	private String serverAddr;

	public void SetServerAddr(String addr) {
		this.serverAddr = addr;
	}

	public boolean TestServer() {
		return false;
	}

	public boolean Login(String appName, int timeout) {
		return false;
	}

	public String[] GetAppModel(String appName) {
		return null;
	}

	public int GetLastErrCode() {
		return ERR_REFUSED;
	}

	public void Logout() {
	}
}
