package com.zenbetia.se.cms;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "cmService", targetNamespace = "http://www.ecitychina.com/cms/")
public class CmService
    extends Service
{

    /**
     * The static block below sets this to null, so the no-argument constructor always passes a
     * null WSDL location.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://www.ecitychina.com/cms/", "cmService");
    /**
     * Must equal the cmsSOAP port in the service namespace. Both getCmsSOAP overloads look the
     * port up by this name.
     */
    public final static QName CmsSOAP = new QName("http://www.ecitychina.com/cms/", "cmsSOAP");
    static {
        WSDL_LOCATION = null;
    }

    public CmService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public CmService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public CmService() {
        super(WSDL_LOCATION, SERVICE);
    }

    /**
     * 
     * @return
     *     returns ServiceSoap
     */
    @WebEndpoint(name = "cmsSOAP")
    public ServiceSoap getCmsSOAP() {
        return super.getPort(CmsSOAP, ServiceSoap.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ServiceSoap
     */
    @WebEndpoint(name = "cmsSOAP")
    public ServiceSoap getCmsSOAP(WebServiceFeature... features) {
        return super.getPort(CmsSOAP, ServiceSoap.class, features);
    }

}
