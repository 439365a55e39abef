/*
 * A Grid that adds nothing and keeps all the defaults it inherits.
 */
package com.nordevik.cms.common.core.web.ui.grid;

public class SimpleGrid extends Grid{

	public SimpleGrid() {
		super();
	}

	
}
