/*
 * Reads the referring page, the client's address and a mobile guess from a servlet request's
 * headers. Each static method keeps no state and returns a default instead of null when a header
 * is absent.
 */
package com.zenbetia.se.Interceptor;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求信息工具：来源地址、真实IP、是否移动设备
 */
public class ServletUtils {

    /** 请求的来源页面，没有时为空串 */
    public static String getReferUrl(HttpServletRequest request) {
        String refer = request.getHeader("Referer");
        return refer == null ? "" : refer;
    }

    /** 客户端真实IP：经代理时取 X-Forwarded-For 的第一个地址 */
    public static String getRealIP(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        return forwarded == null || forwarded.isEmpty() ? request.getRemoteAddr() : forwarded.split(",")[0].trim();
    }

    /** 根据 User-Agent 判断是否为移动设备 */
    public static boolean isMobileDevice(HttpServletRequest request) {
        String agent = request.getHeader("User-Agent");
        if (agent == null) {
            return false;
        }
        agent = agent.toLowerCase();
        return agent.contains("mobile") || agent.contains("android") || agent.contains("iphone") || agent.contains("ipad");
    }
}
