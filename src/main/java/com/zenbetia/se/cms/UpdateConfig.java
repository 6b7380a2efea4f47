package com.zenbetia.se.cms;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="dcsConfigGroup" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dcsConfigGroup"
})
@XmlRootElement(name = "UpdateConfig")
public class UpdateConfig {

    // There is no setter; callers add groups through getDcsConfigGroup, and one entry here is one
    // dcsConfigGroup element in the request.
    @XmlElement(required = true)
    protected List<DCSConfigGroup> dcsConfigGroup;

    /**
     * Gets the value of the dcsConfigGroup property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dcsConfigGroup property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDcsConfigGroup().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DCSConfigGroup }
     * 
     * 
     */
    public List<DCSConfigGroup> getDcsConfigGroup() {
        // The field can still be null when the request carried no dcsConfigGroup elements, so the
        // getter returns an empty list instead of null. The list returned is the object's own, so
        // changes to it change the request.
        if (dcsConfigGroup == null) {
            dcsConfigGroup = new ArrayList<DCSConfigGroup>();
        }
        return this.dcsConfigGroup;
    }

}
