/*
 * Groups one Entity_YeAcceptMain, one Entity_YeAcceptProvider and one Entity_YeAcceptContent as
 * public fields, any of which may be null.
 */
package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

public class Entity_CR_YeAccept_Enty implements Serializable{
	private static final long serialVersionUID = 4455890590081416504L;
	public Entity_YeAcceptMain YeAcceptMain ;
	public Entity_YeAcceptProvider YeAcceptProvider;
	public Entity_YeAcceptContent YeAcceptContent;
}
