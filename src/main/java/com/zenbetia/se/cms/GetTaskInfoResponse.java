/*
 * Reply wrapping a single TaskInfo under the element name result rather than out.
 */
package com.zenbetia.se.cms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "GetTaskInfoResponse")
public class GetTaskInfoResponse {

    // The schema requires this element. The setter performs no null check.
    @XmlElement(required = true)
    protected TaskInfo result;

    public TaskInfo getResult() {
        return result;
    }

    public void setResult(TaskInfo value) {
        this.result = value;
    }

}
