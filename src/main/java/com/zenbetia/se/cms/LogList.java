/*
 * Log page returned by GetLog: a LogQueryType header under LogInfo, then zero or more log lines as
 * plain strings under repeated LogItem elements.
 */
package com.zenbetia.se.cms;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element order follows propOrder, so LogInfo is always written before every LogItem.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogList", propOrder = {
    "logInfo",
    "logItem"
})
@XmlRootElement(name = "LogList")
public class LogList {

    // The schema requires this header. It is the same type as the request's query.
    @XmlElement(name = "LogInfo", required = true)
    protected LogQueryType logInfo;
    // Each line is a bare string, with no per-item fields, unlike LogListEx.
    @XmlElement(name = "LogItem")
    protected List<String> logItem;

    public LogQueryType getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(LogQueryType value) {
        this.logInfo = value;
    }

    // The getter creates the list on first use, so it never returns null. It returns the live
    // list.
    public List<String> getLogItem() {
        if (logItem == null) {
            logItem = new ArrayList<String>();
        }
        return this.logItem;
    }
}
