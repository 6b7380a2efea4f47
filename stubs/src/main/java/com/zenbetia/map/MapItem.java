package com.zenbetia.map;

/**
 * STAND-IN for the map library's map entry: a map's name and whether it is enabled.
 */
public class MapItem {
	public String name;
	public boolean enable;
}
