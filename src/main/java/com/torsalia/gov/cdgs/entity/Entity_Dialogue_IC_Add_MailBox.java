/*
 * Wraps a single Success flag, which reads false when never set.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entity_Dialogue_IC_Add_MailBox implements Serializable{
	public boolean Success;
}
