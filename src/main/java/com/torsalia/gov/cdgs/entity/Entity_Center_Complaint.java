/*
 * Serializable record with sixty public String fields and no logic. Every field name here also
 * appears in Entity_YeAcceptContent. That class adds only incform, so a copy by matching names
 * needs no renaming and leaves incform unset. Fields are grouped alphabetically, apart from the
 * last three, and declaration order has no effect on how they are read or written.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entity_Center_Complaint implements Serializable {

	private static final long serialVersionUID = -3456854177904839959L;

	/**
	 * Every value is a String, including times such as acctime, counts such as visitNum and flags
	 * such as isFinish. Callers must parse and validate them themselves, and any field may be
	 * null.
	 */
	public String accilev;
	public String accregper;
	public String accsce;
	public String accscedistrict;
	public String acctime;
	public String appealway;
	public String applbasque;
	public String applidique;
	public String brist;
	public String bypassFlag;
	public String commitDate;
	public String conlqutype;
	public String conlrange;
	public String contactid;
	public String createTime;
	public String creater;
	public String createrName;
	public String exDate;
	public String gettime;
	public String infoori;
	public String infotype;
	public String invoam;
	public String isConfirm;
	public String isExchange;
	public String isFinish;
	public String isHarm;
	public String isRepay;
	public String isSpecial;
	public String keyword;
	public String lastUpdate;
	public String lastUpdater;
	public String lastUpdaterName;
	public String lawreg;
	public String mdsename;
	public String meaunit;
	public String merimpsign;
	public String messState;
	public String messageid;
	public String need;
	public String obtype;
	public String prostate;
	public String quan;
	public String reason;
	public String regSn;
	public String regUnitcode;
	public String regUnitid;
	public String regUnitname;
	public String regWorkid;
	public String regdpt;
	public String regtime;
	public String remark;
	public String remrberid;
	public String reportnum;
	public String servicetime;
	public String tortype;
	public String typespf;
	public String visitNum;

	public String wavUrl;
	public String brandname;
	public String acctype;
	
}
