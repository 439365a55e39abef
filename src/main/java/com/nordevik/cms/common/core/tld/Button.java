/*
 * At the end of the tag, renders a toolbar. The '|'-separated buttonlist is filtered against the
 * permitted operations in operationList. Each remaining key becomes an image button whose label
 * and handler name come from syscss.properties, and a search box follows the buttons. Image paths
 * start with the appName session attribute. Rendering overwrites the type and form fields, so
 * every button is drawn as an image and the search box appears whenever search is "true".
 */
package com.nordevik.cms.common.core.tld;

import com.nordevik.cms.common.core.util.PropertiesUtil;
import com.nordevik.cms.common.core.util.StringUtil;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;

public class Button extends BodyTagSupport {
	private static final long serialVersionUID = -8624641990435169187L;

	/**
	 * Loaded once per class and shared by all instances; it supplies the button.<key>.name and
	 * button.<key>.value entries.
	 */
	private static Properties cssProps =PropertiesUtil.buildProperties("com/nordevik/cms/common/core/tld/syscss.properties");
	private final Logger log = Logger.getLogger(Button.class);
	private String name ="button";
	private String appName="";
	private String type ="text";
	
	private String buttonlist="";
	private String buttonalign="";
	private List operationList=null;
	private String search="true";
	private String form;

