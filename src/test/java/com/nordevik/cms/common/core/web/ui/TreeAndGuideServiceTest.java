/*
 * Tests the column tree service and XmlUtil. The shared column chain is extended with column 4
 * under column 1 and a root column 5 whose last argument is 1. The tests expect findSubTreeByPid
 * to leave column 5 out. They also expect list2XmlTree to nest items under their pid inside a tree
 * with id 0.
 */
package com.nordevik.cms.common.core.web.ui;

import static com.nordevik.cms.common.core.CmsTestSupport.bean;
import static com.nordevik.cms.common.core.CmsTestSupport.column;
import static com.nordevik.cms.common.core.CmsTestSupport.columnChain;
import static org.junit.Assert.assertEquals;

import com.nordevik.cms.common.core.web.ui.tree.TreeService;
import com.nordevik.cms.common.core.web.ui.tree.XmlUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class TreeAndGuideServiceTest {

	@Before
	public void setUp() {
		columnChain();
		column("4", "d", "1", "s1", 0);
		// The last argument is 1 here, and the roots query expects this column to be absent.
		column("5", "gone", null, "s1", 1);
	}

	@Test
	public void subTreeHoldsTheLiveChildrenInOrder() {
		TreeService treeService = (TreeService) bean("treeService");
		List roots = treeService.findSubTreeByPid("Column", "0");
		assertEquals(1, roots.size());
		assertEquals("a", ((Object[]) roots.get(0))[1]);
		List children = treeService.findSubTreeByPid("Column", "1");
		assertEquals(2, children.size());
		// Among the children of column 1, the test expects "4" to come first.
		assertEquals("4", ((Object[]) children.get(0))[0]);
		assertEquals("Main site", treeService.findSiteNameByid("s1"));
		// An unknown site id gives an empty string, not null.
		assertEquals("", treeService.findSiteNameByid("none"));
	}

	private static Node node(String id, String pid, String name) {
		Node node = new Node();
		node.setId(id);
		node.setPid(pid);
		node.setName(name);
		return node;
	}

	@Test
	public void xmlTreeNestsTheNodesUnderTheirParents() {
		// The node with a null pid does not appear in the expected XML.
		String xml = new XmlUtil().list2XmlTree(Arrays.asList(node("1", "0", "a"), node("2", "1", "b"), node("9", null, "loose")));
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tree id=\"0\"><item id=\"1\" text=\"a\"><item id=\"2\" text=\"b\"/></item></tree>", xml);
	}
}
