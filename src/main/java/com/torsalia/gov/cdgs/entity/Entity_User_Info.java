/*
 * Serializable user record of thirty public String fields, covering contact details, location
 * codes, account data and login data. Dates, flags and codes are all unparsed strings, and nothing
 * here marks any field as required or validates it.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

/**
 * 用户
 * */
public class Entity_User_Info implements Serializable {

	private static final long serialVersionUID = 267745023952639419L;

	public String exDate;
	public String userFax;
	public String userAddress;
	public String vilidTime;
	public String commitDate;
	public String userCreateDate;
	public String msn;
	public String userAnswer;
	public String approveState;
	public String isExchange;
	public String qqCode;
	public String cityName;
	/**
	 * Each code sits beside its name in a separate field: provinceCode and provinceName, cityCode
	 * and cityName, countryCode and countryName. Nothing here keeps a code and its name in step.
	 */
	public String provinceCode;
	public String provinceName;
	public String userId;
	public String countryName;
	public String userEmail;
	public String userPostcode;
	public String loginTime;
	public String cityCode;
	public String isOnline;
	public String countryCode;
	public String userTypeCode;
	public String userName;
	public String userTel;
	public String userTypeName;
	public String userQuestion;
	public String userAccount;
	public String loginIp;
	public String userPassword;
}
