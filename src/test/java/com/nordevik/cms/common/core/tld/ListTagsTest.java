/*
 * Renders each list-drawing tag handler against a mock page context and searches the output for
 * markup and script fragments, so the assertions fix exact spacing and escaping. The helpers build
 * the inputs. rows wraps arrays as rows of fields. page fills a Pagination with counts and data.
 * inApp adds the application name that some handlers put in front of image paths. Each test sets
 * attributes as a JSP would and then renders the handler through the shared test support.
 */
package com.nordevik.cms.common.core.tld;

import static com.nordevik.cms.common.core.CmsTestSupport.pageContext;
import static com.nordevik.cms.common.core.CmsTestSupport.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordevik.cms.common.core.dao.Pagination;
import com.nordevik.cms.common.core.exception.TaglabException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

/**
 * The tags that render the lists they are given.
 */
public class ListTagsTest {

	/**
	 * Returns a raw, modifiable list with one element per given array, the row-of-fields shape
	 * that the handlers read.
	 */
	private static List rows(Object[]... rows) {
		return new ArrayList(Arrays.asList(rows));
	}

	/**
	 * Sets the public paging fields directly. maxRowCount is the total record count, not the size
	 * of data, so a page can report 30 records while holding two rows.
	 */
	private static Pagination page(long maxRowCount, int currPage, int rowsPerPage, List<String[]> data) {
		Pagination page = new Pagination();
		page.maxRowCount = maxRowCount;
		page.currPage = currPage;
		page.rowsPerPage = rowsPerPage;
		page.setData(data);
		return page;
	}

	private static MockPageContext inApp() {
		MockPageContext pageContext = pageContext();
		// Handlers that build image paths read appName from the session, which is why the button
		// images come out under /cms/images.
		pageContext.getSession().setAttribute("appName", "cms");
		return pageContext;
	}

	@Test
	public void ajaxPageWritesThePagingFields() throws Exception {
		AjaxPage ajaxPage = new AjaxPage();
		ajaxPage.setPage(page(42, 2, 10, new ArrayList<String[]>()));
		ajaxPage.setAction("list.do?m=1");
		ajaxPage.setPageId("listDiv");
		String out = render(ajaxPage, pageContext());
		assertTrue(out, out.contains("$(\"#Pagination\").pagination(42, {"));
		// The page number is appended to the action after &currPage=, and the reply replaces the
		// content of the element named by pageId.
		assertTrue(out, out.contains("url: \"list.do?m=1&currPage=\"+pagenumber"));
		assertTrue(out, out.contains("$(\"#listDiv\").html(msg);"));
		assertTrue(out, out.contains("name=\"currPage\" value=\"2\""));
		assertTrue(out, out.contains("name=\"rowsPerPage\" value=\"10\""));
		// maxPage is the total divided by rows per page, rounded up: 42 rows at 10 per page gives
		// 4.2, written as 5.
		assertTrue(out, out.contains("name=\"maxPage\" value=\"5\""));
	}

	@Test
	public void buttonShowsOnlyThePermittedButtons() throws Exception {
		Button button = new Button();
		button.setButtonlist("edit|publish");
		// Each operation row is [id, button name]. Only names found both in the pipe-separated
		// buttonlist and among the operations are drawn, so publish leaves no trace, while the
		// keyword search field is still written.
		button.setOperationList(rows(new Object[] { "op-1", "edit" }));
		String out = render(button, inApp());
		assertTrue(out, out.contains("onclick=\"button_edit_onclick(this);\""));
		assertTrue(out, out.contains("src=\"/cms/images/button/out/edit.jpg\""));
		assertTrue(out, out.contains(">编辑</font>"));
		assertFalse(out, out.contains("publish"));
		assertTrue(out, out.contains("id=\"queryKeyWord\""));

		// With no operation list, every button in buttonlist is drawn, edit and publish alike.
		button.setOperationList(null);
		out = render(button, inApp());
		assertTrue(out, out.contains(">编辑</font>") && out.contains(">发布</font>"));
	}

