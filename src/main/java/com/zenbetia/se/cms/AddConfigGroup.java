/*
 * Request body for adding a configuration group: JAXB reads and writes the DCSConfigGroup field
 * directly, because access is FIELD, under the root element AddConfigGroup.
 */
package com.zenbetia.se.cms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dcsConfigGroup"
})
@XmlRootElement(name = "AddConfigGroup")
public class AddConfigGroup {

    // The schema marks this element as mandatory, but the setter does no null check, so callers
    // must set it before sending.
    @XmlElement(required = true)
    protected DCSConfigGroup dcsConfigGroup;

    public DCSConfigGroup getDcsConfigGroup() {
        return dcsConfigGroup;
    }

    public void setDcsConfigGroup(DCSConfigGroup value) {
        this.dcsConfigGroup = value;
    }

}
