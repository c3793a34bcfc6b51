/*
 * Serializable node record whose parentItemid points at another itemId. isleaf and viewLevel are
 * plain ints, and nothing here restricts them to the values listed below.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entity_BaseData implements Serializable {

	private static final long serialVersionUID = -8165447088925443957L;
	public String businid;
	public String businname;
	public int isleaf; // 没有子节点 = 0 有子节点，展示子节点 = 1 有多级节点，并且下级节点没有子节点是最後一层地点 =
						// 2
	public long itemId;
	public String busintypeid;
	public long parentItemid;
	public int viewLevel;

}
