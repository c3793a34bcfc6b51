/*
 * Serializable record with public Name, Id and ParentId, where the ints default to 0, plus a
 * private WorkTime string.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

/**
 * 关键词查找类
 * */
public class Entity_Dialogue_IC_Ralation_Type implements Serializable {
	
	public String Name;// 部门名
	public int Id;
	public int ParentId;
	private String WorkTime;

}
