/*
 * Holds one service entry as a plain bean: string status and type codes, descriptive text, contact
 * and app-download details, an ordering number and a list of ServiceCity entries. Extending
 * LitePal's DataSupport lets instances be saved to and queried from the local database, and
 * implementing Serializable lets an instance be written out whole with its fields. Every setter
 * stores its argument as given, with no checks, so any String field may be null until it is set.
 * The class constants are strings, so callers have to compare them with equals rather than ==.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Every instance field, including the list, takes part in Java serialization, so ServiceCity and
 * the list implementation must be serializable too; otherwise writing a Service whose serviceCity
 * is non-null throws NotSerializableException.
 */
public class Service extends DataSupport implements Serializable {

	/**
	 * 设备不支持服务
	 */
	public static final String STATUS_DEVICE_NOT_SUPPORT = "18000";
	/**
	 * 服务可安装
	 */
	public static final String STATUS_AVAILABLE_INSTALL = "18001";
	/**
	 * 服务预安装
	 */
	public static final String STATUS_PRE_INSTALL = "18020";
	/**
	 * 服务预激活
	 */
	public static final String STATUS_PRE_ACTIVATE = "18021";
	/**
	 * 服务已安装
	 */
	public static final String STATUS_INSTALLED = "18030";
	/**
	 * 服务个人化失败
	 */
	public static final String STATUS_PESONNAL_FAIL = "18029";
	/**
	 * 服务预卸载
	 */
	public static final String STATUS_PRE_UNINSTALL = "18040";
	/**
	 * 服务已锁定
	 */
	public static final String STATUS_LOCKED = "18070";
	/**
	 * 服务已退卡
	 */
	public static final String STATUS_REFUND_CARD = "18092";

	/**
	 * 是预置服务
	 */
	public static final String TYPE_PRESET = "1";
	/**
	 * 不是预置服务
	 */
	public static final String TYPE_NOT_PRESET = "2";


	/**
	 * LitePal treats a field named id as the table's id column rather than as an ordinary column,
	 * so its value comes from the database; an instance built in memory and never loaded holds 0.
	 */
	private int id;
	private String serviceId;
	private String serviceName;
	private String serviceDisplayCategoryId;
	private String serviceProviderId;
	private String serviceProviderName;
	private String nfcServiceYn;
	private String regNeededYn;
	/**
	 * Nothing here limits this to the STATUS_ constants; setServiceState accepts any string or
	 * null, so an unknown code is kept as it was given.
	 */
	private String serviceState;
	private String serviceDesc;
	private String appletAid;
	private String tnc;
	private String subscriptionPrerequisiteDesc;
	private String subscriptionProcessDesc;
	private String contactPhoneNum;
	private String contactEmail;
	private String contactUrl;
	private String spDeviceAppUseYn;
	private String appDownloadUrl;
	private String appPackageName;
	private String appMainImageUrl;
	private String appIconImageUrl;
	private String appDetailImageUrl;
	/**
	 * Also unchecked: TYPE_PRESET and TYPE_NOT_PRESET are the only two codes defined in this
	 * class, but any string or null can be stored.
	 */
	private String serviceType;
	private String serviceAvailableYn;
	private String serviceInstallYn;
	private String firstOpenYn;
	private String serviceSubscriptionState;
	private String appVersionName;
	/**
	 * Primitive int, so it defaults to 0 when never set, whereas every String field defaults to
	 * null.
	 */
	private int orderNum;
	private String upgradeMandatoryYn;
	private String appVersionDesc;
	private List<ServiceCity> serviceCity;
	private String launcherClass;

	/**
	 * Java serialization checks this value when reading an instance back; changing it makes any
	 * previously serialized Service fail to deserialize with InvalidClassException. Declaring it
	 * public does not change how serialization uses it.
	 */
	public static final long serialVersionUID = -1684719329075585089L;


	//对外广播action
	/**
	 * 服务安装成功
	 */
	public static final String ACTION_SERVICE_INSTALL_SUCCESS = "com.telrodex.shankephone.ACTION_SERVICE_INSTALL_SUCCESS";

