/*
 * Wraps GraphReport items in one data list, which stays null until setData stores a list.
 */
package com.milavik.medifast.pojo;

import java.util.ArrayList;

public class GraphReportListResponse {
	
	ArrayList<GraphReport> data;

	public GraphReportListResponse() {
		super();
	}
	
	 public ArrayList<GraphReport> getData() {
		 return data;
	 }

	 public void setData(ArrayList<GraphReport> data) {
		 this.data = data;
	 }
}
