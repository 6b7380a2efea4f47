/*
 * Records selected request parameters for REST endpoints into the server's ServiceParamMonitor
 * during CXF's RECEIVE phase, keyed by the service name. setMyServer must be called before any
 * message arrives, because it caches the monitor that handle reads. handleMessage filters for REST
 * services and passes the message to handle. handle finds the servlet request and copies the
 * monitored parameter values that are present. Failures in handle are printed and swallowed, so
 * the request goes on either way.
 */
package com.zenbetia.se.Interceptor;

import com.zenbetia.se.core.Server;
import com.zenbetia.se.core.ServiceParamMonitor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.jaxrs.JAXRSServiceImpl;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.service.Service;

public class ServiceParamInterceptor extends AbstractPhaseInterceptor<Message> {

    private Server myServer;

    /**
     * Taken from myServer in setMyServer and never refreshed, so replacing the server's monitor
     * later is not seen here.
     */
    private ServiceParamMonitor serviceParamMonitor;

    public ServiceParamInterceptor() {
        super(Phase.RECEIVE);
    }


    public void setMyServer(Server myServer) {
        this.myServer = myServer;
        // Dereferences myServer at once, so passing null throws here rather than on the first
        // message.
        serviceParamMonitor = myServer.getServiceParamMonitor();
    }

    public Server getMyServer() {
        return myServer;
    }

    void handle(Message message, String operationName) {

        List<String> list = serviceParamMonitor.getMonitorParams(operationName);
        // Returns before any request lookup when nothing is monitored for this name, so
        // unmonitored services cost one map query.
        if (list == null || list.size() <= 0) {
            return;
        }

        HttpServletRequest request = null;
        Object obj = message.get("HTTP.REQUEST");
        if (obj instanceof HttpServletRequest) {
            request = (HttpServletRequest) obj;
        } else {
            // Fallback when the transport did not store the request under "HTTP.REQUEST": checks
            // the message content as List, then as Object.
            obj = message.getContent(List.class);
            if (obj == null) {
                obj = message.getContent(Object.class);
            }
            if (obj instanceof HttpServletRequest) {
                request = (HttpServletRequest) obj;
            }
        }

        if (request == null) {
            return;
        }

        for (String p : list) {
            String v = request.getParameter(p);
            // Parameters absent from the request are skipped, so only values actually sent are
            // recorded.
            if (v != null) {
                serviceParamMonitor.AddParamValue(operationName, p, v);
            }
        }
    }


    @Override
    public void handleMessage(Message message) throws Fault {
        Exchange exchange = message.getExchange();
        Endpoint ep = exchange.get(Endpoint.class);
        Service service = ep.getService();

        Class serviceClass = service.getClass();

        // Exact class match, so subclasses of JAXRSServiceImpl and all SOAP services are ignored.
        if (serviceClass == JAXRSServiceImpl.class) {
            //rest
            String operationName = ep.getService().getName().getLocalPart();
            try {
                // The key is the service's local name, not the resource method, so every method of
                // one REST service shares one parameter list.
                handle(message, operationName);
            } catch (Exception exception) {
                exception.printStackTrace();

            }


        } else {
            return;
        }
    }
}
