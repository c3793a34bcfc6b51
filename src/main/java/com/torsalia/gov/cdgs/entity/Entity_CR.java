/*
 * Holds one shared YeAccept object. getInstance lazily creates the single Entity_CR, getEntity
 * lazily creates its YeAccept on first call, and clearData replaces that YeAccept.
 */
package com.torsalia.gov.cdgs.entity;

import com.torsalia.gov.cdgs.ui.cr.YeAccept;

import java.io.Serializable;

public class Entity_CR implements Serializable{
	private static final long serialVersionUID = -1057250313998742901L;
	private static Entity_CR instance;
	private YeAccept yeAccept;
	private Entity_CR(){
		
	}
	public static Entity_CR getInstance(){
		if (instance == null){
			instance = new Entity_CR();
		}
		return instance;
	}
	
	public YeAccept getEntity(){
		if (yeAccept == null){
			yeAccept = new YeAccept();
		}
		return yeAccept;
	}
	
	/**
	 * References returned by earlier getEntity calls still point at the old YeAccept; only later
	 * calls see the new one.
	 */
	public void clearData(){
		yeAccept = new YeAccept();
	}
}
