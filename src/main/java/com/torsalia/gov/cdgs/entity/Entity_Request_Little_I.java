/*
 * Serializable bundle of platform, question and userId strings with no logic.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entity_Request_Little_I implements Serializable{
	
	public String platform;
	
	public String question;
	
	public String userId;
}
