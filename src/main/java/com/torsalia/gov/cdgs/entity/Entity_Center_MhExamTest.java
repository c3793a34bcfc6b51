/*
 * Serializable record of public String fields, in which etId shares its name with a field of
 * Entity_Center_MhExamType. No serialVersionUID is declared, so changing the field list changes
 * the JVM-derived one and breaks reading older serialized copies.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entity_Center_MhExamTest implements Serializable {
	public String examId;
	public String examTitle;
	public String etId;
	public String instEnd;
	public String answerTimes;
	public String remark;
	public String createTime;
	public String lastUpdate;
	public String creater;
	public String lastUpdater;
	public String createUnit;
	public String delSign;
	public String hasPublish;
	public String viewModule;
	public String examDesc;
	public String instStart;
	public String appvId;
	public String appvTime;
	public String createrName;
	public String lastUpdaterName;
	public String appvName;
}
