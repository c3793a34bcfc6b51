package com.torsalia.gov.cdgs.entity;

import java.io.Serializable;

/**
 * 广告法律法规
 * */
public class Entity_AD_Laws_And_Regulations implements Serializable {

}
