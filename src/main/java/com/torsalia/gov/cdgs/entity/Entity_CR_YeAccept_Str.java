/*
 * Groups the same three parts as Entity_CR_YeAccept_Enty, but each part is held as an untyped Gson
 * JsonObject instead of a typed entity.
 */
package com.torsalia.gov.cdgs.entity;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class Entity_CR_YeAccept_Str implements Serializable{
	private static final long serialVersionUID = 4455890590081416504L;
	public JsonObject YeAcceptMain ;
	public JsonObject YeAcceptProvider;
	public JsonObject YeAcceptContent;
}
