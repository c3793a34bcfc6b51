package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

/**
 * CR类
 * */
public class Entity_Dialogue_IC_Consult implements Serializable{

}