	@Test
	public void checkBoxKeepsTheCheckedIds() throws Exception {
		CheckBox checkBox = new CheckBox();
		// Rows are [id, label, checked flag]. Rows flagged "1" are checked and also collected, in
		// row order, into the hidden checkedIds value, giving 1,3 here.
		checkBox.setList(rows(new String[] { "1", "A", "1" }, new String[] { "2", "B", "0" }, new String[] { "3", "C", "1" }));
		String out = render(checkBox, pageContext());
		assertTrue(out, out.contains("<input type=\"hidden\" id=\"checkedIds\" value=\"1,3\"/>"));
		assertTrue(out, out.contains("value='1' name=\"chbox\"checked=\"checked\""));

		checkBox = new CheckBox();
		checkBox.setList(rows(new String[] { "1", "<b>R&D</b>", "0" }));
		out = render(checkBox, pageContext());
		// Labels are HTML-escaped, so markup in the data shows as text.
		assertTrue(out, out.contains("<label for=\"chbox\">&lt;b&gt;R&amp;D&lt;/b&gt;</label>"));

		checkBox = new CheckBox();
		// With allList and checkedList in place of list, the hidden field takes the id given by
		// setIds and holds the ids of the checked rows, 2 here.
		checkBox.setIds("roles");
		checkBox.setAllList(rows(new String[] { "1", "A" }, new String[] { "2", "B" }));
		checkBox.setCheckedList(rows(new String[] { "2", "B" }));
		out = render(checkBox, pageContext());
		assertTrue(out, out.contains("<input type=\"hidden\" id=\"roles\" value=\"2\"/>"));

		checkBox = new CheckBox();
		// A two-field row has no checked flag, and rendering fails with a TaglabException whose
		// message says there are not enough fields.
		checkBox.setList(rows(new String[] { "1", "A" }));
		try {
			render(checkBox, pageContext());
			throw new AssertionError("short rows accepted");
		} catch (TaglabException expected) {
			assertTrue(expected.getMessage().contains("not enough"));
		}
	}

	@Test
	public void gridWritesRowsEventsAndPaging() throws Exception {
		Grid grid = new Grid();
		grid.setUnique("1");
		grid.setHead("Name,Operation");
		// The spec means column 2 holds a button whose onclick calls doEdit and shows the given
		// label. param 1 passes field 1 of the row after the row id, giving doEdit('7','News').
		grid.setElement("[2,button,onclick,doEdit,编辑]");
		grid.setParam("1");
		grid.setForm("listForm");
		grid.setAction("list.do");
		grid.setPage(page(30, 1, 2, rows(new String[] { "7", "News" }, new String[] { "8", "<i>Sport</i>" })));
		String out = render(grid, inApp());
		assertTrue(out, out.contains("grid1.setHeader(\"<img id='check_all_img1'"));
		assertTrue(out, out.contains("<row id=\\\"7\\\"><cell><![CDATA[0]]><\\/cell><cell><![CDATA[News]]><\\/cell>"
				+ "<cell><![CDATA[<input type=\\\"button\\\" value=\\\"\\u7F16\\u8F91\\\" onclick=\\\"doEdit(\\'7\\',\\'News\\')\\\"\\/>]]><\\/cell><\\/row>"));
		assertTrue(out, out.contains("<cell><![CDATA[&lt;i&gt;Sport&lt;\\/i&gt;]]><\\/cell>"));
		// The check column is 34 wide, followed by one * for each of the two headings.
		assertTrue(out, out.contains("grid1.setInitWidths(\"34,*,*\");"));
		// the script keeps the ids list whole, checks all rows at once and pages by number
		assertTrue(out, out.contains("ids = (\",\" + ids + \",\").replace(\",\" + rowId + \",\", \",\");"));
		assertTrue(out, out.contains("var state = i1 % 2 == 1;grid1.forEachRow(function(id){    if (!state && "));
		assertTrue(out, out.contains("if (parseInt(currentPage) < parseInt(totalPage)) {"));
		assertTrue(out, out.contains("$(\"#listForm\").attr(\"action\", \"list.do\");"));
		// 30 records at 2 per page gives 15 total pages, and page 1 starts at record 1.
		assertTrue(out, out.contains("检索到30条记录，显示第&nbsp;<span class=\"pgStartRecord\">1</span>"));
		assertTrue(out, out.contains("<span class=\"pgTotalPage\">15</span>"));
		// the handler used again without a width
		grid.setHead("Name,Operation");
		// Rendering the same instance again rebuilds the widths rather than adding to the last
		// ones, so they stay 34,*,*.
		grid.setPage(page(1, 1, 2, rows(new String[] { "7", "News" })));
		out = render(grid, inApp());
		assertTrue(out, out.contains("grid1.setInitWidths(\"34,*,*\");"));

		Grid empty = new Grid();
		empty.setHead("Name");
		// Without a page, the no-records message is written and the paging toolbar is left out.
		out = render(empty, inApp());
		assertTrue(out, out.contains("对不起，没有记录可以显示！"));
		assertFalse(out, out.contains("pgToolbar"));
	}

