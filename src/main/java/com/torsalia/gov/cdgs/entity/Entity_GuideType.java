/*
 * Serializable record with String Id and ParentId. HasNext is a boolean, so false plays the role
 * the comment gives to 0.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entity_GuideType implements Serializable {

	public static final long serialVersionUID = 1L;

	public String Id;

	public String Name;

	public String ParentId;

	public boolean HasNext;// 标识，0表示当前为最后一级目录

}
