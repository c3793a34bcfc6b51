package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entity_Home_Chat implements Serializable {

	/**
	 * Unset type and state are 0, which the codes below give as a question and a failed question.
	 */
	public String name;
	public String content;
	public String exParams;
	public String date;
	public int type; // 0 提问 ，1 答案 ， 2 N条历史记录 /Guide_Business 业务指南
	public int state; // 0 提问失败 1 正在提问 2 提问成功

}
