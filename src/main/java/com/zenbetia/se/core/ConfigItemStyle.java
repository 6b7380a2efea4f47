/*
 * Display styles a configuration entry can use; ConfigItem reads CheckBox, RadioButton and their
 * group forms to pick how value is read.
 */
package com.zenbetia.se.core;

//==============================================================================
/** 配置项的页面内容展示风格 */
//==============================================================================
public enum ConfigItemStyle
{
	TextBox,
	CheckBox,
	CheckBoxGroup,
	RadioButton,
	RadioButtonGroup,
	ComboBox,
	ListBox,
}
