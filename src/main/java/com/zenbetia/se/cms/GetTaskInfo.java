/*
 * Request body for task information, selected by one integer filter.
 */
package com.zenbetia.se.cms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "filter"
})
@XmlRootElement(name = "GetTaskInfo")
public class GetTaskInfo {

    // Being an int, filter is always marshalled; an unset filter goes out as 0.
    protected int filter;

    public int getFilter() {
        return filter;
    }

    public void setFilter(int value) {
        this.filter = value;
    }

}
