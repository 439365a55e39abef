/*
 * Renders the data tags through CmsTestSupport.render over the column chain a, b, c of site s1,
 * which setUp rebuilds before each test. Tests that need a signed-in user take signedIn, which
 * puts the session attributes the tree tags read. Without them, those tags write nothing.
 */
package com.nordevik.cms.common.core.tld;

import static com.nordevik.cms.common.core.CmsTestSupport.columnChain;
import static com.nordevik.cms.common.core.CmsTestSupport.pageContext;
import static com.nordevik.cms.common.core.CmsTestSupport.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

/**
 * The tags that read the database through the services of the shipped context.
 */
public class DataTagsTest {

	@Before
	public void setUp() {
		columnChain();
	}

	/**
	 * Sets sessionid, appName and siteId on the session of a fresh page context; the tree tests
	 * expect output only when these are present.
	 */
	private static MockPageContext signedIn() {
		MockPageContext pageContext = pageContext();
		HttpSession session = pageContext.getSession();
		session.setAttribute("sessionid", "user-1");
		session.setAttribute("appName", "cms");
		session.setAttribute("siteId", "s1");
		return pageContext;
	}

	@Test
	public void guidePrintsThePathOfTheNode() throws Exception {
		Guide guide = new Guide();
		guide.setClassName("Column");
		guide.setNodeId("3");
		// Node 3's ancestors are 2 and 1, so the path runs from the root a down to c, each name
		// after >>. An id with no column gives an empty string.
		assertEquals(">>a>>b>>c", render(guide, pageContext()));

		guide.setNodeId("0");
		assertEquals("", render(guide, pageContext()));
	}

	@Test
	public void jsonListsTheChildColumns() throws Exception {
		// Both tag classes expose the same setters and output, so reflection drives each through
		// the same checks.
		for (Class<?> type : new Class<?>[] { Json.class, JsonNew.class }) {
			javax.servlet.jsp.tagext.BodyTagSupport json = (javax.servlet.jsp.tagext.BodyTagSupport) type.newInstance();
			type.getMethod("setClassname", String.class).invoke(json, "Column");
			type.getMethod("setTreeid", String.class).invoke(json, "1");
			String out = render(json, pageContext());
			// Only b, the direct child of column 1, is listed. Its url has its slash escaped with
			// a backslash and ends in an rs parameter of digits. Column 3 has no children and
			// gives nothing.
			assertTrue(out, out.matches("\\[\\{id:'2',text:'b',url:'\\\\/list.do\\?col=2&rs=\\d+',leaf:false\\}\\]"));

			type.getMethod("setTreeid", String.class).invoke(json, "3");
			assertEquals("", render(json, pageContext()));
		}
	}

	@Test
	public void treeWritesTheExtTreeOfTheSite() throws Exception {
		Tree tree = new Tree();
		tree.setClassname("Column");
		tree.setUnique("A");
		// Without a signed-in session the tag writes nothing.
		assertEquals("", render(tree, pageContext()));

		String out = render(tree, signedIn());
		assertTrue(out, out.contains("text : 'Main site '"));
		// The root node is the site, and its children load from treeId 0 with checkbox false.
		assertTrue(out, out.contains("url : '/cms/main/get_treedata.jsp?classname=Column&checkbox=false&treeId=0'"));
		assertTrue(out, out.contains("var treeA = new Ext.tree.TreePanel("));
	}

	@Test
	public void treeNewWritesTheExtTreeOfTheSite() throws Exception {
		TreeNew tree = new TreeNew();
		tree.setClassname("Column");
		tree.setCheckbox("true");
		assertEquals("", render(tree, pageContext()));

		String out = render(tree, signedIn());
		assertTrue(out, out.contains("text : 'Main site '"));
		assertTrue(out, out.contains("get_treedata.jsp?classname=Column&checkbox=true&treeId=0'"));
		assertTrue(out, out.contains(",checked : false"));

		tree = new TreeNew();
		tree.setStaticlist(java.util.Arrays.asList(new String[] { "1", "Home", "/home", null }, new String[] { "2", "News", "/news", "1" }));
		out = render(tree, signedIn());
		assertTrue(out, out.contains("tree.loadXMLString(\"\\u003C?xml version=\\\"1.0\\\" encoding=\\\"UTF-8\\\"?\\u003E\\u003Ctree id=\\\"0\\\"\\u003E\\u003Citem id=\\\"1\\\" text=\\\"Home\\\"\\u003E"));
		assertTrue(out, out.contains("\\u003Citem id=\\\"2\\\" text=\\\"News\\\"\\u003E"));
		assertTrue(out, out.contains("tree.getUserData(id, \"file\")"));
	}

	@Test
	public void xmlTreeNestsTheItems() throws Exception {
		XmlTree tree = new XmlTree();
		tree.setEntityName("Column");
		String out = render(tree, pageContext());
		// The chain comes out as items nested inside items, each carrying its link as CDATA in a
		// userdata named file.
		assertTrue(out, out.contains("<tree id=\"0\"><item id=\"1\" text=\"a\"><userdata name=\"file\"><![CDATA[/list.do?col=1]]></userdata>"
				+ "<item id=\"2\" text=\"b\">"));
		assertTrue(out, out.contains("<item id=\"3\" text=\"c\"><userdata name=\"file\"><![CDATA[/list.do?col=3]]></userdata></item></item></item></tree>"));
	}
}
