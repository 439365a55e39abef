/*
 * Checks rounding of quotients of number strings and quoting of comma-separated id lists for SQL.
 */
package com.nordevik.cms.common.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathAndSqlUtilTest {

	@Test
	public void roundsQuotientsOfFormattedNumbers() {
		// Grouping commas and spaces are ignored: 1000 / 3 is 333.33, rounded up to 334 and down
		// to 333, while 1.0 / 3 rounds up to 1.
		assertEquals(334, MathUtil.roundCeil("1,000", " 3 "));
		assertEquals(1, MathUtil.roundCeil("1.0", "3"));
		assertEquals(333, MathUtil.roundFloor("1,000", "3"));
	}

	@Test
	public void quotesIdListsForSql() {
		assertEquals("'1','2','3'", SqlUtil.toSqlString("1 , 2,3"));
		assertEquals("'o''k'", SqlUtil.toSqlString("o'k"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void nullIdListIsRefused() {
		SqlUtil.toSqlString(null);
	}
}
