/*
 * Request wrapper for deploying a service: the jar's bytes and its file name, bound from fields.
 * JAXB writes the byte array as base64 text.
 */
package com.zenbetia.se.cms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fileStream",
    "jarFileName"
})
@XmlRootElement(name = "DeployService")
public class DeployService {

    protected byte[] fileStream;
    protected String jarFileName;

}
