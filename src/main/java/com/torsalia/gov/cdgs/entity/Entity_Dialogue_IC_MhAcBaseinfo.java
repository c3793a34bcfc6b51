/*
 * Serializable record of public String fields, grouped into a base block and three extension
 * blocks by the section comments. Every value, including deadlines, states and flags such as
 * acType and isPublish, is kept as unparsed text and may be null. Several fields sit beside
 * near-namesakes, such as commitDate and commitString, exDate and exString, or isPublish and
 * isPublic. Each is a separate field, so setting one never fills the other.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

/**
 * 互动交流CR 公共表
 * */
public class Entity_Dialogue_IC_MhAcBaseinfo implements Serializable {

	private static final long serialVersionUID = -3992375512616439067L;
	/* 业务基础表 */
	public String rbId;
	public String rbTitle;
	public String rbTel;
	public String replyDeadline;
	public String restoreTime;
	public String restoreState;
	public String restoreContent;
	public String acType;// 邮箱CR 值 1000年
	public String senderName;
	public String senderUserId;
	public String senderTime;
	public String restoreName;
	public String restoreUserId;
	public String isPublish;// 值为1 是公开信箱
	public String publishUserId;
	public String publishTime;
	public String isFamiliar;
	public String brStatus;
	public String commitString;
	public String commitDate;
	public String isPublic;
	public String rbContent;
	public String isExchange;
	public String owner;
	public String remark;
	public String rbBackContent;
	public String delSign;
	public String createTime;
	public String creater;
	public String curAuthCode;
	public String curAuthName;
	public String createrName;
	public String curWebId;
	public String exDate;
	public String exString;
	public String lastUpdate;
	public String lastUpdater;
	/* 扩展1 */
	public String lastUpStringr;
	public String lastUpStringrName;
	public String lastUpdaterName;
	public String lastUpString;
	/* 扩展2 */
	public String diffNumber;
	public String publishName;
	/* 扩展3 */
	public String rtId;
	public String replyAuthCode;
	public String replyAuthName;

}
