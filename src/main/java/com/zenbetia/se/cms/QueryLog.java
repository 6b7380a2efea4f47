/*
 * JAXB root element QueryLog that wraps one required LogQueryTypeEx named in, bound through the
 * field rather than the getter and setter.
 */
package com.zenbetia.se.cms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "in" })
@XmlRootElement(name = "QueryLog")
public class QueryLog{

	@XmlElement(required = true)
    protected LogQueryTypeEx in;

	public LogQueryTypeEx getIn() {
		return in;
	}

	public void setIn(LogQueryTypeEx in) {
		this.in = in;
	}
    

}
