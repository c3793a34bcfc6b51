package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

/**
 * 关键词查找类
 * */
public class Entity_Dialogue_IC_Ralation implements Serializable {

	public String Name;// 部门名

	public int Id;// 区域Id
	public String WorkTime;// 无用
	/**
	 * Id and ParentId are int, so an unset parent reads as 0, not null.
	 */
	public int ParentId;// 父类Id
	public boolean IsHaveDepartment;// 有部门
}
