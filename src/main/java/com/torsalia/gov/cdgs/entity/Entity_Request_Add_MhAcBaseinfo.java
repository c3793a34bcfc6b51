package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entity_Request_Add_MhAcBaseinfo implements Serializable{
	
	public String rtId; 

	//String rtId      业务类型
	//String senderName 用户名
	//String senderUserId 用户Id
	//String rbTitle   标题
	//String rbContent 内容
	//String rbTel 电话
	
	public String senderName;
	
	/**
	 * This is a String, like the field of the same name in Entity_Dialogue_IC_MhAcBaseinfo.
	 */
	public String senderUserId;
	
	public String rbTitle;
	
	public String rbContent;
	
	public String rbTel;
	
}
