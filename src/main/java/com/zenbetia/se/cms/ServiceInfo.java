/*
 * XML binding describing a service: its name, brief, description, namespace, status and jar file
 * name, a list of server endpoints and one wrapper holding its method names. Java code only writes
 * to these types, filling them through setters and the live list getters, and JAXB then marshals
 * them field by field in propOrder sequence. The nesting runs from ServiceInfo to repeated
 * ServerItem elements, and to one Methods element that holds repeated method entries.
 */
package com.zenbetia.se.cms;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceInfo", propOrder = {
    "name",
    "brief",
    "description",
    "namespace",
    "status",
    "jarFileName",
    "serverItem",
    "methods"
})
@XmlRootElement(name = "ServiceInfo")
public class ServiceInfo {

    protected String name;
    protected String brief;
    protected String description;
    protected String namespace;
    protected String status;
    protected String jarFileName;
    // Each endpoint is written as its own ServerItem element with no wrapper, unlike the methods,
    // which sit under one methods element.
    @XmlElement(name = "ServerItem")
    protected List<ServerItem> serverItem;
    // May stay null, in which case the methods element is left out.
    protected Methods methods;

    public void setName(String value) {
        this.name = value;
    }

    public void setBrief(String value) {
        this.brief = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setNamespace(String value) {
        this.namespace = value;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public void setJarFileName(String value) {
        this.jarFileName = value;
    }

    public List<ServerItem> getServerItem() {
        // Created on first read, so callers can always add endpoints through the returned list.
        if (serverItem == null) {
            serverItem = new ArrayList<ServerItem>();
        }
        return this.serverItem;
    }

    public void setMethods(Methods value) {
        this.methods = value;
    }

    // One endpoint of the service. Each of its ten properties, svrItemID included, is a plain
    // string set through its setter and written in the listed order.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "svrItemID",
        "name",
        "namespace",
        "address",
        "description",
        "portName",
        "portTypeName",
        "protocol",
        "status",
        "style"
    })
    public static class ServerItem {

        protected String svrItemID;
        protected String name;
        protected String namespace;
        protected String address;
        protected String description;
        protected String portName;
        protected String portTypeName;
        protected String protocol;
        protected String status;
        protected String style;

        public void setSvrItemID(String value) {
            this.svrItemID = value;
        }

        public void setName(String value) {
            this.name = value;
        }

        public void setNamespace(String value) {
            this.namespace = value;
        }

        public void setAddress(String value) {
            this.address = value;
        }

        public void setDescription(String value) {
            this.description = value;
        }

        public void setPortName(String value) {
            this.portName = value;
        }

        public void setPortTypeName(String value) {
            this.portTypeName = value;
        }

        public void setProtocol(String value) {
            this.protocol = value;
        }

        public void setStatus(String value) {
            this.status = value;
        }

        public void setStyle(String value) {
            this.style = value;
        }

    }

    // Wrapper that nests the method entries under a single element. An empty Methods still writes
    // that element, while a null one writes nothing.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "method"
    })
    public static class Methods {

        protected List<Method> method;

        public List<Method> getMethod() {
            // Created on first read so it is never null; methods are added in place.
            if (method == null) {
                method = new ArrayList<Method>();
            }
            return this.method;
        }

        // Each method is listed by its name alone.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "name"
        })
        public static class Method {

            protected String name;

            public void setName(String value) {
                this.name = value;
            }

        }

    }

}
