package com.zenbetia.map;

import com.zenbetia.se.core.MyFileFilter;

import java.io.File;
import java.util.Arrays;

/**
 * STAND-IN for the map library's map list, which is not available here.
 * read() lists the map files (*.hmap) in &lt;home&gt;data: one enabled MapItem
 * each, named by its file name without the extension.
 */
public class MapConfig {
	private String home;
	private MapItem[] mapItems;

	public void setHome(String home) {
		this.home = home;
	}

	public void read() {
		File[] files = new File(home, "data").listFiles(new MyFileFilter());
		if (files == null || files.length == 0) {
			mapItems = null;
			return;
		}
		Arrays.sort(files);
		mapItems = new MapItem[files.length];
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			mapItems[i] = new MapItem();
			mapItems[i].name = name.substring(0, name.lastIndexOf('.'));
			mapItems[i].enable = true;
		}
	}

	/** the maps read, null when there is none */
	public MapItem[] GetmapItemList() {
		return mapItems;
	}
}
