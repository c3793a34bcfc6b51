/*
 * Serializable record of public String fields with no logic or checks. Times, flags and file
 * references are all unparsed strings. No serialVersionUID is declared, so the JVM derives one
 * from the class shape, and adding or removing a field stops older serialized copies from loading.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

/**
 * 广告新闻表
 * */
public class Entity_AD_MhNewsBaseinfo implements Serializable {
	public String newsId;
	public String creater;
	public String createrName;
	public String createTime;
	public String lastUpdate;
	public String lastUpdater;
	public String lastUpdaterName;
	public String newsType;
	public String newsTitle;
	public String newsSubhead;
	public String newsAuthor;
	public String newsForm;
	public String newsContent;
	public String fileId;
	public String fileNote;
	/**
	 * isNewsPic, isReport and isInherit are Strings rather than booleans, so a flag holds whatever
	 * text its writer stores, or null if unset.
	 */
	public String isNewsPic;
	public String newsPhoto;
	public String newsPhotoNote;
	public String picFileId;
	public String picFileNote;
	public String newsPhotos;
	public String newsPhotosNote;
	public String isReport;
	public String isInherit;
}
