/*
 * Log page with structured entries: a LogQueryType header under LogInfo, followed by repeated
 * LogItem elements, each a nested LogItem record. The element names match LogList, but the entries
 * are records instead of strings, so the two types cannot be read in place of each other.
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
 * propOrder fixes the output order: LogInfo first, then each LogItem.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogListEx", propOrder = {
    "logInfo",
    "logItem"
})
@XmlRootElement(name = "LogListEx")
public class LogListEx {

    // The header here is LogQueryType, not LogQueryTypeEx, so the extra filter fields of
    // LogQueryTypeEx are not echoed back.
    @XmlElement(name = "LogInfo", required = true)
    protected LogQueryType logInfo;
    // Each element maps to a LogListEx.LogItem, the nested static class below.
    @XmlElement(name = "LogItem")
    protected List<LogItem> logItem;

    public LogQueryType getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(LogQueryType value) {
        this.logInfo = value;
    }

    // The getter creates the list on first use and returns the live list. It never returns null.
    public List<LogItem> getLogItem() {
        if (logItem == null) {
            logItem = new ArrayList<LogItem>();
        }
        return this.logItem;
    }

    // One log record. Elements are written in propOrder (id, line, serialNum, curSerialNum,
    // datetime, infoType, source, action, note), whatever order the accessors appear in. Having no
    // name in @XmlType makes it an anonymous type, used only inside LogListEx.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "id",
        "line",
        "serialNum",
        "curSerialNum",
        "datetime",
        "infoType",
        "source",
        "action",
        "note"
    })
    public static class LogItem {

        // The four counters are primitive longs, so an absent element reads as 0 and cannot be
        // told apart from a real 0.
        protected long id;
        protected long line;
        protected long serialNum;
        protected long curSerialNum;
        // The datetime is kept as a plain string; nothing parses or checks its format.
        @XmlElement(required = true)
        protected String datetime;
        // infoType, source, action and note are all required by the schema, but the setters accept
        // null.
        @XmlElement(required = true)
        protected String infoType;
        @XmlElement(required = true)
        protected String source;
        @XmlElement(required = true)
        protected String action;
        @XmlElement(required = true)
        protected String note;

        // The line accessors come before the id accessors, but this has no effect on element
        // order, which propOrder alone decides.
        public long getLine() {
            return line;
        }

        public void setLine(long value) {
            this.line = value;
        }

        public long getId() {
            return id;
        }

        public void setId(long value) {
            this.id = value;
        }

        public long getSerialNum() {
            return serialNum;
        }

        public void setSerialNum(long value) {
            this.serialNum = value;
        }

        public long getCurSerialNum() {
            return curSerialNum;
        }

        public void setCurSerialNum(long value) {
            this.curSerialNum = value;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String value) {
            this.datetime = value;
        }

        public String getInfoType() {
            return infoType;
        }

        public void setInfoType(String value) {
            this.infoType = value;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String value) {
            this.source = value;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String value) {
            this.action = value;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String value) {
            this.note = value;
        }

    }

}
