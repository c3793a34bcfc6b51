package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

/**
 * 
 * CR详情类
 * */
public class Entity_Dialogue_IC_Consult_Detail implements Serializable{
	
}
