/*
 * Reply to GetLog: one LogList under the element name out, which echoes the query header together
 * with the log lines.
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
@XmlRootElement(name = "GetLogResponse")
public class GetLogResponse {

    // This element is required by the schema. The setter accepts null without complaint.
    @XmlElement(required = true)
    protected LogList out;

    public LogList getOut() {
        return out;
    }

    public void setOut(LogList value) {
        this.out = value;
    }

}
