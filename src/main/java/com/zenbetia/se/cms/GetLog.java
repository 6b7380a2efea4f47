/*
 * Request body for a log query, which wraps one LogQueryType under the element name in.
 */
package com.zenbetia.se.cms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "in"
})
@XmlRootElement(name = "GetLog")
public class GetLog {

    // The schema requires this element. The LogQueryType inside carries the date and the item
    // counters that shape the query.
    @XmlElement(required = true)
    protected LogQueryType in;

    public LogQueryType getIn() {
        return in;
    }

    public void setIn(LogQueryType value) {
        this.in = value;
    }

}
