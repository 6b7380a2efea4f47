/*
 * Holds one configuration group, with a name, a brief text, a file path and an ordered,
 * name-indexed list of ConfigItem entries, loaded from and written to an XML file. read parses the
 * file with external entities turned off and appends one item per ConfigItem element.
 * CreateConfigFile rebuilds the whole XML document from the items and writes it through the static
 * save, and the instance save wraps that in a backup-and-restore step. Typed getters and setters
 * look items up by name and delegate to ConfigItem.
 */
package com.zenbetia.se.core;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigGroup {
    /*
    * ConfigGroup定义文件一个配置文件,及不同服务及其他配置.
    *<?xml version="1.0" encoding="UTF-8" standalone="yes"?>
    <ConfigGroup name="webserver" brief="网络服务">
        ......
    </ConfigGroup>
    * */
    private String name;
    private String brief;
    private String filePath;
    private Vector<ConfigItem> items;
    /**
     * Maps an item name to its index in items; each add, remove or replace also updates this map.
     */
    private HashMap<String,Integer> indexByName;
    public ConfigGroup()
    {
        Init();
    }
    public ConfigGroup(String filePath)
    {
        Init();
        // The boolean result of read is discarded, so a failed parse leaves a group with whatever
        // fields were set before the failure.
        read(filePath);
    }
    public void Init()
    {
        items = new Vector<ConfigItem>(20,50);
        indexByName = new HashMap<>(20);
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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int append(ConfigItem temp) {
        if (find(temp.name) >= 0)
        {
            return -1;
        }
        // Each appended item gets a back-reference to this group; a duplicate name returns -1
        // before that, leaving the item untouched.
        temp.setConfigGroup(this);
        items.addElement(temp);
        Integer index = items.size() -1;
        indexByName.put(temp.name,index);
        return index;
    }

    public void remove(int index) {
        ConfigItem temp = getAt(index);
        items.removeElementAt(index);
        indexByName.remove(temp.name);
        // Later items shift down by one, so their map entries are rewritten to the new positions.
        for (int i = index; i < items.size(); i++) indexByName.put(getAt(i).name, i);
    }

    public void remove(String name) {
        int index = find(name);
        if (index < 0) return;
        items.removeElementAt(index);
        indexByName.remove(name);
        for (int i = index; i < items.size(); i++) indexByName.put(getAt(i).name, i);
    }

    public void removeAll() {
        items.removeAllElements();
        indexByName.clear();
    }

    public ConfigItem getAt(int index) {
        return items.elementAt(index);
    }

    public void setAt(int index, ConfigItem temp) {
        // The editable flag checked is the replacement's, not the stored item's; a non-editable
        // replacement leaves the slot unchanged.
        if (!temp.editable) return;
        indexByName.remove(getAt(index).name);
        items.set(index, temp);
        indexByName.put(temp.name, index);
    }

    public ConfigItem getAt(String name) {
        int index = find(name);
        if (index<0) return null;
        return getAt(index);
    }

    public void setAt(String name, ConfigItem temp) {
        int index = find(name);
        if (index<0) return;
        setAt(index, temp);
    }

    /**
     * Missing names give defaults rather than errors: "" here, false, 0 and null from the typed
     * getters, and false from the typed setters.
     */
    public String getValue(String name)
    {
        ConfigItem item = getAt(name);
        if (item== null) return "";
        return  item.value;
    }
    public boolean getBoolValue(String name)
    {
        boolean value = false;
        ConfigItem item = getAt(name);
        if (item == null) return value;
        return item.getBoolValue();
    }
    public boolean setBoolValue(String name,boolean value)
    {
        ConfigItem item = getAt(name);
        if (item == null) return false;
        return item.setBoolValue(value);
    }
    public long getLongValue(String name)
    {
        long value = 0;
        ConfigItem item = getAt(name);
        if (item == null) return value;
        return item.getLongValue();
    }
    public boolean setLongValue(String name,long value)
    {
        ConfigItem item = getAt(name);
        if (item == null) return false;
        return item.setLongValue(value);
    }
    public double getDoubleValue(String name)
    {
        double value = 0;
        ConfigItem item = getAt(name);
        if (item == null) return value;
        return item.getDoubleValue();
    }
    public boolean setDoubleValue(String name,double value)
    {
        ConfigItem item = getAt(name);
        if (item == null) return false;
        return item.setDoubleValue(value);
    }
    public List<Boolean> getListBoolValue(String name)
    {
        List<Boolean> list = null;
        ConfigItem item = getAt(name);
        if (item == null) return list;
        return item.getListBoolValue();
    }

    //CheckBoxGroup选项设置
    public boolean setListBoolValue(String name,List<Boolean> list)
    {
        ConfigItem item = getAt(name);
        if (item == null) return false;
        return item.setListBoolValue(list);
    }

    public void setValue(String name,String value)
    {
        ConfigItem item = getAt(name);
        if (item == null) return;
        // The stored item object itself is changed here, so the new value holds even when setAt
        // below declines a non-editable item; setAt only re-stores the same object.
        item.value = value;
        setAt(name,item);
    }

    public int find(String name) {
        // Null and empty names never match and give -1.
        if (name == null) return -1;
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
        return items.size();
    }
    public ConfigItem[] GetConfigItemList() {
        // Returns null rather than an empty array when the group has no items.
        if (getCount() <= 0) return null;
        ConfigItem[] temp = new ConfigItem[getCount()];
        items.copyInto(temp);
        return temp;
    }
    public boolean CreateConfigFile()
    {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            // Every item gets exactly one of each child tag, which read relies on because it pairs
            // most tags with items by their position across the whole document.
            Element root = doc.createElement("ConfigGroup");
            doc.setXmlStandalone(true);
            root.setAttribute("name",getName());
            root.setAttribute("brief",getBrief());
            doc.appendChild(root);
            for(int i = 0 ;i<items.size();i++)
            {
                ConfigItem item = items.elementAt(i);
                Element rootItem = doc.createElement("ConfigItem");
                rootItem.setAttribute("name",item.name);
                rootItem.setAttribute("brief",item.brief);
                root.appendChild(rootItem);
                Element elm = doc.createElement("value");
                elm.setTextContent(item.value);
                rootItem.appendChild(elm);
                elm = doc.createElement("description");
                elm.setTextContent(item.description);
                rootItem.appendChild(elm);
                elm = doc.createElement("defvalue");
                elm.setTextContent(item.defvalue);
                rootItem.appendChild(elm);
                Node nodeEdit = doc.createElement("editable");
                // Booleans are written as "1" or "0"; read accepts these and also "true" in any
                // case.
                String editable = "1";
                if (!item.editable)
                    editable ="0";
                nodeEdit.setTextContent(editable);
                rootItem.appendChild(nodeEdit);
                Node nodeVisible = doc.createElement("visible");
                String visible = "1";
                if (!item.visible)
                    visible = "0";
                nodeVisible.setTextContent(visible);
                rootItem.appendChild(nodeVisible);

                // The enum constant's name is written so that ConfigItemStyle.valueOf in read can
                // turn it back.
                elm = doc.createElement("dispstyle");
                elm.setTextContent(item.dispstyle.name());
                rootItem.appendChild(elm);
                Node nodeDatatype = doc.createElement("datatype");
                elm = doc.createElement("typename");
                elm.setTextContent(item.datatype);
                nodeDatatype.appendChild(elm);
                Node nodeLength = doc.createElement("length");
                nodeLength.setTextContent(Integer.valueOf(item.length).toString());
                nodeDatatype.appendChild(nodeLength);
                elm= doc.createElement("minvalue");
                elm.setTextContent(item.minvalue);
                nodeDatatype.appendChild(elm);
                elm = doc.createElement("maxvalue");
                elm.setTextContent(item.maxvalue);
                nodeDatatype.appendChild(elm);
                rootItem.appendChild(nodeDatatype);
                // The selectdata element is always written, but gets data children only for the
                // four list-style displays; other styles get an empty one.
                Node nodeSelectData = doc.createElement("selectdata");
                if ((item.dispstyle == ConfigItemStyle.ComboBox) || (item.dispstyle == ConfigItemStyle.ListBox)
                        || (item.dispstyle == ConfigItemStyle.CheckBoxGroup)
                        || (item.dispstyle == ConfigItemStyle.RadioButtonGroup))
                {
                    int count = item.selectdata.size();
                    for (int j=0;j<count;j++)
                    {
                        elm = doc.createElement("data");
                        elm.setTextContent(item.selectdata.elementAt(j));
                        nodeSelectData.appendChild(elm);
                    }
                }
                rootItem.appendChild(nodeSelectData);
            }
            // Writes straight to filePath; any exception while building the document is caught and
            // reported as false.
            return save(doc, filePath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    public boolean DeleteConfigFile()
    {
        // A group with no path gives false; the items are cleared only after the file is actually
        // removed.
        if (filePath== null || filePath.isEmpty())return false;
        boolean success = false;
        try {
            File file = new File(filePath);
            success = file.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (success)
            removeAll();
        return success;
    }
    public boolean save()
    {
        try {
            // Keeps the previous file as filePath plus "~", e.g. "web.xml~", while the new one is
            // written.
            String backFilePath = filePath + "~";
            File backFile = new File(backFilePath);
            File oldFile = new File(filePath);
            // A leftover backup from an earlier run is removed first so the rename below can take
            // its name.
            if (backFile.exists())
            backFile.delete();
            // backup is false when the rename fails, e.g. when no file exists yet; the new file is
            // then written with nothing to restore.
            boolean backup = oldFile.renameTo(backFile);
            boolean success = CreateConfigFile();
            // On success the backup is discarded; on failure with a backup, the partly written
            // file is deleted and the backup renamed back, restoring the previous contents.
            if (backup && success)  backFile.delete();
            else if (backup) { oldFile.delete(); backFile.renameTo(oldFile); }
            return success;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    public static boolean save(Document doc, String saveFilePath)
    {
        try {
            TransformerFactory transformerFactory  = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            // The declared encoding matches the PrintWriter's UTF-8 charset, so the bytes agree
            // with the XML declaration.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT,"yes");
            PrintWriter pw = new PrintWriter(new File(saveFilePath),"UTF-8");
            try {
            StreamResult result = new StreamResult(pw);
            transformer.transform(source, result);
            } finally {
            // Closing in finally releases the file even when transform throws; the exception then
            // reaches the outer catch and gives false.
            pw.close();
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private static String getElementText(Document doc,String elementName,int row)
    {
        // Searches the whole document, not one item, so row selects the row-th occurrence of the
        // tag anywhere; a missing occurrence gives "".
        NodeList nodeList = doc.getElementsByTagName(elementName);
        if (nodeList == null) return "";
        Node node = nodeList.item(row);
        if (node == null) return "";
        return node.getTextContent();
    }
    public boolean read(String filePath)
    {
        try {
            File fXmlFile = new File(filePath);
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // 禁止解析外部实体
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(fXmlFile);
            Element documentElement = doc.getDocumentElement();
            if (documentElement == null) return false;
            // Path, name and brief are set before the items are checked, so a file with no
            // ConfigItem elements still fills them in while read returns false.
            setFilePath(filePath);
            setName(documentElement.getAttribute("name"));
            setBrief(documentElement.getAttribute("brief"));
            NodeList nodeList = documentElement.getElementsByTagName("ConfigItem");
            if (nodeList == null) return false;
            int len = nodeList.getLength();
            if (len <= 0) return false;
            for(int i = 0;i<len;i++)
            {
                Element eItem = (Element) nodeList.item(i);
                ConfigItem _tempitem = new ConfigItem();

                _tempitem.name = eItem.getAttribute("name");
                _tempitem.brief = eItem.getAttribute("brief");

                // These tags are taken by position across the document, so the i-th value belongs
                // to the i-th ConfigItem only if each item has exactly one of each, as
                // CreateConfigFile writes them.
                _tempitem.value = getElementText(doc,"value",i);
                _tempitem.description = getElementText(doc,"description",i);
                _tempitem.defvalue = getElementText(doc,"defvalue",i);
                String e = getElementText(doc,"editable",i);
                _tempitem.editable = e.equals("1") || e.equalsIgnoreCase("true");
                // Unlike the tags above, visible is searched only inside this item, and an absent
                // or empty tag keeps the item's default visibility.
                NodeList list = eItem.getElementsByTagName("visible");
                e = "";
                if (list == null)
                {

                } else
                {
                    Node tempnode = list.item(0);
                    if (tempnode == null) {
                    }
                    else
                    {
                        e = tempnode.getTextContent();
                    }
                }
                  if (!e.isEmpty())
                     _tempitem.visible = e.equals("1") || e.equalsIgnoreCase("true");

                // A missing or unknown style name makes valueOf throw; the catch below then makes
                // read return false, keeping the items appended so far.
                _tempitem.dispstyle = ConfigItemStyle.valueOf(getElementText(doc,"dispstyle",i));

                _tempitem.datatype = getElementText(doc,"typename",i);
                String strlength = getElementText(doc,"length",i);
                String strminvalue = getElementText(doc,"minvalue",i);
                String strmaxvalue = getElementText(doc,"maxvalue",i);
                // Empty datatype fields default to "0", so a missing length parses as 0 instead of
                // failing; a non-numeric length still throws.
                if (strlength.isEmpty())strlength = "0";
                if (strminvalue.isEmpty()) strminvalue = "0";
                if (strmaxvalue.isEmpty()) strmaxvalue = "0";
                _tempitem.length = Integer.parseInt(strlength);
                _tempitem.minvalue = strminvalue;
                _tempitem.maxvalue = strmaxvalue;
                if ((_tempitem.dispstyle == ConfigItemStyle.ComboBox) || (_tempitem.dispstyle == ConfigItemStyle.ListBox)
                        || (_tempitem.dispstyle ==  ConfigItemStyle.CheckBoxGroup)
                        || (_tempitem.dispstyle == ConfigItemStyle.RadioButtonGroup))

                {
                    // For list-style items the first selectdata tag inside the item must exist,
                    // otherwise nodeData is null and the resulting exception ends read with false.
                    NodeList listData = eItem.getElementsByTagName("selectdata");
                    Node nodeData = listData.item(0);
                    NodeList dataList = nodeData.getChildNodes();
                    //内部child节点的个数
                    int count = dataList.getLength();
                    for (int j=0;j<count;j++)
                    {
                        Node rowNode = dataList.item(j);
                        // Only child elements named data, in any case, are kept; whitespace text
                        // nodes between them fail this name check and are skipped.
                        if (rowNode.getNodeName().equalsIgnoreCase("data"))
                        {
                            String value = rowNode.getTextContent();
                            _tempitem.selectdata.add(value);
                        }
                    }

                }

                // An item whose name repeats an earlier one is dropped, since append returns -1
                // without adding it.
                append(_tempitem);
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
