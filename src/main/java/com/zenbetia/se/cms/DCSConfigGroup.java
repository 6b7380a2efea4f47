/*
 * XML binding for a named group of configuration items. Each item describes one setting together
 * with the metadata an editor would need: default, type, length, bounds, editable and visible
 * flags, a display style and an optional list of choices. The group owns a list of ConfigItem
 * elements, and each item may hold one Selectdata, which owns a list of name and description
 * pairs. Every class binds its fields directly in propOrder sequence. Every list getter creates
 * its list on first use, so it never returns null and callers fill the list in place.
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
@XmlType(name = "DCSConfigGroup", propOrder = {
    "name",
    "brief",
    "configItem"
})
@XmlRootElement(name = "DCSConfigGroup")
public class DCSConfigGroup {

    // Marked required in the schema; brief and the item list may be absent.
    @XmlElement(required = true)
    protected String name;
    protected String brief;
    // Each list entry is written as its own ConfigItem element, with no wrapper element around
    // them.
    @XmlElement(name = "ConfigItem")
    protected List<ConfigItem> configItem;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String value) {
        this.brief = value;
    }

    public List<ConfigItem> getConfigItem() {
        // Never returns null; there is no setter, so items are added through the returned list.
        if (configItem == null) {
            configItem = new ArrayList<ConfigItem>();
        }
        return this.configItem;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "name",
        "value",
        "description",
        "brief",
        "defvalue",
        "typename",
        "length",
        "minvalue",
        "maxvalue",
        "editable",
        "visible",
        "dispstyle",
        "selectdata"
    })
    public static class ConfigItem {

        // Only name is marked required. The string properties may be absent, but length is a
        // primitive int, so it is always written, as 0 when unset.
        @XmlElement(required = true)
        protected String name;
        protected String value;
        protected String description;
        protected String brief;
        protected String defvalue;
        protected String typename;
        protected int length;
        // The bounds are strings, and so are editable and visible below, so any numeric or boolean
        // reading is left to callers.
        protected String minvalue;
        protected String maxvalue;
        protected String editable;
        protected String visible;
        protected String dispstyle;
        // May be null, in which case no selectdata element is written; when set, it holds the
        // choice list.
        protected Selectdata selectdata;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String value) {
            this.description = value;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String value) {
            this.brief = value;
        }

        public String getDefvalue() {
            return defvalue;
        }

        public void setDefvalue(String value) {
            this.defvalue = value;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String value) {
            this.typename = value;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int value) {
            this.length = value;
        }

        public String getMinvalue() {
            return minvalue;
        }

        public void setMinvalue(String value) {
            this.minvalue = value;
        }

        public String getMaxvalue() {
            return maxvalue;
        }

        public void setMaxvalue(String value) {
            this.maxvalue = value;
        }

        public String getEditable() {
            return editable;
        }

        public void setEditable(String value) {
            this.editable = value;
        }

        public String getVisible() {
            return visible;
        }

        public void setVisible(String value) {
            this.visible = value;
        }

        public String getDispstyle() {
            return dispstyle;
        }

        public void setDispstyle(String value) {
            this.dispstyle = value;
        }

        public Selectdata getSelectdata() {
            return selectdata;
        }

        public void setSelectdata(Selectdata value) {
            this.selectdata = value;
        }

        // Wrapper that nests the data entries under a single selectdata element.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "data"
        })
        public static class Selectdata {

            protected List<Data> data;

            public List<Data> getData() {
                // Created on first read, so the getter never returns null.
                if (data == null) {
                    data = new ArrayList<Data>();
                }
                return this.data;
            }

            // One choice: a name and a description, both optional strings.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "name",
                "description"
            })
            public static class Data {

                protected String name;
                protected String description;

                public String getName() {
                    return name;
                }

                public void setName(String value) {
                    this.name = value;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String value) {
                    this.description = value;
                }

            }

        }

    }

}
