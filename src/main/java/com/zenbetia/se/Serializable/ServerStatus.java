/*
 * JAXB-bound server status: a description, a timestamp and a list of named status items, written
 * as elements in the propOrder sequence. With FIELD access the marshaller reads and writes the
 * fields directly, so the accessors serve Java callers only. The item list is created on first
 * read and has no setter, so items are added through the returned live list.
 */
package com.zenbetia.se.Serializable;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 服务器状态：CMS 返回，集群管理读取
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServerStatus", propOrder = {
    "description",
    "timestamp",
    "statusItem"
})
@XmlRootElement(name = "ServerStatus")
public class ServerStatus {

    protected String description;
    // Marshalled as xs:dateTime; a null timestamp writes no element.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timestamp;
    @XmlElement(name = "StatusItem")
    protected List<StatusItem> statusItem;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public XMLGregorianCalendar getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(XMLGregorianCalendar value) {
        this.timestamp = value;
    }

    public List<StatusItem> getStatusItem() {
        // Never returns null: an absent list becomes an empty one, and later additions go into
        // this same list.
        if (statusItem == null) {
            statusItem = new ArrayList<StatusItem>();
        }
        return this.statusItem;
    }

    // One status entry. Name, description and value are all strings, so a number such as a pool
    // maximum arrives as text, e.g. "1000".
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "name",
        "description",
        "value"
    })
    public static class StatusItem {

        protected String name;
        protected String description;
        protected String value;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String value) {
            this.description = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

}
