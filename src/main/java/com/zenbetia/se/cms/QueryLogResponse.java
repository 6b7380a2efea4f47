/*
 * JAXB root element QueryLogResponse carrying one required LogListEx under result, the same type
 * ServiceRest.queryLog returns, bound directly from the field.
 */
package com.zenbetia.se.cms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "result" })
@XmlRootElement(name = "QueryLogResponse")
public class QueryLogResponse{

    @XmlElement(required = true)
    protected LogListEx result;

    public LogListEx getResult() {
        return result;
    }

    public void setResult(LogListEx value) {
        this.result = value;
    }   

}
