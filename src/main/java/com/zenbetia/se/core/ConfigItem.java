/*
 * Holds one configuration entry as public fields, with every typed reading and writing going
 * through the single string field value. Each typed getter and setter first checks datatype or
 * dispstyle and touches value only on a match; otherwise getters return false, 0, 0.0 or null and
 * setters return false, leaving value unchanged. Group values are a comma list of flags kept in
 * step with the number of selectdata entries. The "value;desc" entries of selectdata are parsed
 * into SelectDataItem pairs on each call.
 */
package com.zenbetia.se.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

//==============================================================================
/** 配置项 */
//==============================================================================
public class ConfigItem {
	/** 配置项名称（唯一标识）*/
	public String name = "";
	/** 配置项简述 */
	public String brief = "ConfigItem brief";
	/** 配置项值 */
	public String value = "";
	/** 配置项描述 */
	public String description = "ConfigItem description";
	/** 配置项默认值 */
	public String defvalue = "ConfigItem default value";
	/** 数据类型（Int、Long、Float、Double、String、Boolean）*/
	public String datatype = "String";
	/** 数据长度 */
	public int length = 10;
	/** 数值的最小值（用于Int、Long、Float、Double、String数据类型）*/
	public String minvalue = "";
	/** 数值的最大值（用于Int、Long、Float、Double、String数据类型）*/
	public String maxvalue = "";
	/** 是否允许编辑 */
	public boolean editable = true;
	/** 是否可见 */
	public boolean visible = true;
	/** 页面内容展示风格 */
	public ConfigItemStyle dispstyle = ConfigItemStyle.TextBox;
	/** 下拉列表框或列表框内容(value;desc格式，如：“1;男”、“0;女”) */
	public Vector<String> selectdata = new Vector<String>(5);
	
	/** 配置项组 */
	private ConfigGroup group = null;
	public ConfigGroup getConfigGroup() {
		return group;
	}
	public void setConfigGroup(ConfigGroup group) {
		this.group = group;
	}
	
