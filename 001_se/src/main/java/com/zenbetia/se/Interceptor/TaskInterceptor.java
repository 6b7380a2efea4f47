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

public class TaskInterceptor extends AbstractPhaseInterceptor<Message> {
    private Server seServer;
    public Server getSeServer()
    {
        return seServer;
    }
    public void setSeServer(Server seServer)
    {
        this.seServer = seServer;
    }
    public TaskInterceptor() {
        super(Phase.RECEIVE);
    }

    public void handleMessage(Message message) throws Fault {
        Exchange ex = message.getExchange();
        Endpoint ep = (Endpoint) ex.get(Endpoint.class);
        Service service = ep.getService();
        Invoker o = service.getInvoker();
        Invoker newInvoker = null;

        //如果替换后的自定义invoker不是原invoker时执行替换
        if (o.getClass() != TaskInvoker.class) {
            int type = TaskInvoker.UNKNOWN_INVOKER;
            //判断原invoker是soap的还是rest的，为了可以执行不同的方法获取服务名和请求对象
            if (o.getClass() == JAXRSInvoker.class)
                type = TaskInvoker.REST_INVOKER;
            else if (o.getClass() == JAXWSMethodInvoker.class)
                type = TaskInvoker.SOAP_INVOKER;
            if (type != TaskInvoker.UNKNOWN_INVOKER) {
                newInvoker = new TaskInvoker(o,type);
                ((TaskInvoker)newInvoker).setSeServer(getSeServer());
                service.setInvoker(newInvoker);
            }
        }
    }
}
