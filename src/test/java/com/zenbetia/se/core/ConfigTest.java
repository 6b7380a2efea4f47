/*
 * Exercises the configuration store in temporary home folders. Groups of typed items are written
 * as conf/<group>.xml, read back by a fresh Config so the values come from disk, then changed,
 * saved and deleted. Lookups by name are checked after removals shift positions. A save that fails
 * is expected to leave the previous file intact.
 */
package com.zenbetia.se.core;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class ConfigTest {

	@Test
	public void groupFileIsCreatedReadChangedAndDeleted() throws Exception {
		// The home path must end with a separator, since the expected file path below is built by
		// plain concatenation.
		String home = Files.createTempDirectory("conf").toString() + File.separator;
		// The conf folder must exist before a group file is written into it.
		new File(home, "conf").mkdir();

		Config config = new Config();
		config.setHome(home);
		ConfigGroup group = new ConfigGroup();
		group.setName("TEST-CONFIG");
		group.setBrief("test");
		ConfigItem size = new ConfigItem();
		size.name = "SIZE";
		size.value = "10";
		size.datatype = "Long";
		group.append(size);
		ConfigItem sex = new ConfigItem();
		sex.name = "SEX";
		sex.value = "1,0";
		// Choices are stored as value;description strings, and the comma-separated value 1,0 picks
		// two of them.
		sex.dispstyle = ConfigItemStyle.CheckBoxGroup;
		sex.selectdata.add("1;male");
		sex.selectdata.add("0;female");
		group.append(sex);
		assertTrue(config.CreatGroup(group));
		File file = new File(home + "conf" + File.separator + "TEST-CONFIG.xml");
		assertTrue(file.exists());

		// A separate Config reads the file, so the checks below see what was written, not the
		// objects held in memory.
		Config read = new Config();
		read.setHome(home);
		read.read();
		ConfigGroup back = read.getAt("TEST-CONFIG");
		assertEquals(10, back.getLongValue("SIZE"));
		assertEquals(ConfigItemStyle.CheckBoxGroup, back.getAt("SEX").dispstyle);
		// The list value 1,0 reads back as true, then false.
		assertEquals(Arrays.asList(true, false), back.getListBoolValue("SEX"));
		assertEquals("female", back.getAt("SEX").getSelectData().get(1).description);

		// Changing a value only alters memory until SaveGroup writes the file, which a third
		// Config then reads.
		assertTrue(back.setLongValue("SIZE", 20));
		assertTrue(read.SaveGroup("TEST-CONFIG"));
		Config again = new Config();
		again.setHome(home);
		again.read();
		assertEquals("20", again.getAt("TEST-CONFIG").getValue("SIZE"));

		// Deleting removes both the file and the group, so a lookup by name then gives null.
		assertTrue(again.DeleteGroup("TEST-CONFIG"));
		assertFalse(file.exists());
		assertNull(again.getAt("TEST-CONFIG"));
	}

	@Test
	public void groupsAndItemsAreFoundByNameAfterAnEarlierOneIsRemoved() throws Exception {
		Config config = new Config();
		// Nothing is written here, so no conf folder is made.
		config.setHome(Files.createTempDirectory("conf").toString() + File.separator);
		ConfigGroup group = null;
		for (String name : new String[] { "A", "B", "C" }) {
			group = new ConfigGroup();
			group.setName(name);
			config.append(group);
			ConfigItem item = new ConfigItem();
			item.name = name;
			group.append(item);
		}
		// Removing position 0 drops A; C must still be found by name after the shift, and again
		// after B is removed by name.
		config.remove(0);
		assertEquals("C", config.getAt("C").getName());
		config.remove("B");
		assertEquals("C", config.getAt("C").getName());

		ConfigItem b = new ConfigItem();
		b.name = "B";
		// group is C, the last one built, which already holds an item named C; adding B and D and
		// then removing position 0 drops that item.
		group.append(b);
		ConfigItem d = new ConfigItem();
		d.name = "D";
		group.append(d);
		group.remove(0);
		assertEquals("D", group.getAt("D").name);
		group.remove("B");
		assertEquals("D", group.getAt("D").name);
	}

	@Test
	public void failedSaveKeepsTheGroupFile() throws Exception {
		String home = Files.createTempDirectory("conf").toString() + File.separator;
		new File(home, "conf").mkdir();
		Config config = new Config();
		config.setHome(home);
		ConfigGroup group = new ConfigGroup();
		group.setName("KEPT");
		ConfigItem item = new ConfigItem();
		item.name = "SIZE";
		item.value = "10";
		group.append(item);
		assertTrue(config.CreatGroup(group));

		item.value = "20";
		// A null display style is expected to make the save fail.
		item.dispstyle = null;
		assertFalse(config.SaveGroup("KEPT"));
		// Reading the file straight from its path still gives 10, so the failed save left the old
		// contents in place.
		assertEquals("10", new ConfigGroup(group.getFilePath()).getValue("SIZE"));
	}
}
