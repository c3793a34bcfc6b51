/*
 * Single Success flag, false by default, with no other result data.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

/**
 * 用户注册
 * */
public class Entity_Register implements Serializable{
		
	public boolean Success;

}
