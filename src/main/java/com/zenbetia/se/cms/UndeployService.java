package com.zenbetia.se.cms;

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
 *         &lt;element name="jarFileName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="mode" type="{http://www.w3.org/2001/XMLSchema}int"/>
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
    "jarFileName",
    "mode"
})
@XmlRootElement(name = "UndeployService")
public class UndeployService {

    // required only marks the element in the generated schema. JAXB does not validate by default,
    // so a request without jarFileName still reaches the service with this field null.
    @XmlElement(required = true)
    protected String jarFileName;
    // Mapped as an element because field access is used. Being a primitive, a missing mode
    // unmarshals as 0.
    protected int mode;

    /**
     * Gets the value of the jarFileName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJarFileName() {
        return jarFileName;
    }

    /**
     * Sets the value of the jarFileName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJarFileName(String value) {
        this.jarFileName = value;
    }

    /**
     * Gets the value of the mode property.
     * 
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     * 
     */
    public void setMode(int value) {
        this.mode = value;
    }

}
