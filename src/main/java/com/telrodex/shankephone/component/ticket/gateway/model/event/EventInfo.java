/*
 * Event details pairing a city code with an EventLocation through getters and setters. The fields
 * are package-private, so classes in this package can also read or write them directly, bypassing
 * the accessors.
 */
package com.telrodex.shankephone.component.ticket.gateway.model.event;

/**
 * 事件信息
 *
 */
public class EventInfo {



	String cityCode;

	EventLocation locationInfo;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public EventLocation getLocationInfo() {
		return locationInfo;
	}

	public void setLocationInfo(EventLocation locationInfo) {
		this.locationInfo = locationInfo;
	}

	@Override
	public String toString() {
		return "EventInfo{" +
				"cityCode='" + cityCode + '\'' +
				", locationInfo=" + locationInfo +
				'}';
	}
}
