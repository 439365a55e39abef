/*
 * Checks the licence date test and the reading of a licence file from a web root's WEB-INF folder.
 */
package com.nordevik.cms.common.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nordevik.cms.common.core.domain.RegInfo;

import java.io.File;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RSAHelperTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private static RegInfo regInfo(String registDate, String months) {
		RegInfo regInfo = new RegInfo();
		regInfo.setRegistDate(registDate);
		regInfo.setDateMax(months);
		return regInfo;
	}

	@Test
	public void licenceDateRunsOutAfterItsMonths() {
		// A licence runs its number of months from the registration date: one month from that date
		// has passed, but 1200 months have not. A null registration counts as expired.
		assertFalse(RSAHelper.checkDate(regInfo("2020-01-15", "1")));
		assertTrue(RSAHelper.checkDate(regInfo("2020-01-15", "1200")));
		// the last day of the licence is still valid
		assertTrue(RSAHelper.checkDate(regInfo(DateUtil.toString(new Date(), "yyyy-MM-dd"), "0")));
		assertFalse(RSAHelper.checkDate(null));
	}

	@Test
	public void noLicenceFileGivesNoRegistration() throws Exception {
		// readFile gives null when WEB-INF is absent, when it holds no cms.licence, and when the
		// licence cannot be decoded.
		assertNull(RSAHelper.readFile(temp.getRoot().getPath()));
		File webInf = temp.newFolder("WEB-INF");
		assertNull(RSAHelper.readFile(temp.getRoot().getPath()));
		// a licence that the missing key cannot read is refused too
		FileUtil.write(new File(webInf, "cms.licence").getPath(), "bm90IGEgbGljZW5jZQ==");
		assertNull(RSAHelper.readFile(temp.getRoot().getPath()));
		assertFalse(RSAHelper.decodeString("not this machine"));
	}
}
