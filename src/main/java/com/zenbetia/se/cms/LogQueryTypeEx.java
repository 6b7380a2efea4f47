/*
 * Extended log query: the same date and three counters as LogQueryType, plus a start and end time
 * and four string fields. No other type in these files refers to it; LogListEx's header uses the
 * plain LogQueryType.
 */
package com.zenbetia.se.cms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * propOrder keeps the four shared fields first, in the same order as LogQueryType, then stTime,
 * edTime, infoType, source, action and note.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogQueryTypeEx", propOrder = {
    "date",
    "startItem",
    "batchNum",
    "totalNum",
    "stTime",
    "edTime",
    "infoType",
    "source",
    "action",
    "note"
})
public class LogQueryTypeEx {

    // The date marshals as xs:date, without a time part.
    @XmlElement(required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar date;
    // The counters are primitive ints, always written and 0 by default. Nothing here checks their
    // ranges or how they relate to each other.
    protected int startItem;
    protected int batchNum;
    protected int totalNum;
    // This time marshals as xs:time, so it carries no date. The pair stTime and edTime is not
    // checked for order.
    @XmlElement(required = true)
    @XmlSchemaType(name = "time")
    protected XMLGregorianCalendar stTime;
    // This is also an xs:time. Both time elements are required by the schema, but the setters
    // accept null.
    @XmlElement(required = true)
    @XmlSchemaType(name = "time")
    protected XMLGregorianCalendar edTime;
    // The four strings are all required elements with no null or content checks. They mirror the
    // field names of LogListEx.LogItem.
    @XmlElement(required = true)
    protected String infoType;
    @XmlElement(required = true)
    protected String source;
    @XmlElement(required = true)
    protected String action;
    @XmlElement(required = true)
    protected String note;

    public XMLGregorianCalendar getDate() {
        return date;
    }

    public void setDate(XMLGregorianCalendar value) {
        this.date = value;
    }

    public int getStartItem() {
        return startItem;
    }

    public void setStartItem(int value) {
        this.startItem = value;
    }

    public int getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(int value) {
        this.batchNum = value;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int value) {
        this.totalNum = value;
    }

    public XMLGregorianCalendar getStTime() {
        return stTime;
    }

    public void setStTime(XMLGregorianCalendar value) {
        this.stTime = value;
    }

    public XMLGregorianCalendar getEdTime() {
        return edTime;
    }

    public void setEdTime(XMLGregorianCalendar value) {
        this.edTime = value;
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
