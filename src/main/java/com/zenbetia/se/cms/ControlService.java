/*
 * Request wrapper for a control call, bound from its fields in this order: a service name and a
 * control word, both marked required, and an optional list of argument values.
 */
package com.zenbetia.se.cms;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "control",
    "args"
})
@XmlRootElement(name = "ControlService")
public class ControlService {

    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String control;
    protected List<Args> args;

    public List<Args> getArgs() {
        // Created on first read so it is never null; there is no setter, so arguments are added
        // through the returned list.
        if (args == null) {
            args = new ArrayList<Args>();
        }
        return this.args;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Args {

        protected String value;

        public String getValue() {
            return value;
        }

    }

}
