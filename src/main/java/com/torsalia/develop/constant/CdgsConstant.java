/*
 * Holds one shared integer constant and the InfoState enum, which TempData uses to keep the
 * current state of a piece of information.
 */
package com.torsalia.develop.constant;

/** 
 * 常量类
 */
public class CdgsConstant {
	public static final int DETENTION = 800;
	//信息状态
	public enum InfoState{
		DEFAULT,
		DRAFT,//草稿
		CFORM
	};

}
