/*
 * Serializable record of twenty-nine public String fields, held as the Provider part of
 * Entity_CR_YeAccept_Enty. Every value, including age, sex and the certificate fields, is plain
 * text with no range or format check, and messageid matches a field name in the other two parts.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entity_YeAcceptProvider implements Serializable{

	private static final long serialVersionUID = 9032590114852296666L;

	public String messageid;
	public String name ;
	public String cerno;
	public String mz ; 
	public String culture ;
	public String pertype ;
	public String workunit ;
	public String addr ;
	public String sex;
	
	public String commor;
	public String postcode;
	/**
	 * tel and phone are two independent fields, as are this addr and postcode and their namesakes
	 * in Entity_YeAcceptMain; nothing here copies one into another.
	 */
	public String tel ;
	public String staffid ;
	public String certype ;
	public String age ;
	public String infotype ;
	public String orhidden ;
	public String peride ;
	public String handisign ;
	public String pro ;
	
	public String revetype;
	public String phone ;

	public String createTime;
	public String lastUpdate;
	public String creater;
	public String lastUpdater;

	public String createrName;
	public String lastUpdaterName;
	public String remark;
	
}
