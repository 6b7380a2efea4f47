/*
 * Reply wrapping one ServerStatus under the element out. Unlike the other payload types here,
 * ServerStatus is imported from the com.zenbetia.se.Serializable package.
 */
package com.zenbetia.se.cms;

import com.zenbetia.se.Serializable.ServerStatus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "out"
})
@XmlRootElement(name = "GetServerStatusResponse")
public class GetServerStatusResponse {

    // This element is required by the schema. ServerStatus must itself be mappable by JAXB for
    // this response to marshal.
    @XmlElement(required = true)
    protected ServerStatus out;

    public ServerStatus getOut() {
        return out;
    }

    public void setOut(ServerStatus value) {
        this.out = value;
    }

}
