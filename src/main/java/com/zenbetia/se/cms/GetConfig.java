/*
 * Request body for reading configuration, made of a mandatory filter string and an optional brief
 * string, sent in that element order.
 */
package com.zenbetia.se.cms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "filter",
    "brief"
})
@XmlRootElement(name = "GetConfig")
public class GetConfig {

    // This element is mandatory in the schema, but no check stops a null.
    @XmlElement(required = true)
    protected String filter;
    // The field has no annotation, yet FIELD access still maps it as an element named brief. It is
    // not required, so it can be left null.
    protected String brief;

    public String getFilter() {
        return filter;
    }

    public void setFilter(String value) {
        this.filter = value;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String value) {
        this.brief = value;
    }

}
