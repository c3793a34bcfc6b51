/*
 * Serializable bundle of userName, userPassword and userAccount strings as public fields.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

/**
 * 用户注册
 * */
public class Entity_Request_Register implements Serializable{
	
	public String userName;
	public String userPassword;
	public String userAccount;
}
