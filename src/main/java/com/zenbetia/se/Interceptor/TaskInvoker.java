/*
 * Wraps a CXF REST or SOAP invoker and places every call under server control. It works out a
 * service name, an operation and a log label for the call. It counts and logs the request and
 * checks the REST token. It then reserves a TaskPool slot, delegates to the wrapped invoker, and
 * frees the slot with a success or exception status. If the pool gives no slot, the call ends with
 * a 503 response. Types other than SOAP and REST skip all of this and go straight to the wrapped
 * invoker. seServer must be set before invoke runs, because invoke dereferences it without a
 * check.
 */
package com.zenbetia.se.Interceptor;

import com.zenbetia.se.core.Logger;
import com.zenbetia.se.core.Server;
import com.zenbetia.se.core.TaskPool;
import com.zenbetia.se.token.ITokenService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.namespace.QName;

import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.service.invoker.AbstractInvoker;
import org.apache.cxf.service.invoker.Invoker;
import org.apache.cxf.service.model.OperationInfo;

/**
 * Cxf 服务请求管理
 */
public class TaskInvoker extends AbstractInvoker {
    private Server seServer;

    /**
     * One of SOAP_INVOKER or REST_INVOKER; any other value makes invoke pass straight through.
     */
    private int invokerType;
    private AbstractInvoker invoker;

    //调用类型
    public static final int UNKNOWN_INVOKER = -1;
    public static final int SOAP_INVOKER = 0;
    public static final int REST_INVOKER = 1;

    @Override
    public Object getServiceObject(Exchange exchange) {
        return this.invoker.getServiceObject(exchange);
    }

    public TaskInvoker(Invoker invoker, int invokerType) {
        this.invokerType = invokerType;
        // The cast means only AbstractInvoker implementations can be wrapped; any other Invoker
        // fails here with ClassCastException.
        this.invoker = (AbstractInvoker)invoker;
    }

    /**
     *验证Token
     * @param tokenService
     * @param serviceName
     * @param message
     * @param params
     */
    private void verifyToken(ITokenService tokenService, String serviceName , Message message, Object params) {
        if (tokenService == null) {
            return;
        }
        // No check when tokens are disabled or the call is SOAP; the token service itself is also
        // exempt, so clients can obtain a token.
        if (!tokenService.isEnable() || invokerType != REST_INVOKER) {
            return;
        }
        //TokenServiceRest 跳过验证
        if (serviceName.equals("TokenServiceRest")) {
            return;
        }
        List param = (List)params;
        // Prefers a servlet request passed as the first invocation argument, then the message's
        // "HTTP.REQUEST" property; without either, the call is let through.
        Object obj = param.isEmpty() ? null : param.get(0);
        HttpServletRequest request = null;
        if (obj instanceof HttpServletRequest) {
            request = (HttpServletRequest)obj;
        } else {
            obj = message.get("HTTP.REQUEST");
            if (obj instanceof HttpServletRequest) {
                request = (HttpServletRequest)obj;
            }
        }

        if (request == null) {
            return;
        }

        String token = request.getParameter("token");
        // A missing or empty "token" query/form parameter is rejected with 401 before the token
        // service is consulted.
        if (token == null || token.length() == 0) {
            Response.ResponseBuilder responseBuilder = Response.status(Response.Status.UNAUTHORIZED);
            responseBuilder.type(MediaType.APPLICATION_XML);
            responseBuilder.entity("<error>token is null.</error>");
            javax.ws.rs.core.Response response = responseBuilder.build();
            throw new WebApplicationException(response);
        }

        String referUrl = ServletUtils.getReferUrl(request);
        String host = ServletUtils.getRealIP(request);
        String url = request.getRequestURI();

        String info = referUrl + "," + "http://" + host + "," + url;

        if (ServletUtils.isMobileDevice(request)){
            info += ",mobile";
        }

        boolean ver = tokenService.verifyToken(token, info);
        if (!ver) {
            Response.ResponseBuilder responseBuilder = Response.status(Response.Status.UNAUTHORIZED);
            responseBuilder.type(MediaType.APPLICATION_XML);
            responseBuilder.entity("<error>Token is not verified or expired.</error>");
            javax.ws.rs.core.Response response = responseBuilder.build();
            throw new WebApplicationException(response);
        }
    }

