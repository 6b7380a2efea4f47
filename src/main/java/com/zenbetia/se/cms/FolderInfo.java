/*
 * XML binding for a folder with a single name element, set through the setter and marshalled from
 * the field. The nested Attribute type has no properties of its own.
 */
package com.zenbetia.se.cms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FolderInfo", propOrder = {
    "name"
})
@XmlRootElement(name = "FolderInfo")
public class FolderInfo {

    protected String name;

    public void setName(String value) {
        this.name = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Attribute {
    }

}