	/**
	 * Returns the stored list object itself, which may be null; changes made through it alter this
	 * instance.
	 */
	public List<ServiceCity> getServiceCity() {
		return serviceCity;
	}

	/**
	 * Keeps the caller's list object and makes no copy, so later adds or removes on that list show
	 * through getServiceCity.
	 */
	public void setServiceCity(List<ServiceCity> serviceCity) {
		this.serviceCity = serviceCity;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUpgradeMandatoryYn() {
		return upgradeMandatoryYn;
	}

	public void setUpgradeMandatoryYn(String upgradeMandatoryYn) {
		this.upgradeMandatoryYn = upgradeMandatoryYn;
	}

	public String getAppVersionDesc() {
		return appVersionDesc;
	}

	public void setAppVersionDesc(String appVersionDesc) {
		this.appVersionDesc = appVersionDesc;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}


	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public String getLauncherClass() {
		return launcherClass;
	}

	public void setLauncherClass(String launcherClass) {
		this.launcherClass = launcherClass;
	}

	public String getServiceId() {
		return serviceId;
	}

	/**
	 * No uniqueness is declared on serviceId here, so two saved instances can carry the same
	 * serviceId and still be separate rows told apart by id.
	 */
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServiceAvailableYn() {
		return serviceAvailableYn;
	}

	public void setServiceAvailableYn(String serviceAvailableYn) {
		this.serviceAvailableYn = serviceAvailableYn;
	}

	public String getServiceInstallYn() {
		return serviceInstallYn;
	}

	public void setServiceInstallYn(String serviceInstallYn) {
		this.serviceInstallYn = serviceInstallYn;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceDisplayCategoryId() {
		return serviceDisplayCategoryId;
	}

	public void setServiceDisplayCategoryId(String serviceDisplayCategoryId) {
		this.serviceDisplayCategoryId = serviceDisplayCategoryId;
	}

	public String getServiceProviderId() {
		return serviceProviderId;
	}

	public void setServiceProviderId(String serviceProviderId) {
		this.serviceProviderId = serviceProviderId;
	}

	public String getServiceProviderName() {
		return serviceProviderName;
	}

	public void setServiceProviderName(String serviceProviderName) {
		this.serviceProviderName = serviceProviderName;
	}

	public String getNfcServiceYn() {
		return nfcServiceYn;
	}

	public void setNfcServiceYn(String nfcServiceYn) {
		this.nfcServiceYn = nfcServiceYn;
	}

	public String getRegNeededYn() {
		return regNeededYn;
	}

	public void setRegNeededYn(String regNeededYn) {
		this.regNeededYn = regNeededYn;
	}

	public String getServiceState() {
		return serviceState;
	}

	public void setServiceState(String serviceState) {
		this.serviceState = serviceState;
	}

	public String getServiceDesc() {
		return serviceDesc;
	}

	public void setServiceDesc(String serviceDesc) {
		this.serviceDesc = serviceDesc;
	}

	public String getAppletAid() {
		return appletAid;
	}

	public void setAppletAid(String appletAid) {
		this.appletAid = appletAid;
	}

	public String getTnc() {
		return tnc;
	}

	public void setTnc(String tnc) {
		this.tnc = tnc;
	}

	public String getSubscriptionPrerequisiteDesc() {
		return subscriptionPrerequisiteDesc;
	}

	public void setSubscriptionPrerequisiteDesc(String subscriptionPrerequisiteDesc) {
		this.subscriptionPrerequisiteDesc = subscriptionPrerequisiteDesc;
	}

	public String getSubscriptionProcessDesc() {
		return subscriptionProcessDesc;
	}

	public void setSubscriptionProcessDesc(String subscriptionProcessDesc) {
		this.subscriptionProcessDesc = subscriptionProcessDesc;
	}

	public String getContactPhoneNum() {
		return contactPhoneNum;
	}

	public void setContactPhoneNum(String contactPhoneNum) {
		this.contactPhoneNum = contactPhoneNum;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getContactUrl() {
		return contactUrl;
	}

	public void setContactUrl(String contactUrl) {
		this.contactUrl = contactUrl;
	}

	public String getSpDeviceAppUseYn() {
		return spDeviceAppUseYn;
	}

	public void setSpDeviceAppUseYn(String spDeviceAppUseYn) {
		this.spDeviceAppUseYn = spDeviceAppUseYn;
	}

	public String getAppDownloadUrl() {
		return appDownloadUrl;
	}

	public void setAppDownloadUrl(String appDownloadUrl) {
		this.appDownloadUrl = appDownloadUrl;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getAppMainImageUrl() {
		return appMainImageUrl;
	}

	public void setAppMainImageUrl(String appMainImageUrl) {
		this.appMainImageUrl = appMainImageUrl;
	}

	public String getAppIconImageUrl() {
		return appIconImageUrl;
	}

	public void setAppIconImageUrl(String appIconImageUrl) {
		this.appIconImageUrl = appIconImageUrl;
	}

	public String getAppDetailImageUrl() {
		return appDetailImageUrl;
	}

	public void setAppDetailImageUrl(String appDetailImageUrl) {
		this.appDetailImageUrl = appDetailImageUrl;
	}

	/**
	 * Static accessor for the serialization constant, so it can be called without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getFirstOpenYn() {
		return firstOpenYn;
	}

	public void setFirstOpenYn(String firstOpenYn) {
		this.firstOpenYn = firstOpenYn;
	}



	public String getServiceSubscriptionState() {
		return serviceSubscriptionState;
	}

	public void setServiceSubscriptionState(String serviceSubscriptionState) {
		this.serviceSubscriptionState = serviceSubscriptionState;
	}

	@Override
	public String toString() {
		// Builds a one-line dump of every field except id. Each String is wrapped in single
		// quotes, so a null value prints as serviceId='null', while orderNum prints bare.
		// serviceCity uses the list's own toString, which calls toString on each ServiceCity, or
		// prints null when no list is set.
		return "Service{" +
				"serviceId='" + serviceId + '\'' +
				", serviceName='" + serviceName + '\'' +
				", serviceDisplayCategoryId='" + serviceDisplayCategoryId + '\'' +
				", serviceProviderId='" + serviceProviderId + '\'' +
				", serviceProviderName='" + serviceProviderName + '\'' +
				", nfcServiceYn='" + nfcServiceYn + '\'' +
				", regNeededYn='" + regNeededYn + '\'' +
				", serviceState='" + serviceState + '\'' +
				", serviceDesc='" + serviceDesc + '\'' +
				", appletAid='" + appletAid + '\'' +
				", tnc='" + tnc + '\'' +
				", subscriptionPrerequisiteDesc='" + subscriptionPrerequisiteDesc + '\'' +
				", subscriptionProcessDesc='" + subscriptionProcessDesc + '\'' +
				", contactPhoneNum='" + contactPhoneNum + '\'' +
				", contactEmail='" + contactEmail + '\'' +
				", contactUrl='" + contactUrl + '\'' +
				", spDeviceAppUseYn='" + spDeviceAppUseYn + '\'' +
				", appDownloadUrl='" + appDownloadUrl + '\'' +
				", appPackageName='" + appPackageName + '\'' +
				", appMainImageUrl='" + appMainImageUrl + '\'' +
				", appIconImageUrl='" + appIconImageUrl + '\'' +
				", appDetailImageUrl='" + appDetailImageUrl + '\'' +
				", serviceType='" + serviceType + '\'' +
				", serviceAvailableYn='" + serviceAvailableYn + '\'' +
				", serviceInstallYn='" + serviceInstallYn + '\'' +
				", firstOpenYn='" + firstOpenYn + '\'' +
				", serviceSubscriptionState='" + serviceSubscriptionState + '\'' +
				", appVersionName='" + appVersionName + '\'' +
				", orderNum=" + orderNum +
				", upgradeMandatoryYn='" + upgradeMandatoryYn + '\'' +
				", appVersionDesc='" + appVersionDesc + '\'' +
				", serviceCity=" + serviceCity +
				", launcherClass='" + launcherClass + '\'' +
				'}';
	}
}