	//配置项-布尔类型值（可智能判断）
    public boolean getBoolValue() {
	    // True only when the style or datatype is boolean-like and value is "1" or "true" (any
	    // case); any other text, such as "yes", gives false.
	    if((this.dispstyle == ConfigItemStyle.CheckBox || this.dispstyle == ConfigItemStyle.RadioButton 
	    	|| this.datatype.equalsIgnoreCase("boolean")) && ("1".equals(this.value) || this.value.equalsIgnoreCase("true")) ) 
	        return true;

	    return false;
    }
    public boolean setBoolValue(boolean value) {
	    // Writes "1" or "0" rather than "true" or "false", which getBoolValue reads back the same
	    // way.
	    if(this.dispstyle == ConfigItemStyle.CheckBox || this.dispstyle == ConfigItemStyle.RadioButton 
	    	|| this.datatype.equalsIgnoreCase("boolean")) {
	        if(value == true) this.value = "1";
	        else this.value = "0";
	        return true;
	    }

	    return false;
    }
	//配置项-Long类型值（可智能判断）
    public long getLongValue() {
	    // "int" and "integer" are read as long too; text that is not a whole number, such as
	    // "1.5", makes Long.parseLong throw NumberFormatException.
	    if(this.datatype.equalsIgnoreCase("long") || this.datatype.equalsIgnoreCase("int")
	    	|| this.datatype.equalsIgnoreCase("integer") ) 
	        return Long.parseLong(this.value);

	    // Other datatypes yield 0, which looks the same as a stored zero.
	    return 0;
    }
    public boolean setLongValue(long value) {
	    if(this.datatype.equalsIgnoreCase("long") || this.datatype.equalsIgnoreCase("int")
	    	|| this.datatype.equalsIgnoreCase("integer") ) {
	        this.value = Long.toString(value);
	        return true;
	    }

	    return false;
    }
	//配置项-Float、Double类型值
    public double getDoubleValue() {
	    if(this.datatype.equalsIgnoreCase("double") || this.datatype.equalsIgnoreCase("float") ) 
	        return Double.parseDouble(this.value);

	    return 0.0;
    }
    public boolean setDoubleValue(double value) {
	    if(this.datatype.equalsIgnoreCase("double") || this.datatype.equalsIgnoreCase("float") ) {
	        // Double.toString gives text such as "2.5" or "1.0E10", which Double.parseDouble reads
	        // back.
	        this.value = Double.toString(value);
	        return true;
	    }

	    return false;
    }
	//配置项-selectdata复选框组值（可智能判断）
    public List<Boolean> getListBoolValue() {
    	if(this.dispstyle != ConfigItemStyle.CheckBoxGroup && this.dispstyle != ConfigItemStyle.RadioButtonGroup)
    		return null;
        int count = 0;
        int number = this.selectdata.size();
        List<Boolean> booleanlist = new ArrayList<Boolean>();
        
        // With no selectdata options this returns null, even when value holds flags.
        if(number <= 0) return null;
        // An empty value means nothing is selected, so there is one false for each option.
        if(this.value == null || this.value.isEmpty() == true) {
            for(count=0;count<number;count++) {
                booleanlist.add(false);
            }
            return booleanlist;
        }
        String[] txtStrArr = this.value.split(",");
        if(txtStrArr.length <= 0)
            return null;
        for(count=0;count<txtStrArr.length;count++) {
            String item = txtStrArr[count];
            if(item.equals("1") || item.equalsIgnoreCase("true"))
                booleanlist.add(true);
            else
                booleanlist.add(false);
            // Flags beyond the option count are dropped; the extra count++ keeps the padding below
            // from adding more.
            if(count+1 == number) {
                count++;
                break;
            }
        }

        // Pads missing flags with false, e.g. value "1,true" with 4 options gives [true, true,
        // false, false].
        if(count < number) {
            for(int i=count;i<number;i++) {
                booleanlist.add(false);
            }
        }
        return booleanlist;
    }
    
    public boolean setListBoolValue(List<Boolean> booleanlist) {
    	if(this.dispstyle != ConfigItemStyle.CheckBoxGroup && this.dispstyle != ConfigItemStyle.RadioButtonGroup)
    		return false;
        int count = 0;
        // The option count caps how many flags are written.
        int number = this.selectdata.size();
        String txtStr = "";
        
        if(number <= 0) return false;
        for(boolean item : booleanlist) {
            if(item == true)
                txtStr += "1,";
            else
                txtStr += "0,";

            // Stops after number flags, e.g. 3 options and [true, false, true, true] store
            // "1,0,1"; a shorter list stores fewer flags, and an empty list stores "".
            if(count+1 == number)
                break;
            count ++;
        }
        // Removes the trailing comma left by the loop.
        if(txtStr.endsWith(",")) {
            txtStr = txtStr.substring(0, txtStr.length()-1);
        }
        this.value = txtStr;
        return true;
    }

	//配置项-selectdata组值
	public static class SelectDataItem
	{
		public String value;
		public String description;
		public SelectDataItem(){}
		public SelectDataItem(String value, String description) {
			this.value = value;
			this.description = description;
		}
	}
    public List<SelectDataItem> getSelectData() {
        List<SelectDataItem> seldataarr = new ArrayList<SelectDataItem>();
        for(String item : this.selectdata) {
            if(item == null)
            	continue;
            String value;
            String desc;
            // Splits at the first ';' only, so "1;a;b" gives value "1" and description "a;b"; an
            // entry with no ';' gets an empty description, and null entries are skipped.
            int index = item.indexOf(';');
            if(index == -1) {
            	value = item;
            	desc = ""; 
            }
            else {
            	value = item.substring(0, index);
            	desc = item.substring(index + 1);
            }
            seldataarr.add(new SelectDataItem(value,desc));
        }

        return seldataarr;
    }
}
