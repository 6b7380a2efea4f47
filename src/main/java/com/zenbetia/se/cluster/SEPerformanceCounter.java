/*
 * Holds one performance counter's name, brief, category, unit and load weight, which Config keys
 * by name and stores as attributes of a counter element. A new counter's loadWeight is 50 until it
 * is set.
 */
package com.zenbetia.se.cluster;

public class SEPerformanceCounter {
	private String category;
	private String name;
	private String brief;
	private String unit;

	private int loadWeight = 50;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getLoadWeight() {
		return loadWeight;
	}

	public void setLoadWeight(int loadWeight) {
		this.loadWeight = loadWeight;
	}

}
