/*
 * Paging header for log queries, used as the request in GetLog and echoed as LogInfo in LogList
 * and LogListEx. It has no root element, so it is only marshalled nested inside those types.
 */
package com.zenbetia.se.cms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The order is fixed as date, startItem, batchNum, totalNum.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogQueryType", propOrder = {
    "date",
    "startItem",
    "batchNum",
    "totalNum"
})
public class LogQueryType {

    // @XmlSchemaType date makes the calendar marshal as an xs:date, with no time part.
    @XmlElement(required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar date;
    // The three ints are primitives, so they are always written; unset values go out as 0. No
    // range or consistency checks exist among them.
    protected int startItem;
    protected int batchNum;
    protected int totalNum;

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

}
