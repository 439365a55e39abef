package com.nordevik.cms.common.core.web.ui;

import static com.nordevik.cms.common.core.CmsTestSupport.bean;
import static com.nordevik.cms.common.core.CmsTestSupport.column;
import static com.nordevik.cms.common.core.CmsTestSupport.columnChain;
import static org.junit.Assert.assertEquals;

import com.nordevik.cms.common.core.web.ui.tree.TreeService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class TreeAndGuideServiceTest {

	@Before
	public void setUp() {
		columnChain();
		column("4", "d", "1", "s1", 0);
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
		assertEquals("4", ((Object[]) children.get(0))[0]);
		assertEquals("Main site", treeService.findSiteNameByid("s1"));
		assertEquals("", treeService.findSiteNameByid("none"));
	}
}
