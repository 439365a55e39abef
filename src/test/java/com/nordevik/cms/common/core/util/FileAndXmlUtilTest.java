package com.nordevik.cms.common.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileAndXmlUtilTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void zipsAFolderAndUnzipsItAgain() throws Exception {
		File source = temp.newFolder("source");
		new File(source, "docs").mkdir();
		FileUtil.write(new File(source, "top.txt").getPath(), "top");
		FileUtil.write(new File(source, "docs/inner.txt").getPath(), "内容");
		String zip = new File(temp.getRoot(), "site.zip").getPath();

		FileUtil.zipDirectory(source.getPath(), zip);
		File target = new File(temp.getRoot(), "target");
		FileUtil.unZip(zip, target.getPath());

		assertEquals("top", FileUtil.read(new File(target, "top.txt").getPath()));
		assertEquals("内容", FileUtil.read(new File(target, "docs/inner.txt").getPath()));
	}

	@Test
	public void unzipSkipsEntriesLeavingTheTarget() throws Exception {
		File zip = new File(temp.getRoot(), "evil.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("../outside.txt"));
		out.write("x".getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("inside.txt"));
		out.write("y".getBytes("UTF-8"));
		out.close();
		File target = new File(temp.getRoot(), "target");

		FileUtil.unZip(zip.getPath(), target.getPath());

		assertFalse(new File(temp.getRoot(), "outside.txt").exists());
		assertEquals("y", FileUtil.read(new File(target, "inside.txt").getPath()));
	}

	@Test
	public void readsSetsAndSavesXml() throws Exception {
		File file = temp.newFile("conf.xml");
		FileUtil.write(file.getPath(), "<conf><db><driver>old</driver></db></conf>");

		XmlUtil xml = XmlUtil.getInstance(file.getPath());
		assertEquals("old", xml.getNodeText("/conf/db/driver"));
		assertEquals("", xml.getNodeText("/conf/none"));
		xml.setNodeText("/conf/db/driver", "new");
		assertEquals("new", XmlUtil.getInstance(file.getPath()).getNodeText("/conf/db/driver"));

		xml.setNodeCDATAText("/conf/db/driver", "a<b");
		File copy = new File(temp.getRoot(), "copy.xml");
		xml.save(copy.getPath());
		assertTrue(FileUtil.read(copy.getPath()).contains("<![CDATA[a<b]]>"));
	}

	@Test(expected = RuntimeException.class)
	public void missingXmlFileIsRefused() {
		XmlUtil.getInstance(new File(temp.getRoot(), "none.xml").getPath());
	}
}
