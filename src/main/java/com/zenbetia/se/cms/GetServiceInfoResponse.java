/*
 * Reply listing ServiceInfo entries, each written as a repeated InfoItem element.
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
@XmlType(name = "", propOrder = {
    "infoItem"
})
@XmlRootElement(name = "GetServiceInfoResponse")
public class GetServiceInfoResponse {

    // The name attribute overrides the default element name infoItem with the capitalised
    // InfoItem, so this element matches only that exact spelling.
    @XmlElement(name = "InfoItem")
    protected List<ServiceInfo> infoItem;

    // The getter creates the list on first use and returns it directly. No setter exists, so
    // callers fill it with add.
    public List<ServiceInfo> getInfoItem() {
        if (infoItem == null) {
            infoItem = new ArrayList<ServiceInfo>();
        }
        return this.infoItem;
    }

}
