/*
 * Serializable wrapper around a single public String, Value, with no logic.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entity_CR_Item implements Serializable{

	private static final long serialVersionUID = 4455890590081416504L;
	public String Value;

}
