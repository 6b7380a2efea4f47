/*
 * Response wrapper for a refresh call, holding one string, out, which is bound from its field and
 * has no accessors.
 */
package com.zenbetia.se.cms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "out"
})
@XmlRootElement(name = "RefreshServerResponse")
public class RefreshServerResponse {

    protected String out;

}
