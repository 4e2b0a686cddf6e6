/*
 * Plain holder for the seven texts of the General Information screen. A design class fills each
 * one through its setter, and the screen reads them back. No constructor sets them, so any field
 * the design class skips stays null. Nothing here checks or formats a value, and each setter call
 * simply replaces the previous one.
 */
package com.fendavan.data;

/**
 * The texts of an event's General Information screen, filled by its design class.
 */
public class PWGeneralInfo {
	private String genInfoDates;
	private String genInfoDescription;
	private String genInfoVenue;
	private String genInfoAddress;
	private String genInfoPhone;
	private String genInfoUrl;
	private String genInfoSupportEmail;

	public String getGenInfoDates() {
		return genInfoDates;
	}

	public void setGenInfoDates(String genInfoDates) {
		this.genInfoDates = genInfoDates;
	}

	/** HTML; the screen renders it. */
	public String getGenInfoDescription() {
		return genInfoDescription;
	}

	public void setGenInfoDescription(String genInfoDescription) {
		this.genInfoDescription = genInfoDescription;
	}

	public String getGenInfoVenue() {
		return genInfoVenue;
	}

	public void setGenInfoVenue(String genInfoVenue) {
		this.genInfoVenue = genInfoVenue;
	}

	public String getGenInfoAddress() {
		return genInfoAddress;
	}

	public void setGenInfoAddress(String genInfoAddress) {
		this.genInfoAddress = genInfoAddress;
	}

	public String getGenInfoPhone() {
		return genInfoPhone;
	}

	public void setGenInfoPhone(String genInfoPhone) {
		this.genInfoPhone = genInfoPhone;
	}

	public String getGenInfoUrl() {
		return genInfoUrl;
	}

	public void setGenInfoUrl(String genInfoUrl) {
		this.genInfoUrl = genInfoUrl;
	}

	public String getGenInfoSupportEmail() {
		return genInfoSupportEmail;
	}

	public void setGenInfoSupportEmail(String genInfoSupportEmail) {
		this.genInfoSupportEmail = genInfoSupportEmail;
	}
}
