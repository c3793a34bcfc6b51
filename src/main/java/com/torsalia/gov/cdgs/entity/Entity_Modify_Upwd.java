/*
 * Wraps only a Success flag, which reads false when never set.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

/**
 * 修改密码
 * */
public class Entity_Modify_Upwd implements Serializable{
	
	public boolean Success;

}
