/*
 * XML binding for server information: a description, a timestamp and a list of name, description
 * and value items. Only setters and the list getter exist, so Java code fills instances and never
 * reads them back, while JAXB reads the fields directly when marshalling.
 */
package com.zenbetia.se.cms;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServerInfo", propOrder = {
    "description",
    "timestamp",
    "infoItem"
})
@XmlRootElement(name = "ServerInfo")
public class ServerInfo {

    protected String description;
    // Written as xs:dateTime.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timestamp;
    @XmlElement(name = "InfoItem")
    protected List<InfoItem> infoItem;

    public void setDescription(String value) {
        this.description = value;
    }

    public void setTimestamp(XMLGregorianCalendar value) {
        this.timestamp = value;
    }

    public List<InfoItem> getInfoItem() {
        // Never returns null; items are added through this live list, since there is no setter.
        if (infoItem == null) {
            infoItem = new ArrayList<InfoItem>();
        }
        return this.infoItem;
    }

    // Each entry's name, description and value are strings, and only setters are provided.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "name",
        "description",
        "value"
    })
    public static class InfoItem {

        protected String name;
        protected String description;
        protected String value;

        public void setName(String value) {
            this.name = value;
        }

        public void setDescription(String value) {
            this.description = value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

}
