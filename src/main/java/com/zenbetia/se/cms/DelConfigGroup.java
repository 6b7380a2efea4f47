/*
 * Request body for deleting a configuration group, which names the group only by its string
 * groupName.
 */
package com.zenbetia.se.cms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "groupName"
})
@XmlRootElement(name = "DelConfigGroup")
public class DelConfigGroup {

    // The schema requires this element. Nothing here checks for null or empty names, so such
    // values are sent as given.
    @XmlElement(required = true)
    protected String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String value) {
        this.groupName = value;
    }

}
