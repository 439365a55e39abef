/*
 * Turns lists, maps and arrays into the text forms a web front end reads: comma-joined strings,
 * JSON arrays for grids and trees, rows/row/cell grid XML, nodes/node tree XML, and a script that
 * builds a dhtmlXGridObject. buildGrid is the one method that chains helpers, feeding the output
 * of list2GridXml into the generated script. The tree builders use the isEmpty overloads to decide
 * when to return an empty string, and the convert overloads swap null or empty collections for new
 * ones. Methods share no state apart from the logger.
 */
package com.nordevik.cms.common.core.util;

import com.nordevik.cms.common.core.web.WebClientUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * description:java集合相关操作
 */
@SuppressWarnings("unchecked")
public class CollectionUtil {

	private static Logger log = Logger.getLogger(CollectionUtil.class);

	/**
	 * description:集合中内元素对应“参数key”的值连接成一个字符串
	 * @param list
	 * @param key
	 * @return
	 */
	public static String listElemets2String(List list, Object key) {
		StringBuffer sb = new StringBuffer();
		// Every element must be a Map, or the cast throws. Null, missing and empty values are
		// skipped, so [{id:1},{id:null},{id:3}] with key id gives "1,3".
		for (Iterator it = list.iterator(); it.hasNext();) {
			Map item = (Map) it.next();
			if (item.containsKey(key) && item.get(key) != null && StringUtils.isNotEmpty(item.get(key).toString())) {
				sb.append(item.get(key).toString());
				sb.append(",");
			}
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.lastIndexOf(","));
		}
		return sb.toString();
	}

	/**
	 * description:将list中的字符串元素连接起来
	 * @param list
	 * @return
	 */
	public static String list2String(List list) {
		StringBuffer sb = new StringBuffer();
		Iterator<Object> iterator = list.iterator();
		while (iterator.hasNext()) {
			Object object = iterator.next();
			sb.append(",").append(String.valueOf(object));
		}
		// Each element was prefixed with a comma, so removing the first comma leaves a plain join;
		// [a, null, b] gives "a,null,b", and an empty list gives "".
		return sb.toString().replaceFirst(",", "");
	}

	/**
	 * description:将list转成展现表格的json
	 * @param source
	 * @return
	 */
	public static String list2GridJson(List<Serializable> source) {
		try {
			// Null, an empty list and any exception raised later all produce null rather than
			// "[]".
			if (source == null || source.isEmpty()) {
				return null;
			}
			StringBuffer json = null;
			// The first element alone decides the path, so a list starting with a Map is
			// serialized in one JSONArray call, whatever the later elements are.
			if (!(source.get(0) instanceof Map)) {
				json = new StringBuffer("[");
				for (int i = 0; i < source.size(); i++) {
					Object item = source.get(i);
					if (item instanceof Serializable) {
						Class clazz = item.getClass();
						// An item whose class has a no-argument json method supplies its own text.
						// Otherwise JSONArray wraps the single item, so each entry appears as a
						// nested array.
						if (ClassUtils.hasMethod(clazz, "json", null)) {
							String temp = ReflectionUtils.invokeMethod(ClassUtils.getMethodIfAvailable(clazz, "json", null), item).toString();
							json.append(temp);
						} else {
							json.append(JSONArray.fromObject(item).toString());
						}
					} else if (item instanceof Map) {
						json.append(JSONArray.fromObject(item).toString());
					}
					// The comma is appended even when an item matched neither branch, such as a
					// null entry, so that slot is left empty between commas.
					json.append(",");
				}
				json.deleteCharAt(json.lastIndexOf(","));
				json.append("]");
			} else {
				json = new StringBuffer(JSONArray.fromObject(source).toString());
			}
			return json.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 *
	 * description:将list转成展现树表格的xml
	 * @param list
	 * @return
	 */
	public static String list2GridXml(List list) {
		if (list == null || list.size() == 0) {
			return "";
		}
		String rs = "";
		Document document = DocumentHelper.createDocument();
		Element rowsElement = document.addElement("rows");
		for (Object obj : list) {
			// Each element must be an Object[] whose entries are Strings, because of the casts
			// below.
			Object[] objs = (Object[]) obj;
			Element rowElement = rowsElement.addElement("row");
			rowElement.addAttribute("id", (String) objs[0]);
			for (int i = 0; i < objs.length; i++) {
				Element cellElement = rowElement.addElement("cell");
				if (i == 0) {
					// The caller's array is changed: after the first element is used as the row id
					// it is overwritten with "0", so the first cell of every row holds 0.
					objs[i] = "0";
				}
				// Null, empty and the text "null" give an empty cell element rather than a missing
				// one, which keeps the columns aligned.
				if (objs[i] != null && !"".equals(objs[i]) && !"null".equals(objs[i])) {
					cellElement.addCDATA((String) objs[i]);
				}
			}
		}
		rs = document.asXML();
		// Line breaks are stripped so that buildGrid can place the XML inside a single-quoted
		// JavaScript string.
		rs = rs.replace("\r\n", "");
		rs = rs.replace("\r", "");
		rs = rs.replace("\n", "");
		return rs;
	}

	/**
	 *
	 * description:If using an array of Object objects,pass an array of String objects indicating the field name,if using list2json,pass an array of String objects indicating the json key.
	 * @param list
	 * @param attributeNames
	 * @param checkbox :determine if the tree has checkbox
	 * @return
	 */
	public static String list2Json(List<Object[]> list, String[] attributeNames, boolean checkbox) {
		String json = "";
		StringBuffer sb = new StringBuffer();
		if (!isEmpty(list) && !isEmpty(attributeNames)) {
			// At least four names are required, and each row must also have four or more entries;
			// a row longer than attributeNames throws an index error, which the catch below
			// absorbs.
			if (attributeNames.length < 4) {
				throw new RuntimeException("build json error : num of attributeNames is not enough.");
			} else {
				sb.append("[");
				try {
					for (Object[] row : list) {
						StringBuffer buf = new StringBuffer();
						for (int i = 0; i < row.length; i++) {
							// This throw and any other failure end the loop in the catch, so rows
							// already built are kept and later rows are dropped.
							if (row.length < 4) {
								throw new RuntimeException("Build tree json error:row's length not enough in the list.");
							} else {
								if (row[i] != null && !StringUtil.isEmpty(String.valueOf(row[i]))) {
									if (row[i] instanceof Boolean) {
										// A Boolean under the name checked is written only when
										// checkbox is true; other Booleans are always written
										// unquoted, for example leaf:true.
										if ("checked".equals(attributeNames[i])) {
											if (checkbox) {
												buf.append("," + attributeNames[i] + ":" + row[i]);
											}
										} else {
											buf.append("," + attributeNames[i] + ":" + row[i]);
										}
									} else {
										if ("url".equals(attributeNames[i])) {
											// url values get "&" and the suffix from
											// WebClientUtil.getUrlSuffixRandom() appended inside
											// the quotes; all other values are JavaScript-escaped
											// and single-quoted.
											buf.append("," + attributeNames[i] + ":'" + StringEscapeUtils.escapeJavaScript(String.valueOf(row[i])) + "&" + WebClientUtil.getUrlSuffixRandom() + "'");
										} else {
											buf.append("," + attributeNames[i] + ":'" + StringEscapeUtils.escapeJavaScript(String.valueOf(row[i])) + "'");
										}
									}
								}
							}
						}
						// Null or empty entries add nothing, so row {"1","0","Home",null} with
						// names id,pid,text,url gives {id:'1',pid:'0',text:'Home'}.
						sb.append(",{" + buf.toString().replaceFirst(",", "") + "}");
					}
				} catch (Exception e) {
					e.printStackTrace();
					log.debug("build list 2 json error:", e);
				}
				sb.append("]");
				// A length of 2 means only "[]", which happens when the first row failed before
				// anything was appended.
				if (sb.length() == 2) {
					return "";
				}
				// Every row was prefixed with a comma, so "[,{" is turned into "[{"; the global
				// ",," replace also applies inside values.
				return sb.toString().replaceAll(",,", ",").replaceFirst("\\[,\\{", "\\[\\{");
			}
		} else {
			return json;
		}
	}

	/**
	 *
	 * description:If using an array of Object objects,pass an array of String objects indicating the field name.The list is used to create tree data.
	 * @param list
	 * @param attributeNames
	 * @param checkbox :determine if the tree has checkbox
	 * @return <nodes>
	 *         	<node id='null' pid='0'>null</node>
	 *         </nodes>
	 */
	public static String list2TreeXml(List<Object[]> list, String[] attributeNames, boolean checkbox) {
		StringBuffer sb = new StringBuffer();
		if (!isEmpty(list) && !isEmpty(attributeNames)) {
			if (attributeNames.length < 4) {
				throw new RuntimeException("build json error : num of attributeNames is not enough.");
			} else {
				// If no name equals text, index 0 is used, so the first column becomes the element
				// text and is left out of the attributes.
				int textIndex = 0;
				for (int i = 0; i < attributeNames.length; i++) {
					if ("text".equals(attributeNames[i])) {
						textIndex = i;
						break;
					}
				}
				try {
					sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					sb.append("<nodes>");
					for (Object[] row : list) {
						sb.append("<node");
						for (int i = 0; i < row.length; i++) {
							if (row.length < 4) {
								throw new RuntimeException("Build tree json error:row's length not enough in the list.");
							} else {
								if (i != textIndex) {
									// Null entries are not skipped: String.valueOf writes the text
									// null, so a missing url appears as url='null'.
									sb.append(" " + attributeNames[i] + "='" + StringEscapeUtils.escapeXml(String.valueOf(row[i])) + "'");
								}
							}
						}
						// With the names id,pid,text,url,checked, row {"1","212","哈哈",null,true}
						// gives <node id='1' pid='212' url='null' checked='true'>哈哈</node>, and
						// checkbox has no effect here.
						sb.append(">").append(StringEscapeUtils.escapeXml(String.valueOf(row[textIndex]))).append("</node>");
					}
					sb.append("</nodes>");
				} catch (Exception e) {
					e.printStackTrace();
					log.debug("build list 2 treexml error:", e);
				}
				return sb.toString();
			}
		} else {
			return "";
		}
	}

	public static String array2GridXml(String[][] array) {
		if (array == null || array.length == 0) {
			return "";
		}
		String rs = "";
		try {
			Document document = DocumentHelper.createDocument();
			Element rowsElement = document.addElement("rows");
			for (String[] row : array) {
				Element rowElement = rowsElement.addElement("row");
				// Unlike list2GridXml, the first entry is used only as the id and does not become
				// a cell; cells start at index 1, and an exception returns "".
				rowElement.addAttribute("id", row[0]);
				for (int i = 1; i < row.length; i++) {
					Element cellElement = rowElement.addElement("cell");
					cellElement.addText(row[i]);
				}
			}
			rs = document.asXML();
		} catch (Exception e) {
			log.debug("build array 2 grid xml error:", e);
		}
		return rs;
	}

	public static void haha(String dd, String cc, List... obj) {
		for (List list : obj) {

		}
	}

	/**
	 * description:生成展示表格的<script>,htmlId为表格容器元素的id
	 * @param dataList
	 * @param htmlId
	 * @return
	 */
	public static String buildGrid(List dataList, String htmlId) {
		StringBuffer sb = new StringBuffer();
		sb.append("<script type=\"text/javascript\">\n");
		sb.append("var mygrid;\n");
		sb.append("mygrid = new dhtmlXGridObject('" + StringEscapeUtils.escapeJavaScript(htmlId) + "');\n");
		sb.append("mygrid.setImagePath(\"../imgs/\");\n");
		// Header, widths, alignment, types and sorting are fixed for two columns, whatever the
		// data holds; only the container id and the rows come from the arguments.
		sb.append("mygrid.setHeader(\"Column A,Column B\");\n");
		sb.append("mygrid.setInitWidths(\"100,*\");\n");
		sb.append("mygrid.setColAlign(\"right,right\");\n");
		sb.append("mygrid.setColTypes(\"ed,ed\");\n");
		sb.append("mygrid.enableLightMouseNavigation(true);\n");
		sb.append("mygrid.enableDragAndDrop(true);;\n");
		sb.append("mygrid.setColSorting(\"str,str\");");
		sb.append("mygrid.setSkin(\"light\");\n");
		sb.append("mygrid.init();\n");
		// The row XML is escaped for a single-quoted JavaScript string, and an empty list passes
		// "" to parse.
		sb.append("mygrid.parse('" + StringEscapeUtils.escapeJavaScript(CollectionUtil.list2GridXml(dataList)) + "');\n");
		sb.append("</script>\n");
		return sb.toString();
	}

	/**
	 * description:判断调值是否null
	 * @param map
	 * @param key
	 * @return
	 */
	public static Object getMapValueByKey(Map map, Object key) {
		// The map must not be null. The result is null for a null key, an absent key or a stored
		// null, and otherwise the stored value.
		if (key == null) {
			return null;
		}
		if (!map.containsKey(key)) {
			return null;
		}
		if (map.get(key) == null) {
			return null;
		}
		return map.get(key);
	}

	/**
	 * description:是否为空,长度为零
	 * @param list
	 * @return
	 */
	public static boolean isEmpty(List<?> list) {
		if (list == null || list.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * description:是否为空,长度为零
	 * @param map
	 * @return
	 */
	public static boolean isEmpty(Map<?, ?> map) {
		if (map == null || map.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * description:是否为空,长度为零
	 * @param array
	 * @return
	 */
	public static boolean isEmpty(Object[] array) {
		if (array == null || array.length == 0) {
			return true;
		}
		return false;
	}

	/**
	 * description:有等于空，转成new
	 * @param list
	 * @return
	 */
	public static List convert(List list) {
		if (list == null || list.size() == 0) {
			// Only null or empty input is replaced. An empty Vector becomes a new Vector, and any
			// other empty or null list becomes a new ArrayList; a non-empty list is returned
			// unchanged.
			if (list instanceof ArrayList) {
				list = new ArrayList();
			} else if (list instanceof Vector) {
				list = new Vector();
			} else {
				list = new ArrayList();
			}
		}
		return list;
	}

	/**
	 * description:有等于空，转成new
	 * @param map
	 * @return
	 */
	public static Map convert(Map map) {
		if (map == null || map.size() == 0) {
			// An empty Hashtable becomes a new Hashtable, and a null map or any other empty map
			// becomes a new HashMap; a non-empty map is returned unchanged.
			if (map instanceof HashMap) {
				map = new HashMap();
			} else if (map instanceof Hashtable) {
				map = new Hashtable();
			} else {
				map = new HashMap();
			}
		}
		return map;
	}

	/**
	 * Prints the tree XML for two five-column rows, one with text and one with only a url, showing
	 * how null entries are written as null.
	 */
	public static void main(String[] args) {
		List list = new ArrayList();
		Map map = new HashMap();
		
		Object[] os = new Object[5];
		os[0] = "1";
		os[1] = "212";
		os[2] = "哈哈";
		os[4] = true;
		Object[] objs = os;
		
		Object[] os1 = new Object[5];
		os1[0] = "2";
		os1[1] = "121";
		os1[3] = "hhh";
		os1[4] = true;
		Object[] objs2 = os1;
		
		list.add(objs);
		list.add(objs2);

		System.out.println(list2TreeXml(list,new String[]{"id","pid","text","url","checked"},false));
	}
}
