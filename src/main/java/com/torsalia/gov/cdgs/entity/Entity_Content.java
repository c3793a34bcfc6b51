/*
 * Holds the AllAreas list of Entity_Dialogue_IC_Ralation entries. The class itself is not
 * Serializable.
 */
package com.torsalia.gov.cdgs.entity;

import java.util.List;

public class Entity_Content {

	public List<Entity_Dialogue_IC_Ralation> AllAreas;

}
