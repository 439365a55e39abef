/*
 * Static helpers for files on disk: unpacking and building zip archives with the Apache Ant zip
 * classes, copying and deleting folder trees, reading and writing whole UTF-8 text files, and
 * testing file names by suffix with case-insensitive regexes. unAllZip walks a folder with
 * getFileFoder and passes each .zip path it finds to unZip, which screens every entry name through
 * isInsideDir before writing anything for it. copy and delete dispatch to the recursive
 * copyIter/copyFile and deleteDir helpers, while zipDirectory recurses through zipFile to add
 * entries. No state is shared beyond the logger, and failing I/O is mostly logged or printed and
 * turned into false, a partial or empty result, or a silent return rather than thrown.
 */
package com.nordevik.cms.common.core.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipException;

import org.apache.log4j.Logger;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class FileUtil {

	private static Logger log = Logger.getLogger(FileUtil.class);

	/**
	 * Private so callers use the static methods; only code inside this class, such as main, can
	 * construct it.
	 */
	private FileUtil() {
	}

	/**
	 * Creates dir and any missing parents; mkdirs reports failure by returning false, which is
	 * ignored here, so an existing or uncreatable path is passed over silently.
	 */
	public static void makeDirs(String dir) {
		try {
			File file = new File(dir);
			file.mkdirs();
		} catch (Exception e) {
			log.debug("makeDir error : ", e);
		}
	}

	/**
	 * 返回指定文件绝对路径中的文件名
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileName(String file) {
		if (file == null) {
			return file;
		}
		// The greedy .+ runs to the last / or \ and everything up to it is removed, so "a/b\c.txt"
		// gives "c.txt"; "/x" stays "/x" because .+ needs at least one character before the
		// separator.
		return file.replaceAll("^.+[/\\\\]", "");

	}
	/**
	 * 返回指定文件绝对路径中的文件夹
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileDir(String file) {
		if (file == null) {
			return file;
		}
		// Drops the final separator and the name after it, so "a/b/c.txt" gives "a/b"; a path
		// ending in a separator, or one with no separator, comes back unchanged.
		return file.replaceAll("[/\\\\][^/\\\\]+$", "");

	}

	/**
	 * 获取本地文件在classPath中的URL
	 * 
	 * @param fileName
	 * @return
	 */
	public static URL getFileURL(String fileName) {
		ClassLoader loader = FileUtil.class.getClassLoader();
		// The name is resolved against this class's loader, so it is relative to the classpath
		// root; getResource gives null when nothing is found.
		URL fileUrl = loader.getResource(fileName);
		return fileUrl;
	}

	/**
	 * 测试文件完整及文件路径的完整性
	 * 
	 * @param filefrom
	 * @param fileto
	 * @return
	 */
	public static boolean checkFile(File filefrom, File fileto) {
		// The source is checked in order: it must exist, be a plain file and be readable; each
		// failure logs and returns false.
		if (!filefrom.exists()) {
			log.debug("文件不存在");
			return false;
		}
		if (!filefrom.isFile()) {
			log.debug("不能够复制文件夹");
			return false;
		}
		if (!filefrom.canRead()) {
			log.debug("不能够读取需要复制的文件");
			return false;
		}

		if (!fileto.getParentFile().exists()) {

			fileto.getParentFile().mkdirs();
			log.debug("返回此抽象路径名的父路径名的抽象路径名的指定父目录为NULL");
			return false;
		}
		if (fileto.exists()) {
			log.debug("测试此抽象路径名表示的文件或目录是否存在");
			fileto.delete();
			return false;
		}
		// True only when the source passed all three checks, the target's parent already existed
		// and the target did not.
		return true;
	}

	/**
	 * 解压zip文件到指定目录
	 * 
	 * @param zipFileName
	 * @param outputDirectory
	 */
	public static void unZip(String zipFileName, String outputDirectory) {
	    // Streams and archive are declared outside the try so the finally block can close
	    // whichever are still open when an entry fails midway.
	    InputStream in = null;
		FileOutputStream out = null;
		ZipFile zipFile = null;
		try {
			// Entry names are decoded as GBK, the same charset zipDirectory uses when it writes
			// names.
			zipFile = new ZipFile(zipFileName, "GBK");
			Enumeration e = zipFile.getEntries();
			ZipEntry zipEntry = null;
			while (e.hasMoreElements()) {
				zipEntry = (ZipEntry) e.nextElement();
				String filename = zipEntry.getName();
				log.debug("unziping :" + filename);
				// isInsideDir canonicalises outputDirectory plus the entry name and skips any
				// entry that resolves outside the output folder, such as "../x.txt"; the test runs
				// before anything is created for the entry.
				if (!isInsideDir(outputDirectory, filename)) {
					log.debug("skip entry outside output directory :" + filename);
					continue;
				}
				// Entries ending in / or \, or flagged as directories, go to the else branch and
				// only create folders; everything else is treated as a file entry.
				if (!filename.endsWith("\\") && !zipEntry.isDirectory()
						&& !filename.endsWith("/")) {
					String zipname = zipEntry.getName();

					String slash = "/";
					String backslash = "\\\\";
					String[] segments = null;

					// An entry name may use "/" or "\" as its separator; whichever split yields at
					// least two parts decides the path segments used below. For "a/b.txt"
					// segments becomes ["a", "b.txt"].
					String[] slashSegments = zipname.split(slash);
					String[] backslashSegments = zipname.split(backslash);

					if (slashSegments != null && slashSegments.length >= 2) {
						segments = slashSegments;
					} else if (backslashSegments != null && backslashSegments.length >= 2) {
						segments = backslashSegments;
					} else {
						segments = zipname.split("\\\\");
					}
					File outputDir = new File(outputDirectory);
					
					// mkdir makes only the last level and returns false when the folder exists or
					// its parent is missing; the result is ignored.
					outputDir.mkdir();  
					String subPath = "";

					// Entries with two or more segments are written here; a bare name such as
					// "b.txt" has one segment and is handled by the block further down.
					if (segments != null && segments.length > 1) {

						for (int i = 0; i < segments.length; i++) {
							String segment = segments[i];
							// subPath gains each segment with a leading File.separator, so for
							// "a/b/c.txt" it goes "/a", "/a/b", "/a/b/c.txt".
							subPath += File.separator + segment;
							// Only segments without a dot are created here as folder names; the
							// folder of the file itself is made below before it is written.
							if (segment != null
									&& !segment.equalsIgnoreCase("Thumbs.db")
									&& (segment.indexOf(".") == -1)) {
								String filedir = outputDirectory
										+ File.separator + subPath;
								File folder = new File(filedir);
								folder.mkdir();
							}
						}
						// The file is written once, into its whole folder path, e.g. "a/b/c.txt"
						// or "v1.2/readme.txt".
						if (!StringUtil.contains(zipname,"Thumbs.db")) {
							File outFile = new File(outputDirectory
									+ File.separator + zipname);
							File parent = outFile.getParentFile();
							if (!parent.exists()) {
								parent.mkdirs();
							}
							// Writing happens only if the parent exists after mkdirs; otherwise
							// the entry is skipped without an error.
							if (parent.exists()) {
								in = zipFile.getInputStream(zipEntry);
								out = new FileOutputStream(outFile);
								byte[] by = new byte[1024];
								int c;
								while ((c = in.read(by)) != -1) {
									out.write(by, 0, c);
								}
								out.close();
								in.close();
							}
						}
					}

					if (segments != null && segments.length == 1
							&& (zipname.indexOf(".") >= -1)) {

						File f = new File(outputDirectory + File.separator + zipname);
						// An existing top-level file is left untouched, whereas nested files are
						// truncated and rewritten by FileOutputStream.
						if (!f.exists()) {
							in = zipFile.getInputStream(zipEntry);

							out = new FileOutputStream(f);
							byte[] by = new byte[6000];

							int c;
							while ((c = in.read(by)) != -1) {
								out.write(by, 0, c);
							}
							out.close();
							in.close();
						}
					}

				} else {
					log.debug("unziping isDirectory :" + filename);
					// Drops the trailing separator character, so "docs/" becomes "docs" before
					// mkdirs builds the whole chain.
					filename = filename.substring(0, filename.length() - 1);
					log.debug("outputDirectory ："+outputDirectory+ File.separator  + filename);
					File outputDir = new File(outputDirectory+ File.separator);
					outputDir.mkdirs();
					File f = new File(outputDirectory+ File.separator  + filename);
					f.mkdirs();
					log.debug("create Folder ："+outputDirectory+ File.separator  + filename);

				}
			}
		} catch (ZipException ex) {
			// A ZipException ends the whole extraction; the "archive is not a ZIP archive" message
			// is logged as an empty zip, any other one returns without a log.
			String message = ex.getMessage();
            if(message.equals("archive is not a ZIP archive")){
            	log.debug("empty zip");
            }
            return;
		} catch (Exception ex) {
			// Any other failure, including an IOException from isInsideDir, prints the trace and
			// stops; entries already written stay on disk.
			ex.printStackTrace();
			return;
		}finally{
			// Closing runs in the order out, in, archive inside one try, so an IOException on one
			// close skips the ones after it.
			try {
				 if (out != null)
					 out.close();
				    if (in != null)
				      in.close();
				    if (zipFile != null)
				      zipFile.close();
		        }catch (IOException e1) {
			       e1.printStackTrace();
		       }
		}
	}

	/**
	 * Canonical paths resolve ".", ".." and symbolic links, so real locations are compared. The
	 * separator added to base stops "/out" from accepting "/outside/x"; a name resolving to base
	 * itself passes. Example: dir "/out" and name "a/../../etc/x" give "/etc/x", which fails.
	 */
	private static boolean isInsideDir(String dir, String name) throws IOException {
		String base = new File(dir + File.separator).getCanonicalPath();
		String target = new File(dir + File.separator + name).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * 递归收集指定目录下的文件，每项为包含fileName和filePath的Map，zip文件不再向下遍历
	 * 
	 * @param filePath
	 *            要遍历的路径
	 * @param filelist
	 *            存放结果的List
	 * @return filelist
	 */
	public static List getFileFoder(String filePath, List filelist) {

		// Every child, file or folder, becomes a map of fileName and filePath; non-zip children
		// are also descended into, and descending into a plain file adds nothing because it is not
		// a directory.
		File input = new File(filePath);
		File absoluteFile = input.getAbsoluteFile();
		String fileName = "";
		if (absoluteFile.isDirectory()) {
			String childPath = "";
			// list() returns null when the directory cannot be read; such a folder adds nothing.
			String[] list = absoluteFile.list();
			for (int i = 0; list != null && i < list.length; i++) {
				String str = list[i];
				Map map = new HashMap();
				fileName = str;
				map.put("fileName", fileName);
				if (!str.endsWith(".zip")) {
					childPath = filePath + File.separator + list[i];
					map.put("filePath", childPath);
					// The recursive call runs before filelist.add(map), so a folder's contents
					// appear in the list before the folder's own entry.
					getFileFoder(childPath, filelist);
				} else {
					map.put("filePath", filePath + File.separator + list[i]);
				}

				filelist.add(map);
			}
			return filelist;
		}
		return filelist;
	}

	/**
	 * 将zip文件全部解压完成
	 * 
	 * @param filePath
	 *            输入文件路径
	 * @param outFilePath
	 *            输出文件路径
	 */
	public static void unAllZip(String filePath, String outFilePath) {

		// The list is built before any unzipping, so each zip found is unzipped once and zips
		// inside extracted archives are not processed.
		List list = new ArrayList();
		List fileList = getFileFoder(filePath, list);

		for (int i = 0; i < fileList.size(); i++) {
			Map map = (Map) fileList.get(i);
			String strfile = String.valueOf(map.get("filePath"));
			if (strfile.endsWith(".zip")) {
				log.debug("strfilepath=====================" + strfile);
				String outDir = "";
				// The output folder mirrors the zip's place under filePath: "/in/a/b.zip" with
				// filePath "/in" and outFilePath "/out" gives "/out/a/b.zip", and cutting the zip
				// name leaves "/out/a/".
				outDir = strfile.replace(filePath, outFilePath);
				if (outDir.endsWith(".zip")) {
					String[] parts = outDir.split("/");
					String zipName = parts[parts.length - 1];
					outDir = outDir.replace(zipName, "");
					unZip(strfile, outDir);
				}
			}

		}
	}

	/**
	 * 将选中的文件进行压缩
	 * 
	 * @param List
	 *            <String> fileFullPathList
	 * @param String
	 *            outputFullFileName
	 */
	public static void makeZip(List<String> fileFullPathList,
			String outputFullFileName) {
		// Each listed file becomes one entry named by its bare file name, so folder structure is
		// dropped and all entries sit at the archive root.
		try {

			byte[] buf = new byte[1024];
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
					outputFullFileName));

			Iterator<String> i = fileFullPathList.iterator();

			while (i.hasNext()) {
				String nowFilePath = i.next();
				File nowFile = new File(nowFilePath);

				FileInputStream in = new FileInputStream(nowFile);

				out.putNextEntry(new ZipEntry(nowFile.getName()));
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.closeEntry();
				in.close();
			}

			out.close();
		} catch (Exception e) {
			log.debug("压缩文件出错" + e);
			System.out.print(e.getMessage());
		}

	}

	/**
	 * 对指定文件夹进行压缩
	 * 
	 * @param String
	 *            inputFileName
	 * @param Sting
	 *            outputFileName
	 * 
	 */
	public static void zipDirectory(String inputFileName, String outputFileName) {
		// An empty base leaves the top folder itself unnamed, so its children sit at the root:
		// zipping "/data" holding a.txt and sub/b.txt gives "a.txt", "sub/" and "sub/b.txt"
		// outside Windows.
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
					outputFileName));
			// Entry names are written in gbk, matching the GBK that unZip decodes them with.
			out.setEncoding("gbk");

			zipFile(out, new File(inputFileName), "");

			out.close();
		} catch (Exception e) {
			log.debug("压缩文件出错" + e);
		}
	}

	/**
	 * A folder adds its own entry ending in / unless base is empty, then recurses with base
	 * extended by a separator; a file adds an entry named base and copies its bytes.
	 */
	private static void zipFile(ZipOutputStream out, File f, String base)
			throws Exception {
		if (f.isDirectory()) {
			File[] fl = f.listFiles();
			// On Windows children get a \ prefix, so a nested file is named "sub\b.txt" while the
			// folder entry itself is still "sub/".
			if (System.getProperty("os.name").startsWith("Windows")) {
				if (base == null || base.equals("")
						|| (base != null && base.length() == 0)) {
				} else {
					out.putNextEntry(new ZipEntry(base + "/"));
					base = base.length() == 0 ? "" : base + "\\";
				}

			}else{
				if (base == null || base.equals("")
						|| (base != null && base.length() == 0)) {
				} else {
					out.putNextEntry(new ZipEntry(base + "/"));
					base = base.length() == 0 ? "" : base + "/";
				}
			}
			

			for (int i = 0; i < fl.length; i++) {
				zipFile(out, fl[i], base + fl[i].getName());
			}
		} else {
			// The entry stays open; the next putNextEntry or out.close() in zipDirectory closes
			// it.
			out.putNextEntry(new ZipEntry(base));
			FileInputStream in = new FileInputStream(f);
			byte[] buf = new byte[6000];
			int b;
			while ((b = in.read(buf)) != -1) {
				out.write(buf, 0, b);
			}
			in.close();
		}
	}

	/**
	 * 检查文件是否存在且为文件，只记录日志，始终返回true
	 * 
	 * @param file
	 * @return
	 */
	private static boolean checkFile(File file) {
		boolean isOK = true;
		try {
			String name = "\"" + file.getCanonicalPath() + "\"";
			if (!file.exists()) {
				log.info(name + " is not exist.");
			} else if (file.isDirectory()) {
				log.info(name + "\" is not a file.");
			}
		} catch (IOException e) {
			log.error("check file error.", e);
		}

		return isOK;
	}

	/**
	 * Logs when dir is missing or is not a folder, but isOK is never changed, so the result is
	 * true in every case.
	 */
	private static boolean checkDir(File dir) {
		boolean isOK = true;
		try {
			String name = "\"" + dir.getCanonicalPath() + "\"";
			if (!dir.exists()) {
				log.info(name + " is not exist.");
			} else if (!dir.isDirectory()) {
				log.info(name + "\" is not a directory.");
			}
		} catch (IOException e) {
			log.error("check dir error.", e);
		}
		return isOK;
	}

	/**
	 * 把file文件里面的内容当做字符串返回（默认utf-8编码）
	 */
	public static String read(String file) {
		File f = new File(file);
		// A missing file gives "", the same as an empty file, so callers cannot tell the two apart
		// from the result.
		if (!f.exists()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(
					file), "utf-8"));
			char[] buf = new char[2000];
			int len = 0;
			// Reads in 2000-char chunks; if a read fails partway, the text read so far is still
			// returned after logging.
			while ((len = br.read(buf)) != -1) {
				sb.append(buf, 0, len);
			}
		} catch (Exception e) {
			log.error("read file error.", e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("close file error.");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 把字符串保存到file文件里面（默认utf-8编码）
	 */
	public static void write(String file, String content) {
		BufferedWriter bw = null;
		try {
			// FileOutputStream creates or truncates the file, so old content is replaced, not
			// appended; the parent folder must already exist.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					file), "utf-8"));
			bw.write(content);
		} catch (Exception e) {
			// The exception is not logged and nothing tells the caller the write did not happen.
			log.error("writer file error.");
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					log.error("close file error.");
				}
			}
		}
	}

	/**
	 * Copies one file into dir, whose canonical path builds the target; an existing target of that
	 * name is overwritten.
	 */
	private static boolean copyFile(File file, File dir, String newName)
			throws IOException {
		boolean isOK = false;
		// A non-empty newName keeps the source suffix, e.g. "logo.png" with newName "top" becomes
		// "top.png".
		newName = StringUtil.isEmpty(newName) ? file.getName()
				: (newName + "." + FileUtil.getSuffix(file.getName()));
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			// A target named Thumbs.db is not written, yet isOK still becomes true, so it counts
			// as copied.
			if (!newName.equals("Thumbs.db")) {
				bos = new BufferedOutputStream(new FileOutputStream(dir
						.getCanonicalPath()
						+ File.separator + newName));
				byte[] buf = new byte[2000];
				int len = 0;
				while ((len = bis.read(buf)) != -1) {
					bos.write(buf, 0, len);
					bos.flush();
				}
			}
			isOK = true;
		} catch (Exception e) {
			log.error("copy file error.", e);
		} finally {
			// These close() calls can throw IOException to the caller, unlike errors in the copy
			// itself, which are only logged.
			if (bis != null) {
				bis.close();
			}
			if (bos != null) {
				bos.close();
			}
		}
		// Returns false when the copy failed inside the try and was only logged.
		return isOK;
	}

	// 当被复制的文件为文件夹时进行递归遍历该文件夹下的所有内容，直到文件为文件类型
	private static boolean copyIter(File fromDir, File toDir) throws IOException {
		boolean isOK = false;
		File[] files = fromDir.listFiles();
		if (files != null) {
			isOK = true;
			File currFile = null; // 当前遍历的文件
			File newToDir = null;
			for (int i = 0; i < files.length; i++) {
				currFile = files[i];
				if (currFile.isFile()) {
					// copyFile comes first in the && so one failure does not stop the remaining
					// items from being copied; it only turns the result false.
					isOK = copyFile(currFile, toDir, null) && isOK;
				} else if (currFile.isDirectory()) {
					newToDir = new File(toDir.getCanonicalPath()
							+ File.separator + currFile.getName());
					newToDir.mkdir(); // 目标目录下先建立同名目录，作为当前目录下内容的目标目录
					isOK = copyIter(currFile, newToDir) && isOK;
				}
			}
		}
		// True when every item was copied; an unreadable folder gives false.
		return isOK;
	}

	/**
	 * Keeps the source name and, for a folder, recreates it under toDir.
	 */
	public static boolean copy(String fromFile, String toDir) {
		return copy(fromFile, toDir, true);
	}

	/**
	 * Renames the copy to newName; for a single file the source suffix is kept.
	 */
	public static boolean copy(String fromFile, String toDir, String newName) {
		return copy(fromFile, toDir, newName, true);
	}

	public static boolean copy(String fromFile, String toDir, String newName,
			boolean hasSrcDir) {
		boolean isOK = false;
		File file = new File(fromFile);
		File dir = new File(toDir);
		try {
			// toDir must already exist and be a folder; nothing is created for these errors and
			// false is returned.
			if (!file.exists()) {
				log.error("copyed file not exist : "
						+ file.getCanonicalPath());
				return false;
			}
			if (!dir.exists()) {
				log.error("target directory not exist : "
						+ dir.getCanonicalPath());
				return false;
			}
			if (!dir.isDirectory()) {
				log.error("target file is not a directory : "
						+ dir.getCanonicalPath());
				return false;
			}
			// With hasSrcDir the folder itself is recreated under toDir (optionally renamed);
			// otherwise only its contents are copied.
			if (file.isDirectory()) {
				if (hasSrcDir) {
					newName = StringUtil.isEmpty(newName) ? file.getName()
							: newName;
					dir = new File(toDir + File.separator + newName);
					// An existing same-named folder makes mkdir fail quietly, and the contents are
					// then merged into it.
					dir.mkdir(); // 目标目录下先建立同名目录，作为当前目录下内容的目标目录
				}
				isOK = copyIter(file, dir);
			} else {
				// For a single file hasSrcDir has no effect.
				isOK = copyFile(file, dir, newName);
			}
		} catch (IOException e) {
			log.error("copy file error : ", e);
		}
		return isOK;
	}

	public static boolean copy(String fromFile, String toDir, boolean hasSrcDir) {
		return copy(fromFile, toDir, null, hasSrcDir);
	}

	public static boolean isExist(String filePath) {
		File file = new File(filePath);

		return file.exists();
	}

	// 当被文件为文件夹时进行递归遍历该文件夹下的所有内容后删除
	private static boolean deleteDir(File dir) throws IOException {
		// Children are removed first because File.delete() cannot remove a non-empty folder; the
		// final dir.delete() returns false if anything inside is left.
		File[] fileList = dir.listFiles();
		File currFile = null;
		File dirFile = null;
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				currFile = fileList[i];
				// A link is removed itself; what it points to stays.
				if (currFile.isFile() || Files.isSymbolicLink(currFile.toPath())) {
					currFile.delete();
				} else if (currFile.isDirectory()) {
					dirFile = currFile.getCanonicalFile();
					deleteDir(dirFile);
				}
			}
		}
		return dir.delete();
	}

	public static boolean isDirectory(String file) {
		return new File(file).isDirectory();
	}

	public static boolean delete(String file) {
		boolean isOK = false;
		File f = new File(file);
		// A missing path returns false, the same as a failed delete.
		if (!f.exists()) {
			log.debug("deleted file not exist: " + file);
			return false;
		}
		try {
			if (f.isDirectory()) {
				isOK = deleteDir(f);
			} else {
				isOK = f.delete();
			}
		} catch (IOException e) {
			log.error("delete file error : ", e);
		}
		return isOK;
	}

	public static boolean isPicture(String fileName) {
		// find() with the leading .* and the $ anchor matches names ending in a listed suffix in
		// any letter case, e.g. "A.JPG" but not "a.jpg.bak".
		String regex = ".*\\.(jpg|gif|jpeg|bmp|png)$";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(fileName);
		return m.find();
	}

	public static boolean isFlash(String fileName) {
		String regex = ".*\\.(swf)$";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(fileName);
		return m.find();
	}

	public static boolean isHtml(String fileName) {
		String regex = ".*\\.(html|htm)$";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(fileName);
		return m.find();
	}

	public static boolean isJs(String fileName) {
		String regex = ".*\\.(js)$";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(fileName);
		return m.find();
	}

	public static boolean isCompressedFile(String fileName) {
		// Matches names ending in .rar or .zip in any case; isZip below accepts only .zip.
		String regex = ".*\\.(rar|zip)$";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(fileName);
		return m.find();
	}

	public static boolean isZip(String fileName) {
		String regex = ".*\\.zip$";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(fileName);
		return m.find();
	}

	/**
	 * 判断是否为指定格式
	 * 
	 * @param fileName
	 * @param suffixes
	 *            示例：htm|html|txt|doc|xls 以"|"隔开
	 * @return
	 */
	public static boolean isAppointFormat(String fileName, String suffixes) {
		// suffixes goes into the regex unescaped, so it must be written as regex alternatives such
		// as "htm|html"; characters like "." or "+" keep their regex meaning.
		String regex = ".*\\.(" + suffixes + ")$";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(fileName);
		return m.find();
	}

	/**
	 * 允许上传文件格式
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean isPermitAttachment(String fileName) {
		// Accepts only names ending in one of these suffixes, compared without regard to case.
		String regex = ".*\\.(htm|html|txt|doc|xls|rar|zip|jpg|gif|jpeg|bmp|png|ico|swf)$";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(fileName);
		return m.find();
	}

	/**
	 * 取文件后缀名
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getSuffix(String fileName) {
		// Takes the word characters after the last dot; a name without one has the suffix "".
		String regex = "\\.(\\w*)$";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(fileName);
		// For "archive.tar.gz" the result is "gz"; for "a.b-c" it is "", because - is not a word
		// character and the match must reach the end.
		return m.find() ? m.group(1 ) : "";

	}

	/**
	 * 取得目录的所有文件
	 * 
	 * @param dir
	 * @param hasDir
	 *            是否需要文件夹
	 */
	public static List<String> getFiles(String dir, boolean hasDir) {
		// Collects canonical paths of every file under dir at any depth, plus folders when hasDir
		// is true; a folder's path is added before its contents.
		List<String> fileList = new ArrayList<String>();
		File root = new File(dir);

		if (root.isDirectory()) {
			File[] fileArray = root.listFiles();
			try {
				for (int i = 0; i < fileArray.length; i++) {
					if (fileArray[i].isFile()) {
						fileList.add(fileArray[i].getCanonicalPath());
					} else if (fileArray[i].isDirectory()) {
						if (hasDir) {
							System.out.println("-------"
									+ fileArray[i].getCanonicalPath());
							fileList.add(fileArray[i].getCanonicalPath());

						}
						iterateFile(fileArray[i], fileList, hasDir);
					}
				}
			} catch (Exception e) {
				log.error("get files error.", e);
			}
		}
		return fileList;
	}

	/**
	 * Applies the same rules as the loop in getFiles to each subfolder, throwing rather than
	 * logging so getFiles does the catching.
	 */
	private static void iterateFile(File file, List<String> fileList,
			boolean hasDir) throws IOException {
		File[] fileArray = file.listFiles();
		for (int i = 0; i < fileArray.length; i++) {
			if (fileArray[i].isFile()) {
				fileList.add(fileArray[i].getCanonicalPath());
			} else if (fileArray[i].isDirectory()) {
				if (hasDir) {
					System.out.println("-+++++++--"
							+ fileArray[i].getCanonicalPath());
					fileList.add(fileArray[i].getCanonicalPath());
				}
				iterateFile(fileArray[i], fileList, hasDir);
			}
		}
	}

	/**
	 * Runs unZip once on fixed paths on drive c:.
	 */
	public static void main(String[] args) {
		FileUtil filaUtil = new FileUtil();

		List<String> list = new ArrayList<String>();
		unZip("c:/WEB-INF.zip", "c:/WEB-INF");
	}

}
