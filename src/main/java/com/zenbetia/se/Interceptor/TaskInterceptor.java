/*
 * Replaces the endpoint's service invoker with a TaskInvoker the first time a REST or SOAP message
 * reaches the RECEIVE phase. The check uses the invoker's exact class. Because the replacement is
 * stored on the shared Service, later messages find a TaskInvoker and return at once. The seServer
 * must be set before the first message, since it is handed to the new TaskInvoker.
 */
package com.zenbetia.se.Interceptor;

import com.zenbetia.se.core.Server;

import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.jaxrs.JAXRSInvoker;
import org.apache.cxf.jaxws.JAXWSMethodInvoker;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.service.Service;
import org.apache.cxf.service.invoker.Invoker;

/**
 *
 * 服务器服务请求拦截器
 */
public class TaskInterceptor extends AbstractPhaseInterceptor<Message> {

    //服务器
    private Server seServer;
    public Server getSeServer() { return seServer; }
    public void setSeServer(Server seServer) { this.seServer = seServer; }

    public TaskInterceptor() {
        super(Phase.RECEIVE);
    }

    public void handleMessage(Message message) throws Fault {
        Exchange exchange = message.getExchange();
        Endpoint ep = exchange.get(Endpoint.class);
        Service service = ep.getService();
        Invoker invoker = service.getInvoker();

        int invokerType;

        // A missing invoker gives a null class, which matches no branch and ends in the
        // unknown-service return.
        Class invokerClass = invoker == null ? null : invoker.getClass();

        if (invokerClass == JAXRSInvoker.class) {
             invokerType = TaskInvoker.REST_INVOKER;
        } else if (invokerClass == JAXWSMethodInvoker.class) {
             invokerType = TaskInvoker.SOAP_INVOKER;
        } else if (invokerClass == TaskInvoker.class) {
            //已经设置过了
            return;
        } else {
            //未知服务，不作处理
            return;
        }

        // Wraps the original invoker so that actual method calls are still delegated to it.
        TaskInvoker taskInvoker =  new TaskInvoker(invoker, invokerType);

        // The server is attached before the invoker is installed, so a concurrent call never sees
        // a TaskInvoker without its server.
        taskInvoker.setSeServer(this.getSeServer());
        service.setInvoker(taskInvoker);
    }
}
