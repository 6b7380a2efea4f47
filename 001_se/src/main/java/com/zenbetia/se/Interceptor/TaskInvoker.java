package com.zenbetia.se.Interceptor;

import com.zenbetia.se.core.Logger;
import com.zenbetia.se.core.Server;
import com.zenbetia.se.core.TaskPool;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.namespace.QName;

import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.service.invoker.AbstractInvoker;
import org.apache.cxf.service.invoker.Invoker;
import org.apache.cxf.service.model.OperationInfo;

public class TaskInvoker extends AbstractInvoker {

    private Server seServer;
    public Server getSeServer()
    {
        return seServer;
    }
    public void setSeServer(Server seServer)
    {
        this.seServer = seServer;
    }
    public static final int UNKNOWN_INVOKER = -1;
    public static final int SOAP_INVOKER = 0;
    public static final int REST_INVOKER = 1;
    private int invokerType;
    private AbstractInvoker delegate;//替换的invoker

    public TaskInvoker(Invoker delegate,int t) {
        invokerType = t;
        this.delegate = (AbstractInvoker)delegate;
    }

    @Override
    public Object invoke(Exchange exchange, Object o) {
        TaskPool taskPool = seServer.getTaskPool();
        Logger  logger = seServer.getLogger();
        Message inMessage = exchange.getInMessage();
        Endpoint ep = (Endpoint) exchange.get(Endpoint.class);
        String address = ep.getEndpointInfo().getAddress();
        //对于soap执行的方法名和对象名，对于rest来说就是path
        String methodName,serverName="",objectName;
        if (invokerType == SOAP_INVOKER){
          //此时o是request，ServiceObject是webserver中的接口对象
            OperationInfo oi = (OperationInfo) exchange.get(OperationInfo.class);
            methodName = oi.getInputName();
            QName qn = (QName) exchange.get(Message.WSDL_INTERFACE);
            serverName = qn.getLocalPart();
            objectName = address + '/' +methodName;
        }
        else  if (invokerType == REST_INVOKER){
            serverName = ep.getService().getName().getLocalPart();
            methodName =(String)exchange.get("org.apache.cxf.resource.operation.name");
            if (methodName==null)
                methodName =(String)inMessage.get(Message.QUERY_STRING);
            if (methodName==null)
                methodName = "Unknown Request";
            String path = (String)inMessage.get(Message.PATH_INFO);
            objectName = String.format("%s{%s}",path,methodName);
        }
        else
            return delegate.invoke(exchange, o);
        Object result = null;
        boolean failed = false;
        taskPool.AddRequestReceivedNum();
        logger.info(serverName,objectName,"in");
        String TaskID = taskPool.request(serverName,address,methodName);
        if (TaskID != null) {
            try {
                //Reflect function
                result = delegate.invoke(exchange, o);
            } catch (Throwable e) {
                logger.throwing(serverName,objectName,e);
                failed = true;
            }
            long Taskconsume = taskPool.free(TaskID,failed ? 1 : 0);
            if(!failed)
            logger.info(serverName, objectName, String.format("out time:%dms",Taskconsume));
        } else {
            //request return null which means TaskPool Overflow
            logger.warn(serverName, objectName, "TaskPool Overflow,Server Too Busy!");
            Response.ResponseBuilder response =  Response.status(Response.Status.NO_CONTENT);
            response.type(MediaType.APPLICATION_XML);
            response.entity("<error>TaskPool Overflow,Server Too Busy</error>");
            throw new WebApplicationException(response.build());
        }
        return result;
    }
    //获取服务接口对象，原方法直接返回。在调用时，会利用反射执行接口对应的方法。
    @Override
    public Object getServiceObject(Exchange exchange) {
        return delegate.getServiceObject(exchange);
    }
}
