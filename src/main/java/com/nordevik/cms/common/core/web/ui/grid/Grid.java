/*
 * Holds display settings for a grid: a skin name, flags for drag-and-drop and light mouse
 * navigation, and a list of columns, each read and written through its own getter and setter. The
 * skin starts as the light constant and both flags start enabled.
 */
package com.nordevik.cms.common.core.web.ui.grid;

import java.util.List;

public class Grid {
	private String	skin					= COL_SKIN_LIGHT;
	private String	header					= "";
	private String	initWidths				= "";
	private boolean	enableLightmouseNavigation	= true;
	private boolean	enableDragAndDrop		= true;
	/**
	 * Stays null until setColumns is called.
	 */
	private List<Column>	columns;
	
	public static final String COL_SKIN_LIGHT="light";
	
	public Grid(){}
	
	public void build(List<Column>columns){
		
	}
	
	public void build(String[][]data){
		
	}

	public String getSkin() {
		return skin;
	}

	public void setSkin(String skin) {
		this.skin = skin;
	}
	
	public boolean isEnableLightmouseNavigation() {
		return enableLightmouseNavigation;
	}

	public void setEnableLightmouseNavigation(boolean enableLightmouseNavigation) {
		this.enableLightmouseNavigation = enableLightmouseNavigation;
	}

	public boolean isEnableDragAndDrop() {
		return enableDragAndDrop;
	}

	public void setEnableDragAndDrop(boolean enableDragAndDrop) {
		this.enableDragAndDrop = enableDragAndDrop;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}
	
}
