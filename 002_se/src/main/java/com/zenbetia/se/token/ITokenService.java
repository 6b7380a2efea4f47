package com.zenbetia.se.token;

public interface ITokenService {

	String makeToken(String userId, String password, String username, int timeout);

	boolean verifyToken(String token, String clientId);
	
	boolean isEnable();
}
