/*
 * Holds a serializable record in three groups of public String fields: main, provider and content.
 * Each group is its own nested Serializable class, so the whole tree can be written as one object.
 */
package com.torsalia.gov.cdgs.ui.cr;

import java.io.Serializable;

public class YeAccept implements Serializable {

	/**
	 * Fixed serialVersionUID values here and in each nested class keep serialized forms readable
	 * as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 7611719797922205803L;
	
	public Main yeAcceptMain;
	public Provider yeAcceptProvider; 
	public Content yeAcceptContent;
	
	/**
	 * The nested classes are static and package-private, so only code in this package can name
	 * them; all of their fields start null.
	 */
	static class Main implements Serializable{
		
		private static final long serialVersionUID = 2862022148529215713L;
		public String messageid;
		public String ptSn;
		public String tel;
		public String addr;
		public String marname;
		public String regno;
	}
	
	static class Provider implements Serializable{
		
		private static final long serialVersionUID = -3455387287095419537L;
		public String messageid;
		public String infotype;
		public String certype;
		public String cerno;
		public String name;
		public String sex;
		public String age;
		public String pro;
		public String culture;
		public String tel;
		public String addr;
		public String workunit;
		public String postcode;
		public String orhidden;
		public String creater;
		public String createrName;
	}
	
	static class Content implements Serializable{
		
		private static final long serialVersionUID = 9020928292867490465L;
		public String messageid;
		public String infotype;
		public String typespf;
		public String obtype;
		public String mdsename;
		public String invoam;
		public String need;
		public String accsce;
		public String accscedistrict;
		public String acctime;
		public String appealway;
		public String quan;
		public String brandname;
		public String creater;
		public String createrName;
		public String applidique;
		public String applbasque;
	}
}
