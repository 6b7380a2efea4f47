/*
 * Reply to DelConfigGroup: a root element holding one boolean result, out.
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
@XmlRootElement(name = "DelConfigGroupResponse")
public class DelConfigGroupResponse {

    // This field is a primitive, so a missing out element leaves the default false, which looks
    // the same as a reported false.
    @XmlElement(required = true)
    protected boolean out;

    public boolean getOut() {
        return out;
    }

    public void setOut(boolean value) {
        this.out = value;
    }

}
