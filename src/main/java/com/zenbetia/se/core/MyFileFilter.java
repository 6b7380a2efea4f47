/*
 * Accepts file names ending in a suffix, "hmap" by default, when the directory is not null.
 */
package com.zenbetia.se.core;

import java.io.File;
import java.io.FilenameFilter;

//================================================================
/** 文件过滤器 */
//================================================================
public final class MyFileFilter implements FilenameFilter {
	private String suffix = "hmap";

	public MyFileFilter(String suffix) {
		this.suffix = suffix;
	}

	public MyFileFilter() {
	}

	@Override
	public final boolean accept(File dir, String name) {
		if (dir != null) {
			// The name is lowercased first, so "DATA.HMAP" matches the default suffix; no dot is
			// required, so "xhmap" matches too.
			name = name.toLowerCase();
			if (name.endsWith(this.suffix))
				return true;
		}
		return false;
	}
}
