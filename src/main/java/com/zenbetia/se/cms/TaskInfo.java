/*
 * XML binding for a list of tasks. Each entry holds its id, service name, address, task name,
 * description and start time as strings. The list getter creates the list on first use, entries
 * are filled only through setters, and JAXB marshals them from their fields.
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
@XmlType(name = "TaskInfo", propOrder = {
    "infoItem"
})
@XmlRootElement(name = "TaskInfo")
public class TaskInfo {

    @XmlElement(name = "InfoItem")
    protected List<InfoItem> infoItem;

    public List<InfoItem> getInfoItem() {
        // Never null; tasks are appended through the returned list.
        if (infoItem == null) {
            infoItem = new ArrayList<InfoItem>();
        }
        return this.infoItem;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "taskID",
        "serviceName",
        "address",
        "taskName",
        "tsakDes",
        "startTime"
    })
    public static class InfoItem {

        protected String taskID;
        protected String serviceName;
        protected String address;
        protected String taskName;
        // The field name tsakDes is also the XML element name, so renaming the field would change
        // the marshalled output.
        protected String tsakDes;
        // Kept as text rather than a date type, so its format is whatever the caller sets.
        protected String startTime;

        public void setTaskID(String value) {
            this.taskID = value;
        }

        public void setServiceName(String value) {
            this.serviceName = value;
        }

        public void setAddress(String value) {
            this.address = value;
        }

        public void setTaskName(String value) {
            this.taskName = value;
        }

        public void setTsakDes(String value) {
            this.tsakDes = value;
        }

        public void setStartTime(String value) {
            this.startTime = value;
        }

    }

}