	/**
	 * Writes the button bar and, if enabled, the search box.
	 * @return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
	 * @throws JspException
	 */
	public int doEndTag() throws JspException {
		JspWriter writer = pageContext.getOut();
		
		// Read from the session on each render; a missing attribute yields image paths starting
		// with "/null/".
		appName = (String)pageContext.getSession().getAttribute("appName");
		
		try {
			StringBuffer sb = new StringBuffer();
			String[] lists=null;
			String[] alloperlists=null;
			
			// An empty or null list leaves alloperlists null, so only the search area is drawn.
			if(buttonlist==null || buttonlist.equals(""))
			{
				//no contents
			}
			else
			{
				// The brackets make '|' a literal character instead of regex alternation, so
				// "add|del|publish" gives three keys.
				lists= buttonlist.split("[|]",0);
				// Each operationList element must be an Object[] whose index 1 holds a permitted
				// button key; any other element type fails the cast.
				if(operationList!=null){   //check operationList
					String[] operlists = new String[operationList.size()];
					for(int i=0;i<operationList.size();i++){
						Object[] obj = (Object[])operationList.get(i);
						operlists[i]=String.valueOf(obj[1]);
					}
					
					// keep only permitted buttons, each followed by a "0" placeholder
					String str="";
					for(int i=0;i<lists.length;i++){
						if(StringUtil.contains(operlists, lists[i])){
							// Example: keys [add, del, save] with permitted [add, save] build
							// ",add,0,save,0". This becomes ["add","0","save","0"], and the "0"
							// entries are skipped when drawing.
							str = str+","+lists[i]+",0";
						}
					}
					// When no key is permitted, str stays empty and alloperlists stays null, so no
					// buttons are drawn.
					if(str.startsWith(",")){
						alloperlists= str.replaceFirst(",","").split(",");
					}
				}else{
					alloperlists = lists;
				}
			}
			// This overrides any type attribute, so every key goes through getImageButton.
			type="image";
			sb.append("<div id=\"allbuttonDiv\">");
			sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
			sb.append("<tr>");
			sb.append("<td>");
			if(alloperlists!=null){
				for(int i=0;i<alloperlists.length;i++)
				{
					String strButtonName="";
					String strButtonText="";
					String imageName="";
					strButtonName = name+"_"+alloperlists[i];
					// The "0" placeholders from the permission filter produce no button.
					if(strButtonName.equals("") || alloperlists[i].equals("0")){
						
					}else{
						if(type.equals("image")){
							sb.append(getImageButton(alloperlists[i]));
						}else if(type.equals("text"))
						{
							sb.append(getTextButton(strButtonName,strButtonText));
						}else if(type.equals("submit"))
						{
							sb.append(getSubmitButton(strButtonName,strButtonText));
						}
					}
				}
			}
			// Forcing form to "true" makes the search box depend only on search, and do_search
			// receives 'true' as its argument.
			form="true";
			if(!StringUtil.isEmpty(search) && search.equals("true") && !StringUtil.isEmpty(form)){
				sb.append(" <td width=\"220px\" valign=\"bottom\"><div id=\"searchDiv\">");
				sb.append("<table width=\"96%\" align=\"center\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" >");
				sb.append("<tr>");
				sb.append("<td valign=\"middle\"></td>");
				sb.append("</tr><tr>");
				sb.append("<td  style=\"width:70px\" align=\"right\" style=\"vertical-align:middle;\">搜索："+"</td>");
				sb.append("<td   align=\"left\"><input type=\"text\" name=\"queryKeyWord\"  class=\"input_text_normal\"  style=\"width:100px\"  id=\"queryKeyWord\"/></td>");
				sb.append(" <td  align=\"left\" style=\"margin-right:20\"><input type=\"button\" name=\"searchbutton\" id=\"searchbutton\" value=\"搜索\" class=\"searchnormal\" onclick=\"do_search('"+form+"');\"/> </td>");
				sb.append("</tr>  </table>  </div></td>");
			
			}
			  
			 
			sb.append(" </tr>");
			sb.append(" </table>");
			sb.append("</div>");
			
			writer.print(sb.toString());
		} catch (IOException e) {
			// The write failure is logged, and the tag still returns EVAL_PAGE.
			log.error("Button: output xml error");
		}
		return EVAL_PAGE;
	}

	/**
	 * @param buttonname Button name
	 * @param buttontext Button text
	 * @return
	 */
	private String getTextButton(String buttonname,String buttontext) {
		// The generated onclick calls a page function named after the button; for example, name
		// "button" with key "add" calls button_add_onclick.
		return "<input class=\"buttonBtn\" type=\"button\" style=\"text-align:right\"  name=\""+buttonname+"\" onClick=\"javascript:"+buttonname+"_onclick(this);\" >";
	}
	
	/**
	 * @param buttonname
	 * @param buttontext
	 * @return
	 */
	private String getSubmitButton(String buttonname,String buttontext) {
		return "<input class=\"buttonBtn\" type=\"submit\"  name=\""+buttonname+"\" onClick=\"javascript:"+buttonname+"_onclick(this);\" >";
	}
	
	/**
	 * Builds one image button. The label comes from button.<key>.value and the handler is
	 * button_<name>_onclick, with name taken from button.<key>.name; a missing key is printed as
	 * "null". changeImgBg swaps the image <key>.jpg between the out and over folders on mouse over
	 * and mouse out.
	 */
	private String getImageButton(String buttonName){
		
		// This local name shadows the tag's name field.
		String name = 
			cssProps.getProperty("button." + buttonName + ".name");
		String value = 
			cssProps.getProperty("button." + buttonName + ".value");
		
		String image = buttonName+".jpg";
		String normal = "", out = "/"+appName+"/images/button/out/"+ image;
		normal = out;
		String over = "/"+appName+"/images/button/over/"+ image;
		String onMouseOver = "onmouseover=\"changeImgBg(this," + "'"
							+ over + "')\"";
		String onMouseOut = "onmouseout=\"changeImgBg(this," + "'"
							+ out + "')\"";
		String width = "21px", height = "21px";
		if(buttonName!=null && buttonName.equals("publish")){
			width = "21px";
			height = "21px";
		}
		
		return new StringBuffer().append(" <span style=\"margin:0 0 0 0;cursor:pointer;\" ")
			.append("onclick=\"button_" + name + "_onclick(this);\"")
			.append("><img style=\"vertical-align:middle;cursor:pointer;" + "width:" + width
			+ ";height:" + height + ";" + "\" src=\"").append(normal)
			.append("\" ").append(onMouseOver)
			.append(onMouseOut)
			.append("/>").append(" <font style=\"vertical-align:middle;color:#000;\">")
			.append(value)
			.append("</font></span>").toString();
		
	}
	
	/**
	 * @return java.lang.String
	 */
	public String getButtonlist() {
		return buttonlist;
	}

	/**
	 * @param buttonlist void
	 */
	public void setButtonlist(String buttonlist) {
		this.buttonlist = buttonlist;
	}
	
	/**
	 * @return java.lang.String
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name void
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the buttonalign.
	 * @return String
	 */
	public String getButtonalign() {
		return buttonalign;
	}

	/**
	 * Sets the buttonalign.
	 * @param buttonalign The buttonalign to set
	 */
	public void setButtonalign(String buttonalign) {
		this.buttonalign = buttonalign;
	}

	/**
	 * Returns the type.
	 * @return String
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the type.
	 * @param type The type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the operationList.
	 * @return List
	 */
	public List getOperationList() {
		return operationList;
	}

	/**
	 * Sets the operationList.
	 * @param operationList The operationList to set
	 */
	public void setOperationList(List operationList) {
		this.operationList = operationList;
	}

	/**
	 * Returns the search.
	 * @return String
	 */
	public String getSearch() {
		return search;
	}

	/**
	 * Sets the search.
	 * @param search The search to set
	 */
	public void setSearch(String search) {
		this.search = search;
	}
 

	/**
	 * Returns the form.
	 * @return String
	 */
	public String getForm() {
		return form;
	}

	/**
	 * Sets the form.
	 * @param form The form to set
	 */
	public void setForm(String form) {
		this.form = form;
	}


}