	@Test
	public void gridNewWritesRowsEventsAndPaging() throws Exception {
		GridNew grid = new GridNew();
		grid.setUnique("1");
		grid.setHead("Name,Code");
		// A width of 0 hides a column: its heading and its cells get the td_hidden class but still
		// carry the data.
		grid.setWidth("*,0");
		grid.setForm("listForm");
		grid.setElement("[1,link,onclick,view]");
		grid.setParam("2");
		grid.setPage(page(1, 1, 15, rows(new String[] { "7", "News", "<script>n1" })));
		String out = render(grid, inApp());
		assertTrue(out, out.contains("<td class=\"td_hidden\"  >Code</td>"));
		assertTrue(out, out.contains("name=\"tb_id1\" value=\"7\""));
		assertTrue(out, out.contains("<td  id=\"7_1\">&nbsp;&nbsp; <a class=\"grid_link\" onclick=\"view('7','\\u003Cscript\\u003En1')\">News</a></td>"));
		assertTrue(out, out.contains("<td class=\"td_hidden\" id=\"7_2\">&lt;script&gt;n1</td>"));
		assertTrue(out, out.contains("class=\"pgToolbar\""));

		GridNew empty = new GridNew();
		empty.setHead("Name");
		empty.setWidth("*");
		out = render(empty, inApp());
		// With one heading, the message cell spans two columns.
		assertTrue(out, out.contains("colspan=\"2\">对不起，没有记录可以显示！"));
	}

	@Test
	public void treeBakWritesTheLazyTree() throws Exception {
		TreeBak tree = new TreeBak();
		tree.setTreeid("menu");
		tree.setTreecheckbox("false");
		tree.setJspUrl("/cms/tree.jsp");
		tree.setActionUrl("/cms/list.do");
		tree.setDealMethod("list");
		String out = render(tree, pageContext());
		assertTrue(out, out.contains("tree = new dhtmlXTreeObject('menu',\"100%\",\"100%\",0);"));
		assertTrue(out, out.contains("tree.enableCheckBoxes(false);"));
		// Clicking an item goes to actionUrl with the item id and dealMethod, and loading starts
		// at id 0 through jspUrl.
		assertTrue(out, out.contains("location=\"/cms/list.do?itemid=\"+itemid+\"&dealMethod=list\";"));
		assertTrue(out, out.contains("tree.loadXML(\"/cms/tree.jsp?id=0\");"));
	}

	@Test
	public void treeCheckBoxKeepsTheCheckedItems() throws Exception {
		TreeCheckBox tree = new TreeCheckBox();
		// The first element of each array is the row list: full rows are [id, name, site id, site
		// name] and checked rows are [id, name].
		tree.setAllData(new Object[] { rows(new Object[] { "1", "News", "s1", "Main" }, new Object[] { "2", "Sport", "s1", "Main" }) });
		tree.setCheckData(new Object[] { rows(new Object[] { "2", "Sport" }) });
		String out = render(tree, pageContext());
		// Checked items are kept as id#siteId and their names as siteName#name, each preceded by a
		// comma.
		assertTrue(out, out.contains("<input type=\"hidden\" id=\"checkedTreeIds\" name='checkedTreeIds' value=\",2#s1\"/>"));
		assertTrue(out, out.contains("name='checkTreeChackBoxNames' value=\",Main#Sport\" />"));
		// Each site gets a box named sitechbox#siteId, whose value lists that site's item ids
		// followed by #siteId.
		assertTrue(out, out.contains("name=\"sitechbox#s1\""));
		assertTrue(out, out.contains("value=\" 1,2,#s1\""));
		// a whole item is removed, the site box sets its items to its own state, temp is read as an attribute
		assertTrue(out, out.contains("ids = (\",\"+ids+\",\").replace(\",\"+id+\"#\"+siteId+\",\", \",\");"));
		assertTrue(out, out.contains("if (ele.checked == true && obj.checked == false) {"));
		assertTrue(out, out.contains("} else if (ele.checked == false && obj.checked == true) {"));
		assertTrue(out, out.contains("names = names + \",\" + ele.getAttribute(\"temp\");"));
		assertFalse(out, out.contains("ele.temp"));

		// With no data the tag writes nothing.
		assertEquals("", render(new TreeCheckBox(), pageContext()));
	}
}
