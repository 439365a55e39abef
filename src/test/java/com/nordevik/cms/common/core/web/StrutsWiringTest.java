/*
 * Starts a Struts ActionServlet once for the class with struts-config.xml. It drives the upload
 * action with hand-built multipart requests and BeanUtils with the converters the plug-in
 * registers. The servlet and temporary folder are class-wide, and the container temp dir is that
 * folder, so the saved-file counts add up across uploads. It also checks FileUploadForm's indexed
 * files, query string and reset.
 */
package com.nordevik.cms.common.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.upload.FormFile;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * The Struts action servlet as web.xml and struts-config.xml set it up: the upload action and
 * the converter plug-in.
 */
public class StrutsWiringTest {

	/**
	 * Must match in both the content type and the body parts.
	 */
	private static final String BOUNDARY = "----cms-upload";

	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	private static MockServletContext servletContext;

	private static ActionServlet servlet;

	@BeforeClass
	public static void startServlet() throws Exception {
		servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		// Uploaded files land in this folder, where saved() counts them.
		servletContext.setAttribute("javax.servlet.context.tempdir", temp.getRoot());
		MockServletConfig config = new MockServletConfig(servletContext, "action");
		config.addInitParameter("config", "/WEB-INF/struts-config.xml");
		servlet = new ActionServlet();
		// init reads struts-config.xml through the context and starts its plug-ins, so the date
		// converter is registered before any test runs.
		servlet.init(config);
	}

	@AfterClass
	public static void stopServlet() {
		servlet.destroy();
	}

	/**
	 * Posts one file to /upload.do and gives the message the upload page shows.
	 */
	private static String upload(String fileName, byte[] content) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", "/cms/upload.do");
		request.setContextPath("/cms");
		request.setServletPath("/upload.do");
		request.setContentType("multipart/form-data; boundary=" + BOUNDARY);
		// A single part named myfile holding the given name and bytes, with CRLF line ends and the
		// closing -- that the multipart format needs.
		byte[] head = ("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"myfile\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
		byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
		byte[] body = new byte[head.length + content.length + tail.length];
		System.arraycopy(head, 0, body, 0, head.length);
		System.arraycopy(content, 0, body, head.length, content.length);
		System.arraycopy(tail, 0, body, head.length + content.length, tail.length);
		request.setContent(body);
		MockHttpServletResponse response = new MockHttpServletResponse();

		servlet.service(request, response);

		// Every outcome, saved or refused, forwards to /upload.jsp, and the form is read back from
		// the fileUploadForm attribute.
		assertEquals("/upload.jsp", response.getForwardedUrl());
		return ((FileUploadForm) request.getAttribute("fileUploadForm")).getInfoMessage();
	}

	/**
	 * The files saved with the suffix, under the names the upload gives them.
	 */
	private static int saved(String suffix) {
		// Counts saved files whose names begin with seventeen digits and end in the suffix, with
		// case as given.
		return temp.getRoot().listFiles((java.io.FileFilter) f -> f.getName().matches("\\d{17}.*\\." + suffix)).length;
	}

	@Test
	public void uploadKeepsItsRules() throws Exception {
		assertEquals("附件上传成功", upload("note.txt", "hello".getBytes("UTF-8")));
		assertEquals(1, saved("txt"));
		// A .zip whose content is not a zip archive is refused as empty.
		assertEquals("不能上传空的zip文件！", upload("site.zip", "not a zip".getBytes("UTF-8")));
		// 1048577 bytes, one over 1048576, are refused with a message naming the limit.
		assertEquals("上传文件大小不能超过1048576K", upload("big.txt", new byte[1048577]));
		// Still 1, so the oversized upload wrote nothing.
		assertEquals(1, saved("txt"));
		assertEquals("上传文件不能为空,请选择上传文件!", upload("", new byte[0]));
		// An upper-case JSP suffix is refused, and no such file is saved.
		assertEquals("不能上传该类型的文件！", upload("page.JSP", "<% %>".getBytes("UTF-8")));
		assertEquals(0, saved("JSP"));
	}

	private static FormFile formFile(final String name) {
		// Answers only getFileName and returns null for every other method, which is all populate
		// needs here.
		return (FormFile) Proxy.newProxyInstance(FormFile.class.getClassLoader(), new Class<?>[] { FormFile.class },
				(proxy, method, args) -> method.getName().equals("getFileName") ? name : null);
	}

	@Test
	public void formTakesIndexedFilesAndTheQueryString() throws Exception {
		FormFile first = formFile("a.txt");
		FormFile second = formFile("b.txt");
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// Added in reverse order to show that the index, not the order of arrival, decides the
		// slot; getFile takes the index as a string.
		params.put("file(1)", second);
		params.put("file(0)", first);
		params.put("queryString", "from Column c");
		FileUploadForm form = new FileUploadForm();
		BeanUtils.populate(form, params);
		assertSame(first, form.getFile("0"));
		assertSame(second, form.getFile("1"));
		// queryString is stored in the form's Pagination, not in a field of the form.
		assertEquals("from Column c", form.getPagination().queryString);

		// a form kept in the session starts each request without the files of the last
		form.reset(null, null);
		assertTrue(form.getFiles().isEmpty());
	}

	/**
	 * Public, so BeanUtils can reach its getter and setter by reflection.
	 */
	public static class DateForm {
		private Date day;

		public Date getDay() {
			return day;
		}

		public void setDay(Date day) {
			this.day = day;
		}
	}

	private static Date fill(String text) throws Exception {
		DateForm form = new DateForm();
		// Starts with a date, so a null afterwards shows the converter wrote null rather than
		// populate skipping the field.
		form.setDay(new Date());
		BeanUtils.populate(form, Collections.singletonMap("day", text));
		return form.getDay();
	}

	@Test
	public void converterPlugInFillsDatesByTheLengthOfTheText() throws Exception {
		// The pattern follows the length: 10 characters are read as yyyy-MM-dd, 8 as yyyyMMdd, 19
		// with seconds and 23 with milliseconds.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"), fill("2024-03-05"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"), fill("20240305"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-05 10:20:30"), fill("2024-03-05 10:20:30"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").parse("2024-03-05 10:20:30 456"), fill("2024-03-05 10:20:30 456"));
		// Empty text, an unmatched length such as 11 characters, and text that fails its length's
		// pattern all give null.
		assertNull(fill(""));
		assertNull(fill("2024-3-5 10"));
		assertNull(fill("yyyy-mm-dd"));
	}
}
