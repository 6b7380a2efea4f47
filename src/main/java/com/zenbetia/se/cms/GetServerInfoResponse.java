/*
 * Reply wrapping a single ServerInfo object, written as the element out.
 */
package com.zenbetia.se.cms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "out"
})
@XmlRootElement(name = "GetServerInfoResponse")
public class GetServerInfoResponse {

    // This element is marked required in the schema. Neither accessor validates its value, so a
    // null stays null.
    @XmlElement(required = true)
    protected ServerInfo out;

    public ServerInfo getOut() {
        return out;
    }

    public void setOut(ServerInfo value) {
        this.out = value;
    }

}
