/*
 * Serializable record of String Id, Title, Time and DealResult, plus an int ComplainState that
 * nothing here range-checks.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entity_Complain implements Serializable {

	private static final long serialVersionUID = -3764411918972414147L;
	
	public String Id;
	
	public String Title;
	
	public String Time;
	
	public int ComplainState;
	
	public String DealResult;
	
}
