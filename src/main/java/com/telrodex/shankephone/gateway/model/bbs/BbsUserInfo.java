/*
 * Serializable holder for one forum user's profile, carried inside GetBbsUserInfoRs. Every value
 * except id is a String, including counts such as experience, point and signDays and the flags
 * ending in Yn. Any arithmetic or flag test therefore has to parse the text and handle null. It
 * only stores values through getters and setters, and toString lists every field.
 */
package com.telrodex.shankephone.gateway.model.bbs;

import java.io.Serializable;

/**
 * Every field is a String or an int, so standard Java serialization writes the whole object as it
 * stands.
 */
public class BbsUserInfo implements Serializable {
	private String	username;
	private String	email;
	private String	introduction;
	private String	signed;
	/**
	 * The two spread numbers are plain text, and nothing here checks any link between them.
	 */
	private String	userSpreadNum;
	private String 	parentSpreadNum;
	private String	userNickname;
	/**
	 * The Yn fields hold whatever text was set, since this class defines no accepted values for
	 * them.
	 */
	private String	todaySignYn;
	private String	experience;
	private String	point;
	private String	userOnlienDays;
	private String	groupName;
	private String	signDays;
	private String	nextGroupExperience;
	private String	spreadNumEditYn;
	private String	nickNameEditYn;
	/**
	 * The only primitive field; it reads 0 until setId is called, while the String fields read
	 * null.
	 */
	private int id;

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getUserOnlienDays() {
		return userOnlienDays;
	}

	public void setUserOnlienDays(String userOnlienDays) {
		this.userOnlienDays = userOnlienDays;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getSignDays() {
		return signDays;
	}

	public void setSignDays(String signDays) {
		this.signDays = signDays;
	}

	public String getNextGroupExperience() {
		return nextGroupExperience;
	}

	public void setNextGroupExperience(String nextGroupExperience) {
		this.nextGroupExperience = nextGroupExperience;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getSigned() {
		return signed;
	}

	public void setSigned(String signed) {
		this.signed = signed;
	}

	public String getUserSpreadNum() {
		return userSpreadNum;
	}

	public void setUserSpreadNum(String userSpreadNum) {
		this.userSpreadNum = userSpreadNum;
	}

	public String getParentSpreadNum() {
		return parentSpreadNum;
	}

	public void setParentSpreadNum(String parentSpreadNum) {
		this.parentSpreadNum = parentSpreadNum;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getSpreadNumEditYn() {
		return spreadNumEditYn;
	}

	public void setSpreadNumEditYn(String spreadNumEditYn) {
		this.spreadNumEditYn = spreadNumEditYn;
	}

	public String getNickNameEditYn() {
		return nickNameEditYn;
	}

	public void setNickNameEditYn(String nickNameEditYn) {
		this.nickNameEditYn = nickNameEditYn;
	}
	
	public String getTodaySignYn() {
		return todaySignYn;
	}

	public void setTodaySignYn(String todaySignYn) {
		this.todaySignYn = todaySignYn;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Every field, email included, goes into the result, so logging an instance writes all of
	 * them.
	 */
	@Override
	public String toString() {
		return "BbsUserInfo [username=" + username + ", email=" + email + ", introduction=" + introduction + ", signed="
				+ signed + ", userSpreadNum=" + userSpreadNum + ", parentSpreadNum=" + parentSpreadNum + ", userNickname="
				+ userNickname + ", todaySignYn=" + todaySignYn + ", experience=" + experience + ", point=" + point
				+ ", userOnlienDays=" + userOnlienDays + ", groupName=" + groupName + ", signDays=" + signDays
				+ ", nextGroupExperience=" + nextGroupExperience + ", spreadNumEditYn=" + spreadNumEditYn
				+ ", nickNameEditYn=" + nickNameEditYn + ", id=" + id + "]";
	}

}
