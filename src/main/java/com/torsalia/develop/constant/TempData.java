/*
 * Keeps one InfoState value in memory behind a lazily created singleton, so separate screens can
 * read and write the same state; infoState is null until setInfoState is first called.
 */
package com.torsalia.develop.constant;

/** 
 * description: 临时数据存储类
 */
public class TempData {
	
	private static TempData instance;
	public static TempData instance() {
		// The first call creates the instance and later calls return that same object; there is no
		// synchronisation here.
		if (instance == null) {
			instance = new TempData();
		}
		return instance;
	}
	
	//信息状态的变量
	private CdgsConstant.InfoState infoState;

	public CdgsConstant.InfoState getInfoState() {
		return infoState;
	}
	public void setInfoState(CdgsConstant.InfoState infoState) {
		this.infoState = infoState;
	}

}
