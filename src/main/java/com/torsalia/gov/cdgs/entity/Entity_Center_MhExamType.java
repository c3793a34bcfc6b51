/*
 * Serializable record of eight public String fields. It declares no serialVersionUID, and etId
 * matches a field name in Entity_Center_MhExamTest.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entity_Center_MhExamType implements Serializable{
	public String etId;
	public String etCode;
	public String etName;
	public String etContent;
	public String ntPicture;
	public String lastUpdate;
	public String webId;
	public String delSign;
}