    @Override
    public Object invoke(Exchange exchange, Object params) {
        TaskPool taskPool = this.seServer.getTaskPool();
        Logger logger = this.seServer.getLogger();
        ITokenService tokenService = this.seServer.getTokenService();

        org.apache.cxf.message.Message message = exchange.getInMessage();
        String url;
        Endpoint ep = exchange.get(Endpoint.class);
        url = ep.getEndpointInfo().getAddress();
        String op,serviceName,log;

        if (invokerType == SOAP_INVOKER) {
            //SOAP
            OperationInfo operationInfo = exchange.get(OperationInfo.class);
            op = operationInfo.getInputName();

            QName name = (QName)exchange.get("javax.xml.ws.wsdl.interface");
            serviceName = name.getLocalPart();
            log = url + '/'+ op;
        } else if (invokerType == REST_INVOKER) {
            //REST
            serviceName = ep.getService().getName().getLocalPart();
            // Falls back to the raw query string, then to "Unknown Request", when CXF recorded no
            // resource operation name.
            op = (String)exchange.get("org.apache.cxf.resource.operation.name");
            if (op == null) {
                String query = (String)message.get(org.apache.cxf.message.Message.QUERY_STRING);
                if (query == null) {
                    query = "Unknown Request";
                }
                op = query;
            }
            String pathInfo = (String)message.get(org.apache.cxf.message.Message.PATH_INFO);
            // Path plus operation, e.g. "/orders/5" and "getOrder" give "/orders/5{getOrder}".
            log = String.format("%s{%s}",pathInfo, op);
        } else {
            //未知服务，不作处理
            return invoker.invoke(exchange, params);
        }

        // Counted before token verification, so requests rejected with 401 or 503 are still
        // included in the received total.
        taskPool.AddRequestReceivedNum();
        logger.info(serviceName,log,"in");

        //判断Token
        verifyToken(tokenService, serviceName, message, params);

        //检查一下TaskPool是否溢出
        final String requestId = taskPool.request(serviceName, url, op);

        // A null id means the pool refused the request because it is full; no slot is held in that
        // case.
        if (requestId != null) {
            int failed = TaskPool.TASK_COMPLETE;
            Object result = null;
            Throwable thrown = null;
            try {
                // Catches Throwable so the slot reserved above is always released, whatever the
                // wrapped call throws.
                result = this.invoker.invoke(exchange, params);
            } catch (Throwable e) {
                failed = TaskPool.TASK_EXECPTION;
                thrown = e;
                logger.throwing(serviceName, log, e);
            }
            // Frees the slot before logging or rethrowing; the returned elapsed time is reported
            // only on success.
            long elapsed = taskPool.free(requestId, failed);
            if (failed == TaskPool.TASK_COMPLETE) {
                String msg = String.format("out time:%dms", elapsed);
                logger.info(serviceName,log, msg);
            } else {
                // Runtime exceptions propagate unchanged, so JAX-RS WebApplicationExceptions keep
                // their responses; checked exceptions and errors are wrapped in a CXF Fault.
                throw thrown instanceof RuntimeException ? (RuntimeException) thrown : new Fault(thrown);
            }
            return result;
        }
        logger.warn(serviceName, log, "TaskPool Overflow,Server Too Busy!");

        // Overflow ends the call with 503 and an XML error body instead of queueing it.
        Response.ResponseBuilder responseBuilder = Response.status(Response.Status.SERVICE_UNAVAILABLE);
        responseBuilder.type(MediaType.APPLICATION_XML);
        responseBuilder.entity("<error>TaskPool Overflow,Server Too Busy</error>");
        javax.ws.rs.core.Response response = responseBuilder.build();
        throw new WebApplicationException(response);
    }

    private void updateAcceptTypeHeader(Message message, String contentType) {
        // Sets the Accept value both as a message property and as the sole value in the protocol
        // header map, so readers of either place see the same type.
        message.put("Accept", contentType);
        Map<String, List<String>> headers = (Map<String, List<String>>) message.get(Message.PROTOCOL_HEADERS);
        headers.put("Accept", Collections.singletonList(contentType));
    }

    public Server getSeServer() {
        return seServer;
    }

    public void setSeServer(Server seServer) {
        this.seServer = seServer;
    }
}
