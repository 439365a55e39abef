/*
 * Checks how CollectionUtil turns lists of row arrays into tree JSON, tree XML and grid XML,
 * including the escaping and the short inputs that give nothing or fail.
 */
package com.nordevik.cms.common.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CollectionUtilTest {

	/**
	 * Tree rows are read in this field order.
	 */
	private static final String[] TREE_ATTRS = { "id", "text", "url", "leaf", "checked" };

	private static List rows(Object[]... rows) {
		List list = new ArrayList();
		for (Object[] row : rows) {
			list.add(row);
		}
		return list;
	}

	@Test
	public void buildsTreeJson() {
		String json = CollectionUtil.list2Json(rows(new Object[] { "1", "News", "/list.do?c=1", Boolean.FALSE, Boolean.TRUE },
				new Object[] { "2", "It's", null, Boolean.TRUE, Boolean.FALSE }), TREE_ATTRS, false);
		// The url has its slash escaped and an rs parameter of digits appended, and a null url is
		// left out. A quote in the text gets a backslash. checked is written only when the last
		// argument is true.
		assertTrue(json, json.matches("\\[\\{id:'1',text:'News',url:'\\\\/list.do\\?c=1&rs=\\d+',leaf:false\\},"
				+ "\\{id:'2',text:'It\\\\'s',leaf:true\\}\\]"));
		String checked = CollectionUtil.list2Json(rows(new Object[] { "1", "News", null, Boolean.FALSE, Boolean.TRUE }), TREE_ATTRS, true);
		assertEquals("[{id:'1',text:'News',leaf:false,checked:true}]", checked);
	}

	@Test
	public void treeJsonNeedsFourFields() {
		// Rows under four fields give an empty string, while two names for a four-field row throw
		// an error naming attributeNames.
		assertEquals("", CollectionUtil.list2Json(rows(new Object[] { "1", "News", null }), TREE_ATTRS, false));
		try {
			CollectionUtil.list2Json(rows(new Object[] { "1", "News", null, null }), new String[] { "id", "text" }, false);
			throw new AssertionError("three attribute names accepted");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("attributeNames"));
		}
	}

	@Test
	public void buildsTreeXml() {
		String xml = CollectionUtil.list2TreeXml(rows(new Object[] { "1", "0", "A&B", null, Boolean.TRUE }),
				new String[] { "id", "pid", "text", "url", "checked" }, false);
		// The third field becomes the escaped node text and the others become attributes, with a
		// null url written as null.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><nodes><node id='1' pid='0' url='null' checked='true'>A&amp;B</node></nodes>", xml);
	}

	@Test
	public void buildsGridXmlWithTheFirstCellZero() {
		String xml = CollectionUtil.list2GridXml(rows(new Object[] { "7", "Title", "null" }));
		// Field 0 becomes the row id and the first cell is 0. The text "null" gives an empty cell,
		// and an empty list gives an empty string.
		assertTrue(xml, xml.endsWith("<rows><row id=\"7\"><cell><![CDATA[0]]></cell><cell><![CDATA[Title]]></cell><cell/></row></rows>"));
		assertEquals("", CollectionUtil.list2GridXml(new ArrayList()));
	}
}
