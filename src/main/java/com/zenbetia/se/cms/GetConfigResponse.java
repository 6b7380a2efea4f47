/*
 * Reply to GetConfig, carrying any number of DCSConfigGroup entries as repeated dcsConfigGroup
 * elements.
 */
package com.zenbetia.se.cms;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dcsConfigGroup"
})
@XmlRootElement(name = "GetConfigResponse")
public class GetConfigResponse {

    // This field has no setter. JAXB fills the field directly, and callers change its contents
    // through the getter.
    protected List<DCSConfigGroup> dcsConfigGroup;

    // The getter creates an empty list on first call. It never returns null, and it hands back the
    // live list, so adding to it changes this response.
    public List<DCSConfigGroup> getDcsConfigGroup() {
        if (dcsConfigGroup == null) {
            dcsConfigGroup = new ArrayList<DCSConfigGroup>();
        }
        return this.dcsConfigGroup;
    }

}
