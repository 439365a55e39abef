/*
 * Runs FileUtil's zip, unzip, copy and delete on real files in a temporary folder, and XmlUtil's
 * read, update and save of an XML file. Files are written and read back through FileUtil itself,
 * so each check covers writing and reading together.
 */
package com.nordevik.cms.common.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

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
		// Non-ASCII content checks that the round trip keeps the text's encoding.
		FileUtil.write(new File(source, "docs/inner.txt").getPath(), "内容");
		String zip = new File(temp.getRoot(), "site.zip").getPath();

		FileUtil.zipDirectory(source.getPath(), zip);
		File target = new File(temp.getRoot(), "target");
		FileUtil.unZip(zip, target.getPath());

		assertEquals("top", FileUtil.read(new File(target, "top.txt").getPath()));
		assertEquals("内容", FileUtil.read(new File(target, "docs/inner.txt").getPath()));
	}

	@Test
	public void unzipWritesNestedEntriesAndSkipsThoseLeavingTheTarget() throws Exception {
		File zip = new File(temp.getRoot(), "evil.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// This entry's name climbs out of the target folder, and unzip must not write it beside
		// the target.
		out.putNextEntry(new ZipEntry("../outside.txt"));
		out.write("x".getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("inside.txt"));
		out.write("y".getBytes("UTF-8"));
		// no folder entries: the folders come from the file names
		out.putNextEntry(new ZipEntry("a/b/deep.txt"));
		out.write("deep".getBytes("UTF-8"));
		// The dot in v1.2 belongs to a folder name, and the file still lands inside that folder.
		out.putNextEntry(new ZipEntry("v1.2/readme.txt"));
		out.write("readme".getBytes("UTF-8"));
		out.close();
		File target = new File(temp.getRoot(), "target");

		FileUtil.unZip(zip.getPath(), target.getPath());

		assertFalse(new File(temp.getRoot(), "outside.txt").exists());
		assertEquals("y", FileUtil.read(new File(target, "inside.txt").getPath()));
		assertEquals("deep", FileUtil.read(new File(target, "a/b/deep.txt").getPath()));
		assertEquals("readme", FileUtil.read(new File(target, "v1.2/readme.txt").getPath()));
	}

	@Test
	public void copiesAndDeletesFolders() throws Exception {
		File source = temp.newFolder("source");
		FileUtil.write(new File(source, "a.txt").getPath(), "a");
		File to = temp.newFolder("to");
		// A folder copied into another keeps its own name as a subfolder, so a.txt ends up in
		// to/source.
		assertTrue(FileUtil.copy(source.getPath(), to.getPath()));
		assertEquals("a", FileUtil.read(new File(to, "source/a.txt").getPath()));

		// the target name is taken by a folder: the file can't be written
		File blocked = temp.newFolder("blocked");
		new File(blocked, "a.txt").mkdir();
		assertFalse(FileUtil.copy(new File(source, "a.txt").getPath(), blocked.getPath()));

		// a link inside the deleted folder goes, the folder it points to stays
		File outside = temp.newFolder("outside");
		FileUtil.write(new File(outside, "keep.txt").getPath(), "keep");
		Files.createSymbolicLink(new File(to, "source/link").toPath(), outside.toPath());
		// Deletion removes the link itself without following it, so keep.txt survives in the
		// folder it points to.
		assertTrue(FileUtil.delete(to.getPath()));
		assertFalse(to.exists());
		assertEquals("keep", FileUtil.read(new File(outside, "keep.txt").getPath()));
	}

	@Test
	public void readsSetsAndSavesXml() throws Exception {
		File file = temp.newFile("conf.xml");
		FileUtil.write(file.getPath(), "<conf><db><driver>old</driver></db></conf>");

		XmlUtil xml = XmlUtil.getInstance(file.getPath());
		assertEquals("old", xml.getNodeText("/conf/db/driver"));
		// A path matching no node gives an empty string.
		assertEquals("", xml.getNodeText("/conf/none"));
		xml.setNodeText("/conf/db/driver", "new");
		// setNodeText writes the file at once: a fresh instance read from the same path already
		// sees new.
		assertEquals("new", XmlUtil.getInstance(file.getPath()).getNodeText("/conf/db/driver"));

		xml.setNodeCDATAText("/conf/db/driver", "a<b");
		File copy = new File(temp.getRoot(), "copy.xml");
		// save writes to the given path, with the text in CDATA so the < stays unescaped.
		xml.save(copy.getPath());
		assertTrue(FileUtil.read(copy.getPath()).contains("<![CDATA[a<b]]>"));
	}

	@Test(expected = RuntimeException.class)
	public void missingXmlFileIsRefused() {
		XmlUtil.getInstance(new File(temp.getRoot(), "none.xml").getPath());
	}
}
