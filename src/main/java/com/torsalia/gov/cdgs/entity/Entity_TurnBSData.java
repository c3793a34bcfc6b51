/*
 * Pairs an Android EditText with a parameter HashMap. The constructor stores both by reference, so
 * later changes to that map show here. The class is not Serializable.
 */
package com.torsalia.gov.cdgs.entity;

import android.widget.EditText;

import java.util.HashMap;

public class Entity_TurnBSData {
	
	public HashMap<String, Object> prams;
	
	public EditText et;

	public Entity_TurnBSData(EditText et, HashMap<String, Object> prams){
		this.et = et;
		this.prams = prams;
	}

}
