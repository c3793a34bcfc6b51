/*
 * Serializable pair of public String fields, Id and Name, with no logic.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entitiy_BaseData implements Serializable{

	private static final long serialVersionUID = -1015959644714563971L;
	public String Id;
	public String Name;
}
