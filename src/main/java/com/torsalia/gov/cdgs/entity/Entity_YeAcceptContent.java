/*
 * Serializable record of sixty-one public String fields, one of the three parts grouped by
 * Entity_CR_YeAccept_Enty. It holds every field name of Entity_Center_Complaint plus incform, so
 * values copy between the two by matching names. All values, including times, flags and counts,
 * are unparsed text that may be null.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entity_YeAcceptContent implements Serializable{
	private static final long serialVersionUID = 9032590114852296666L;
	/**
	 * messageid also appears in Entity_YeAcceptMain and Entity_YeAcceptProvider. Nothing here
	 * keeps the three values equal, so code that joins the parts must set each one.
	 */
	public String messageid;
	public String reportnum;
	public String acctype;
	public String appealway;
	public String accilev;
	public String conlqutype;
	public String applidique;
	public String regSn;
	public String applbasque;
	public String brist;
	public String tortype;
	public String servicetime;
	public String quan;
	public String regWorkid;
	public String invoam;
	public String prostate;
	public String infoori;
	public String regUnitcode;
	public String regdpt;
	public String bypassFlag;
	public String accscedistrict;
	public String lawreg;
	public String regtime;
	public String regUnitid;
	public String need;
	public String isRepay;
	public String isConfirm;
	public String isHarm;
	public String isFinish;
	public String merimpsign;
	public String typespf;
	public String mdsename;
	public String obtype;
	public String isSpecial;
	public String messState;
	public String brandname;// ygqfbm
	public String remrberid;
	public String reason;
	public String gettime;
	public String accsce;
	public String infotype;
	public String regUnitname;
	public String conlrange;
	public String commitDate;
	public String exDate;
	public String accregper;

	
	public String keyword;
	public String isExchange;
	//文件存储路径
	public String wavUrl;
	public String acctime;
	public String remark;
	public String contactid;
	public String meaunit;
	public String visitNum;
	public String creater;
	public String createrName;
	public String createTime;
	public String lastUpdate;
	public String lastUpdater;
	public String lastUpdaterName;
	/**
	 * incform is the only field with no same-named counterpart in Entity_Center_Complaint, so a
	 * copy by matching names from that class leaves it null.
	 */
	public String incform;
}
