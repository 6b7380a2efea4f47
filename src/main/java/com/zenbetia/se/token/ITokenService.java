package com.zenbetia.se.token;

public interface ITokenService
{

	/**
	 * 校验一个名为 token 的字符串，是否是 user 为传递信息，key 为密钥的token
	 * 
	 * @param token
	 * @param key
	 * @return
	 */
	public boolean verifyToken(String token, String key);

	/**
	 * 创建一个 token
	 * 
	 * @param data
	 *            user 信息
	 * @param ip
	 * @param key
	 * @param expires
	 * @return
	 */
	public String makeToken(String data, String ip, String key, int expires);

	/**
	 * Apart from verifyToken, this tells whether the service is on at all.
	 */
	boolean isEnable();

}
