/*
 * Serializable record of eight public String fields. Url, Image, Video and PublishTime are
 * unparsed text, so none of them is checked here.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

/**
 * 答疑社区
 * */
public class Entity_Notice implements Serializable {

	private static final long serialVersionUID = -6774956995030374031L;

	public String Id;
	public String Title;
	public String Url;
	public String Content;
	public String Image;
	public String Video;
	public String PublishTime;
	public String PublishMan;
}
