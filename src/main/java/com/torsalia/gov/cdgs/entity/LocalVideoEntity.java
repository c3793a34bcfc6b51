/*
 * Pairs a local video file's display name with its full path; being Serializable lets it travel in
 * intents and bundles.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

/**
 * 本地视频文件
 * */
public class LocalVideoEntity implements Serializable {

	public String name;// 文件名，不含".mp4"
	public String path;// 文件完整路径

	public LocalVideoEntity(String name, String path) {
		this.name = name;
		this.path = path;
	}
}
