package com.nordevik.cms.common.core.web.ui.grid;

/**
 * A column of a grid.
 */
public class Column {
}
