/*
 * Holds one report's text fields, timestamps, hours and location behind plain getters and setters,
 * and can carry a nested list of further ReportDetails. Unset fields read as zero or null; only
 * the list getter creates a value on demand.
 */
package com.soldalix.bean;

import java.util.ArrayList;

public class ReportDetails {
	private double latitude;
	private double logitude;
	private String comment, day, name, tailer, truck,totalPay,address;
	/**
	 * These long values are stored and returned exactly as given; no unit conversion happens in
	 * this class.
	 */
	private long date_, timeIn, timeOut,totalHour;
	private ArrayList<ReportDetails> reportDetilsList;
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getTotalHour() {
		return totalHour;
	}

	public void setTotalHour(long totalHour) {
		this.totalHour = totalHour;
	}

	public String getName() {
		return name;
	}

	public long getDate_() {
		return date_;
	}

	public String getDay() {
		return day;
	}

	public String getTruck() {
		return truck;
	}

	public String getTailer() {
		return tailer;
	}

	public long getTimeIn() {
		return timeIn;
	}

	public long getTimeOut() {
		return timeOut;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * Gives the stored list, made empty on the first call when none was set.
	 */
	public ArrayList<ReportDetails> getReportDetilsList() {
		// The new list is kept in the field, so items added through the returned list stay with
		// this object, and a later setReportDetilsList(null) makes the next call create a fresh
		// list.
		if (reportDetilsList == null) {
			reportDetilsList = new ArrayList<ReportDetails>();
		}
		return reportDetilsList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDate_(long date_) {
		this.date_ = date_;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setTruck(String truck) {
		this.truck = truck;
	}

	public void setTailer(String tailer) {
		this.tailer = tailer;
	}

	public void setTimeIn(long timeIn) {
		this.timeIn = timeIn;
	}

	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setReportDetilsList(ArrayList<ReportDetails> reportDetilsList) {
		this.reportDetilsList = reportDetilsList;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * The boxed Double is unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public double getLogitude() {
		return logitude;
	}

	/**
	 * Like setLatitude, a null argument throws NullPointerException on unboxing.
	 */
	public void setLogitude(Double logitude) {
		this.logitude = logitude;
	}

	public String getTotalPay() {
		return totalPay;
	}

	public void setTotalPay(String totalPay) {
		this.totalPay = totalPay;
	}
}
