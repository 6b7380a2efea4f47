/*
 * Keeps an ordered, name-indexed registry of ConfigGroup objects, one per XML file in a conf
 * directory under home. read scans that directory, parses each .xml file into a ConfigGroup and
 * registers the ones that parse. The other methods add, replace, remove, look up, create, delete
 * and save groups, keeping the groups vector and the indexByName map in step so every name maps to
 * its current position.
 */
package com.zenbetia.se.core;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

public class Config {
    /*
    *配置文件的读取,配置组由单个配置文件构成
    * */
    private Vector<ConfigGroup> groups;
    /**
     * Maps a group name to its index in groups; each change to groups also updates this map, so
     * find is a single map lookup.
     */
    private HashMap<String,Integer> indexByName;
    private Logger logger = null;
    //配置文件夹(conf)所在路径
    private String home;
    public Config() {
        init();
    }
    private void init() {
        groups = new Vector<>(100,50);
        indexByName = new HashMap<>(50);
    }

    public void setLogger(Logger logger)
    {
        this.logger = logger;
    }
    public void setHome(String home)
    {
        this.home = home;
    }
    public void read() {

        // home is joined to "conf" with no separator, so for home "/opt/app/" the directory is
        // "/opt/app/conf".
        String directoryName = String.format("%sconf",this.home);
        File directory = new File(directoryName);
        if (!directory.exists())
        {
            // Without a logger a missing directory throws; with one it is logged through fatal
            // and, if that returns, list() yields null below and read returns without loading
            // anything.
            if (logger == null)
                throw new RuntimeException("Config Directory don't exist!");
            String msg = String.format("Config Directory(%s) don't exist!",directoryName);
            logger.fatal(msg);
        }
        //get all the files from a directory
        String[] fList = directory.list();
        if (fList == null) return ;
        for (int i = 0; i < fList.length; i++)
        {
            String file = fList[i];
            int len = file.length();
            // Names shorter than four characters cannot end in ".xml"; the check ignores case, so
            // "A.XML" is read too.
            if (len<4) continue;
            String ext = file.substring(len-4);
            if (!ext.equalsIgnoreCase(".xml"))continue;
            String path = String.format("%s%s%s",directoryName,File.separator,file);
            ConfigGroup temp = new ConfigGroup();
            boolean success = temp.read(path);
            if (success) append(temp);
            if (logger!=null)
            {
                String msg ;
                if (success)
                msg = String.format("Load config file (%s) success!",path);
                else
                    msg = String.format("Load config file (%s) fail!",path);
                logger.info(msg);
            }
        }
    }

    public void  ReRead()
    {
        init();
        read();
    }
    public int append(ConfigGroup temp) {
        if (find(temp.getName()) >= 0) {
            return -1;
        }
        if (temp.getFilePath() == null || temp.getFilePath().isEmpty())
        {
            // Gives a group with no path one built from its name, e.g. home "/opt/app" and name
            // "web" give "/opt/app/conf/web.xml" with a slash separator.
            String filePath = String.format("%s%sconf%s%s.xml",this.home,File.separator,File.separator,temp.getName());
            temp.setFilePath(filePath);
        }
        groups.addElement(temp);
        Integer index = groups.size() - 1;
        indexByName.put(temp.getName(), index);
        return index;
    }

    public void remove(int index) {
        ConfigGroup temp = getAt(index);
        groups.removeElementAt(index);
        indexByName.remove(temp.getName());
        // Later groups shift down by one, so their map entries are rewritten: with a, b, c at 0,
        // 1, 2, remove(0) leaves b at 0 and c at 1.
        for (int i = index; i < groups.size(); i++) indexByName.put(getAt(i).getName(), i);
    }

    public void remove(String name) {
        int index = find(name);
        if (index < 0) return;
        groups.removeElementAt(index);
        indexByName.remove(name);
        for (int i = index; i < groups.size(); i++) indexByName.put(getAt(i).getName(), i);
    }

    public void removeAll() {
        groups.removeAllElements();
        indexByName.clear();
    }

    public void setAt(int index, ConfigGroup temp) {
        // The old name's entry is dropped first, so a replacement with a different name leaves no
        // stale mapping.
        indexByName.remove(getAt(index).getName());
        groups.set(index, temp);
        indexByName.put(temp.getName(), index);
    }

    public void setAt(String name, ConfigGroup temp) {
        int index = find(name);
        if (index<0) return;
        setAt(index, temp);
    }

    public ConfigGroup getAt(int index) {
        return groups.elementAt(index);
    }

    public ConfigGroup getAt(String name) {
        int index = find(name);
        if (index<0) return null;
        return getAt(index);
    }

    public int find(String name) {
        if (name.isEmpty()) return -1;
        Integer index;
        index = indexByName.get(name);
        if (index == null)
        {
            return -1;
        }
        return index;
    }

    public int getCount() {
        return groups.size();
    }


    public ConfigGroup[] GetConfigGroupList() {
        // Returns null rather than an empty array when there are no groups.
        if (getCount() <= 0) return null;
        ConfigGroup[] temp = new ConfigGroup[getCount()];
        groups.copyInto(temp);
        return temp;
    }
    public boolean CreatGroup(ConfigGroup group)
    {
        if (append(group) < 0) return false;
        return group.CreateConfigFile();
    }



    public boolean DeleteGroup(int idx)
    {
        ConfigGroup group = getAt(idx);
        // The group leaves the registry before its file is deleted, so the result reports only the
        // file deletion.
        remove(idx);
        return group.DeleteConfigFile();
    }
    public boolean DeleteGroup(String name)
    {
        // The && skips the lookup by index when the name is unknown, giving false.
        return find(name) >= 0 && DeleteGroup(find(name));
    }

    public boolean SaveGroup(String name)
    {
        return find(name) >= 0 && SaveGroup(find(name));
    }
    public boolean SaveGroup(int idx)
    {
        ConfigGroup group = getAt(idx);
        return group.save();
    }
}
