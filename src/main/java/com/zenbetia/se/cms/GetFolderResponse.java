/*
 * Reply carrying a repeated list of FolderInfo entries under the element name out.
 */
package com.zenbetia.se.cms;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "out"
})
@XmlRootElement(name = "GetFolderResponse")
public class GetFolderResponse {

    protected List<FolderInfo> out;

    // The getter creates the list on first use, so it never returns null. The returned list is the
    // field itself, not a copy.
    public List<FolderInfo> getOut() {
        if (out == null) {
            out = new ArrayList<FolderInfo>();
        }
        return this.out;
    }

}
