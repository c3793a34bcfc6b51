/*
 * Serializable record of Title, Content and Tel strings, and int AreaId and Id that default to 0.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

/**
 * 部门详情类
 * */
public class Entity_Dialogue_IC_Ralation_Type_Detail implements Serializable {

	public String Title; // 部门标题
	public String Content; // 部门内容
	public String Tel; // 部门电话
	public int AreaId;
	public int Id;

}
