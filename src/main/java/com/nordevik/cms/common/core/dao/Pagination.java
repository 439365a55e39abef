package com.nordevik.cms.common.core.dao;

import com.nordevik.cms.common.core.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging state of a query: the page asked for, the page size, the totals found and the rows of
 * the page.
 */
public class Pagination {

	/**
	 * The first page is 1: page 3 at 2 rows per page starts at the fifth row.
	 */
	public int currPage = 1;

	public int rowsPerPage = 15;

	public int maxPage;

	public long maxRowCount;

	/** name of the named query to page through */
	public String queryKey;

	/** HQL to page through */
	public String queryString;

	/** keyword searched in the selected fields */
	public String queryKeyWord;

	private List<String[]> data = new ArrayList<String[]>();

	public List<String[]> getData() {
		return data;
	}

	/**
	 * Sets the rows of the page and counts the pages from maxRowCount and rowsPerPage.
	 */
	public void setData(List<String[]> data) {
		this.data = data;
		// This reads maxRowCount and rowsPerPage, so set both before setData. 5 rows at 2 per page
		// give maxPage 3.
		this.maxPage = (int) MathUtil.roundCeil(String.valueOf(maxRowCount), String.valueOf(rowsPerPage));
	}
}
