/*
 * Pairs a Success flag with an Entity_User_Info held in MhUserBaseinfo.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entity_Login implements Serializable{
	
	public boolean Success;
	
	public Entity_User_Info MhUserBaseinfo;

}
