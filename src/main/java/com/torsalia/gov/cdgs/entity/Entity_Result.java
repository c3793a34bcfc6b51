package com.torsalia.gov.cdgs.entity;

/**
 * 网络返回类
 * */
public class Entity_Result {

	/**
	 * This class defines no numeric code for any of the four listed kinds.
	 */
	public int resultType; // text image video voice;
	public String msg;

}
