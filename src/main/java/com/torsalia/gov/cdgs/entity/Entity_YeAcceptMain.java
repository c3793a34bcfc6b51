/*
 * Serializable record of fourteen public String fields, held as the Main part of
 * Entity_CR_YeAccept_Enty. Its messageid has same-named fields in the Provider and Content parts.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entity_YeAcceptMain implements Serializable{
	private static final long serialVersionUID = 9032590114852296666L;
	public String messageid;
	public String ptKind;
	public String regno;
	public String enttype;
	public String lawman;
	public String tel;
	public String postcode;
	public String marname;
	public String ubindtype;
	public String addr;
	
	public String pttype;
	public String ptSn;
	public String relateid;
	
	public String invopt;
}
