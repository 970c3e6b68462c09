/*
 * Static helpers persist wallet and login state on the device. Most values go through a new
 * SecurePrefs instance and editor on each call, and each write ends in commit. The time difference
 * and the hidden-money and money-setting entries go into plain private SharedPreferences files
 * instead, while home and traffic data are written with Java object serialization to files in the
 * app's files directory. Many keys join a fixed string with a user ID or account name, so each
 * user keeps separate values. Traffic data is also held in the static userDataCache:
 * saveTrafficData fills it from its file while it is empty and writes it back whole, and
 * loadTrafficData reads the file directly.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.SecurePrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * 钱包配置类
 */
public class WalletPrefs {
	public static final String tabIdKey = "tab_id";//首页栏目ID
	public static final String weichatAppIdKey = "weichat_app_id";
	
	/**
	 * Each prefix is joined to the user ID or account name with no separator, so the key is the
	 * prefix text followed directly by, for example, 42, and two different IDs under one prefix
	 * never share a key.
	 */
	private final static String questionSettedPrefix = "com.garnonix.wallet.QuestionSetted-";//按用户ID存储是否已设置安全问题flag
	private final static String bindFlagPrefix = "com.garnonix.wallet.BindFlag-";//按用户ID存储是否已绑定银行卡
	private final static String authModePrefix = "com.garnonix.wallet.AuthMode-";//按账户存储找回密码的认证方式
	private final static String walletOpenedPrefix = "com.garnonix.wallet.WalletOpened-";//是否已经开通钱包
	
	private static final String tokenKey = "com.garnonix.wallet.token";
	
	/**
	 * The user ID, account name and real name keys each hold one value for the whole device. The
	 * auth cert ID and bank card ID keys get the user ID appended by their setters and getters.
	 */
	private static final String walletUserIdKey = "com.garnonix.wallet.userId";
	private static final String walletAccountNameKey = "com.garnonix.wallet.accountName";
	private static final String walletAuthCertIdKey = "com.garnonix.wallet.auth_cert_id";
	private static final String walletBankCardIdKey = "com.garnonix.wallet.bank_card_id";
	private static final String walletRealNameKey = "com.garnonix.wallet.realName";
	
	/**
	 * These keys are used unchanged, without a user ID, so each holds one device-wide value. The
	 * user return content is a JSON string that getUserIdFromReturn and getUserReturnField parse
	 * again on every call.
	 */
	private static final String userReturnContentKey = "user_return_content";//用户返回内容
	private static final String loginReturnContentKey = "login_return_content";//登录后返回内容
	private static final String rememberAccountsKey = "rememberAccount";//记住曾登录过的用户名列表
	private static final String rememberLastKey = "rememberLast";//记住曾登录过的上一个用户名
	private static final String isSafeExistKey = "isSafeExist";//是否安全中心已经存在
	private static final String financialNameKey = "financial_NAME";//理财中心文件名
	/**
	 * Unlike the keys above, these two name files inside the app's files directory, into which the
	 * home list and the per-user traffic map are serialized.
	 */
	private static final String homeNameKey = "home_NAME";//首页数据文件名
	private static final String trafficDataKey = "traffic_data";//traffic_data数据文件名
	/**
	 * 支付密码Key
	 */
	public static final String passwordKey = "password_key";
	/**
	 * 最大额度Key后缀
	 */
	private static final String maxMoneyKeySuffix = "MaxMoneyKey";
	/**
	 * 存入保Key
	 */
	private static final String baoMoneyKeySuffix = "BaoMoneyKey";
	/**
	 * 银行CodeKey
	 */
	public static final String bankCodeKey = "bankCodeKey";
	/**
	 * 银行DescKey
	 */
	public static final String bankDescKey = "bankDescKey";
	/**
	 * 银行名称Key
	 */
	public static final String bankNameKey = "bankNameKey";
	/**
	 * 银行账号Key
	 */
	public static final String bankAccountNoKey = "bankAccountNoKey";
	/**
	 * 银行ID
	 */
	public static final String bankIdKey = "bankIdKey";
	/**
	 * 银行图片KEY
	 */
	public static final String bankPicKey = "bankPicKey";
	/**
	 * 存储串儿的userId
	 */
	public static final String userIdKey = "userId";
	/**
	 * 存储串儿的accountName
	 */
	public static final String accountNameKey ="accountName";
	/**
	 * 存储串儿的authCertId
	 */
	public static final String authCertIdKey ="authCertId";
	/**
	 * 是否设置过支付密码
	 */
	public static final String isSetTradePwdKey = "isSetTradePwd";
	/**
	 * 实名认证
	 */
	public static final String authStatusKey = "authStatus";
	/**
	 * 实名名称
	 */
	public static final String realNameKey = "realName";
	/**
	 * 是否设置过TradePwd
	 */
	public static final String settedTradePwdKey = "settedTradePwdKey";
	/**
	 * 第一次安装程序打开钱包
	 */
	public static final String firstInstallUseKey = "firstInstallUseKey";
	/**
	 * 记录广告版本号
	 */
	public static final String adsVersionsKey = "adsVersionsKey";
	/**
	 * 记住账号
	 */
	public static final String rememberAccountKey = "rememberAccountKey";
	/**
	 * 记对应用户理财中心设置
	 */
	public static final String moneySettingKey = "MoneySettingKey";
	/**
	 * Appended after the user ID, as userId + key, by setGuestrueState and getGuestrueState.
	 */
	public static final String guestrueStateKey = "guestrueState";
	
	public static final String shopCodeKey = "shop_code";//门店编码Key
	public static final String shopNameKey = "shop_name";//门店名称Key
	public static final String fromKey = "from";//支付模式Key
	
	public static final String extraInsertDatabaseKey = "extra_insert_database";
	public static final String extraUpdateDatabaseKey = "extra_update_database";
	public static final String extraPayCoffeeGoodsFromKey = "extra_pay_coffee_goods_from";
	public static final String extraPayCoffeeGoodsFailureFromKey = "extra_pay_coffee_goods_failure_from";
	
	public static int lastStatusCode = -1;
	public static int lastErrorCode = -1;
	public static int lastResultCode = -1;
	public static String pendingText = "";
	public static String pendingTextAlt = "";
	
	public static Map<String, String> stringCache = new HashMap<String, String>();
	
	/**
	 * Maps each user ID to that user's valueId-to-value map, and each inner map also carries a
	 * "userId" entry equal to its outer key. It lives for the process and is filled from the
	 * traffic_data file only while it is empty. saveTrafficData serializes the whole of it on
	 * every write.
	 */
	static HashMap<String, Map<String, String>> userDataCache = new HashMap<String, Map<String, String>>();
	
	/**
	 * 设置AccountName
	 * @param ctx
	 * @param accountName
	 */
	public static void setAccountName(Context ctx, String accountName) {
		// A fresh SecurePrefs and editor are built on each call, and the value is written by the
		// commit that follows.
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		edit.putString(walletAccountNameKey, accountName);
		edit.commit();
	}
	
	/**
	 * 获取AccountName
	 * @param ctx
	 * @return
	 */
	public static String getAccountName(Context ctx) {
		// Returns null when no account name has been stored.
		SecurePrefs prefs = new SecurePrefs(ctx);
		return prefs.getString(walletAccountNameKey, null);
	}
	
	/**
	 * 设置RealName
	 * @param ctx
	 * @param realName
	 */
	public static void setRealName(Context ctx, String realName) {
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		edit.putString(walletRealNameKey, realName);
		edit.commit();
	}
	
	/**
	 * 获取RealName
	 * @param ctx
	 * @return
	 */
	public static String getRealName(Context ctx) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		return prefs.getString(walletRealNameKey, null);
	}
	
	/**
	 * 设置UserId
	 * @param ctx
	 * @param userId
	 */
	public static void setUserId(Context ctx, String userId) {
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		edit.putString(walletUserIdKey, userId);
		edit.commit();
	}
	
	/**
	 * 获取UserId
	 * @param ctx
	 * @return
	 */
	public static String getUserId(Context ctx) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		return prefs.getString(walletUserIdKey, null);
	}
	
	/**
	 * 设置AuthCertId
	 * @param ctx
	 * @param authCertId
	 * @param userId
	 */
	public static void setAuthCertId(Context ctx, String authCertId, String userId) {
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		// The key is the auth cert ID key followed directly by userId. A null userId becomes the
		// text "null" through string concatenation, so it still yields one fixed key.
		edit.putString(walletAuthCertIdKey + userId, authCertId);
		edit.commit();
	}
	
	/**
	 * 获取AuthCertId
	 * @param ctx
	 * @return
	 */
	public static String getAuthCertId(Context ctx, String userId) {
		// Must be given the same userId that was passed to setAuthCertId, since the user ID is
		// part of the key; returns null when nothing was stored.
		SecurePrefs prefs = new SecurePrefs(ctx);
		return prefs.getString(walletAuthCertIdKey + userId, null);
	}
	
	/**
	 * 设置Token
	 * @param ctx
	 * @param token
	 */
	public static void setToken(Context ctx, String token) {
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		edit.putString(tokenKey, token);
		edit.commit();
	}
	
	/**
	 * 获取Token
	 * @param ctx
	 * @return
	 */
	public static String getToken(Context ctx) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		// Defaults to an empty string, not to null as getUserId and getAccountName do.
		return prefs.getString(tokenKey, "");
	}

	/**
	 * 设置是否已设置交易密码
	 * @param ctx
	 * @param set
	 * @param userId
	 */
	public static void setTradePwdSet(Context ctx, boolean set, String userId) {
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		// Stored as a boolean under settedTradePwdKey followed by userId, e.g. settedTradePwdKey42
		// for user 42; isTradePwdSet reads it back with false when absent.
		edit.putBoolean(settedTradePwdKey + userId, set);
		edit.commit();
		
	}
	
	/**
	 * 获取是否已设置交易密码
	 * @param ctx
	 * @return
	 */
	public static boolean isTradePwdSet(Context ctx, String userId) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		return prefs.getBoolean(settedTradePwdKey + userId, false);
	}
	
	/**
	 * 设置是否已设置安全问题
	 * @param ctx
	 * @param set
	 * @param userId
	 */
	public static void setQuestionSetted(Context ctx, boolean set, String userId) {
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		// Follows the same per-user boolean pattern as the trade password flag: the prefix plus
		// userId, read back by isQuestionSetted with false as the default.
		edit.putBoolean(questionSettedPrefix + userId, set);
		edit.commit();
	}
	
	/**
	 * 获取是否已设置安全问题
	 * @param ctx
	 * @return
	 */
	public static boolean isQuestionSetted(Context ctx, String userId) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		return prefs.getBoolean(questionSettedPrefix + userId, false);
	}
	
	/**
	 * 设置是否已经开通手机钱包
	 * @param ctx
	 * @param opened
	 * @param userId
	 */
	public static void setWalletOpened(Context ctx, boolean opened, String userId) {
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		// A user counts as not opened until this writes true for that userId, because
		// isWalletOpened defaults to false.
		edit.putBoolean(walletOpenedPrefix + userId, opened);
		edit.commit();
	}
	
	/**
	 * 是否已经开通手机钱包
	 * @param ctx
	 * @param userId
	 * @return
	 */
	public static boolean isWalletOpened(Context ctx, String userId) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		return prefs.getBoolean(walletOpenedPrefix + userId, false);
	}
	
	/**
	 * 存储时间差
	 * @param ctx
	 * @param time
	 */
	public static void setTimeDiff(Context ctx, long time) {
		// Kept outside SecurePrefs in a separate private SharedPreferences file;
		// SharedPreferences.Editor.commit writes synchronously before returning.
		SharedPreferences.Editor editor = ctx.getSharedPreferences("com.telrodex.finance.client.timediff", Context.MODE_PRIVATE).edit();
		editor.putLong("TIME_DIFF_KEY", time).commit();
	}
	
	/**
	 * 获取时间差
	 * @param ctx
	 * @return
	 */
	public static long getTimeDiff(Context ctx, long defaultVal) {
		SharedPreferences prefs = ctx.getSharedPreferences("com.telrodex.finance.client.timediff", Context.MODE_PRIVATE);
		// The caller supplies the value returned when no difference has been stored yet.
		return prefs.getLong("TIME_DIFF_KEY", defaultVal);
	}
	
	/**
	 * 存储bank_card_id
	 * @param ctx
	 * @param id
	 * @param userId
	 */
	public static void setBankCardId(Context ctx, String id, String userId) {
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		// The bank card ID is per user: the key is the bank card ID key followed directly by
		// userId.
		edit.putString(walletBankCardIdKey + userId, id);
		edit.commit();
	}
	
	/**
	 * 获取bank_card_id
	 * @param ctx
	 * @param userId
	 * @return
	 */
	public static String getBankCardId(Context ctx, String userId) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		return prefs.getString(walletBankCardIdKey + userId, null);
	}
	
	/**
	 * 认证方式 0:不需要认证 1：需要认证银行卡 2：需要认证身份证, per account
	 */
	public static void saveAuthMode(Context ctx, String authMode, String accountName) {
		// Keyed by account name rather than user ID, so getAuthMode must be given the same account
		// name. The mode is stored as the given string, following the codes in the comment above.
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		edit.putString(authModePrefix + accountName, authMode);
		edit.commit();
	}

	/**
	 * Returns null when no mode was saved for this account name.
	 */
	public static String getAuthMode(Context ctx, String accountName) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		return prefs.getString(authModePrefix + accountName, null);
	}

	/**
	 * 存储是否已绑定银行卡
	 * @param ctx
	 * @param set
	 * @param userId
	 */
	public static void setBindFlag(Context ctx, String set, String userId) {
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		// The flag is stored as a string, not a boolean, and getBindFlag returns null when it is
		// unset, so callers must tell null apart from whatever string was saved.
		edit.putString(bindFlagPrefix + userId, set);
		edit.commit();
	}
	
	/**
	 * 获取是否已绑定银行卡
	 * @param ctx
	 * @param userId
	 * @return
	 */
	public static String getBindFlag(Context ctx, String userId) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		return prefs.getString(bindFlagPrefix + userId, null);
	}
	
	/**
	 * 第一次安装使用
	 * @param ctx
	 * @param tabId
	 */
	public static void setFirstInstallUse(Context ctx, String tabId, String userId) {
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		// Per-user value stored under firstInstallUseKey followed by userId.
		edit.putString(firstInstallUseKey + userId, tabId);
		edit.commit();
	}
	
	/**
	 * 第一次安装使用
	 * @param ctx
	 * @param tabId
	 * @param userId
	 * @return
	 */
	public static String getFirstInstallUse(Context ctx, String tabId, String userId) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		// Here tabId is only the fallback: with nothing stored for user 42,
		// getFirstInstallUse(ctx, "x", "42") returns "x".
		return prefs.getString(firstInstallUseKey + userId, tabId);
	}
	
	/**
	 * 记录广告版本号
	 * @param ctx
	 * @param tabId
	 */
	public static void setAdsVersions(Context ctx, String tabId) {
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		edit.putString(adsVersionsKey, tabId);
		edit.commit();
	}
	
	/**
	 * 获取广告版本号
	 * @param ctx
	 * @param tabId
	 * @return
	 */
	public static String getAdsVersions(Context ctx, String tabId) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		// The second argument is the default returned when no ads version is stored. The key holds
		// one value shared by all users.
		return prefs.getString(adsVersionsKey, tabId);
	}
	
	/**
	 * 记住曾登录过
	 * @param ctx
	 * @param tabId
	 */
	public static void setRememberAccount(Context ctx, String tabId) {
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		edit.putString(rememberAccountKey, tabId);
		edit.commit();
	}

	/**
	 * 获取曾登录过
	 * @param ctx
	 * @param tabId
	 * @return
	 */
	public static String getRememberAccount(Context ctx, String tabId) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		// Same default pattern as above: the passed string comes back when nothing has been
		// remembered.
		return prefs.getString(rememberAccountKey, tabId);
	}
	
	/**
	 * 存储安全中心是否已存在
	 * @param ctx
	 * @param tabId
	 */
	public static void setSafeExist(Context ctx, String tabId) {
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		edit.putString(isSafeExistKey, tabId);
		edit.commit();
	}

	/**
	 * 获取安全中心是否已存在
	 * @param ctx
	 * @param tabId
	 * @return
	 */
	public static String getSafeExist(Context ctx, String tabId) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		// Stored as a string rather than a boolean; the second argument is the fallback returned
		// when the value is unset.
		return prefs.getString(isSafeExistKey, tabId);
	}
	
	/**
	 * 理财中心存入保最大额度，userId作区别
	 * @param ctx
	 * @param userId
	 * @param maxM
	 */
	public static void setMaxMoney(Context ctx, String userId, String maxM) {
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		// The key is userId followed by MaxMoneyKey, e.g. 42MaxMoneyKey for user 42; a null userId
		// gives nullMaxMoneyKey.
		edit.putString(userId + maxMoneyKeySuffix, maxM);
		edit.commit();
	}
	
	/**
	 * 理财中心存入保最大额度，userId作区别
	 * @param ctx
	 * @param userId
	 * @param tabId
	 * @return
	 */
	public static String getMaxMoney(Context ctx, String userId, String tabId) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		// Returns the third argument when this user has no maximum stored.
		return prefs.getString(userId + maxMoneyKeySuffix, tabId);
	}
	
	/**存储guestrueState，userId作区别
	 * @param ctx
	 * @param userId
	 * @param maxM
	 */
	public static void setGuestrueState(Context ctx, String userId, String maxM) {
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		// The key is userId followed by guestrueState, e.g. 42guestrueState, and the maxM
		// parameter holds the state string.
		edit.putString(userId + guestrueStateKey, maxM);
		edit.commit();
	}
	
	/**获取guestrueState，userId作区别
	 * @param ctx
	 * @param userId
	 * @param tabId
	 * @return
	 */
	public static String getGuestrueState(Context ctx, String userId, String tabId) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		return prefs.getString(userId + guestrueStateKey, tabId);
	}
	
	/**
	 * 存入保前额度
	 * @param ctx
	 * @param maxM
	 */
	public static void setBaoMoney(Context ctx, String maxM) {
		SecurePrefs.SecureEditor edit = new SecurePrefs(ctx).edit();
		// Unlike the other money values, this one has no user ID: the bare BaoMoneyKey is the
		// whole key, so every user shares it.
		edit.putString(baoMoneyKeySuffix, maxM);
		edit.commit();
	}
	
	/**
	 * 获取存入保前额度
	 * @param ctx
	 * @param tabId
	 * @return
	 */
	public static String getBaoMoney(Context ctx, String tabId) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		return prefs.getString(baoMoneyKeySuffix, tabId);
	}
	
	/**
	 * Writes to its own private SharedPreferences file, not to SecurePrefs, under userId followed
	 * by BaoMoneyKey, e.g. 42BaoMoneyKey. Because the store is separate, this never collides with
	 * the bare BaoMoneyKey entry of setBaoMoney.
	 */
	public static void setHiddenMoney(Context ctx, String userId, String tabId) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences("com.telrodex.finance.client.hiddenmoney", Context.MODE_PRIVATE).edit();
		editor.putString(userId + baoMoneyKeySuffix, tabId).commit();
	}
	
	/**
	 * Reads the same file and key that setHiddenMoney writes, and returns the third argument when
	 * the value is unset.
	 */
	public static String getHiddenMoney(Context ctx, String userId, String tabId) {
		SharedPreferences prefs = ctx.getSharedPreferences("com.telrodex.finance.client.hiddenmoney", Context.MODE_PRIVATE);
		return prefs.getString(userId + baoMoneyKeySuffix, tabId);
	}
	
	/**
	 * Stored in a separate private file under userId followed by MoneySettingKey; it is read back
	 * through getMoneySettingPrefs.
	 */
	public static void setMoneySetting(Context ctx, String userId, String tabId) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences("com.telrodex.finance.client.moneysetting", Context.MODE_PRIVATE).edit();
		editor.putString(userId + moneySettingKey, tabId).commit();
	}
	
	/**
	 * Returns the whole money-setting file rather than one value, so the caller looks up userId +
	 * MoneySettingKey itself. Entries for every user sit in this one file.
	 */
	public static SharedPreferences getMoneySettingPrefs(Context ctx, String userId) {
		return ctx.getSharedPreferences("com.telrodex.finance.client.moneysetting", Context.MODE_PRIVATE);
	}
	
	/**
	 * 存储首页展示文件
	 * @param ctx
	 * @param obj
	 * @throws Exception
	 */
	public static void saveHomeData(Context ctx, List<String[]> obj) throws Exception {
		// The list is written with ObjectOutputStream, so the List implementation must be
		// serializable (String arrays already are). Otherwise writeObject throws
		// NotSerializableException, which is an IOException and is handled below.
		String filePath = ctx.getFilesDir().getAbsolutePath();
		File file = new File(filePath, homeNameKey);
		try {
			// Any old file is deleted and recreated so that the new list fully replaces the
			// previous one.
			if (!file.exists()) {
				file.createNewFile();
			} else {
				file.delete();
				file.createNewFile();
			}
			
			FileOutputStream out = new FileOutputStream(file);
			ObjectOutputStream ob = new ObjectOutputStream(out);
			ob.writeObject(obj);
			ob.flush();
			ob.close();
		} catch (IOException e) {
			// A partly written file is deleted so that loadHomeData then finds no file and returns
			// null instead of reading a partial stream. The failure is rethrown wrapped in a plain
			// Exception.
			file.delete();
			throw new Exception(e);
		}
	}
	
	/**
	 * 获取首页展示文件
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static List<String[]> loadHomeData(Context ctx) throws Exception {
		// Stays null when the home file does not exist, so a first run yields null rather than an
		// empty list.
		List<String[]> obj = null;
		String filePath = ctx.getFilesDir().getAbsolutePath();
		File file = new File(filePath, homeNameKey);
		try {
			if (file.exists()) {
				FileInputStream is = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(is);
				// Only the List type is checked at runtime here; elements that are not String
				// arrays surface as ClassCastException when the caller reads them.
				obj = (List<String[]>) ois.readObject();
				ois.close();
			}
		} catch (FileNotFoundException e) {
			// Each checked failure is printed and rethrown wrapped in Exception, so callers see
			// one exception type for a missing, corrupt or unreadable file.
			e.printStackTrace();
			throw new Exception(e);
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
			throw new Exception(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception(e);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new Exception(e);
		}
		return obj;
	}
	
	/**
	 * 按userId存储traffic_data内容
	 * @param ctx
	 * @param userId
	 * @param valueId
	 * @param obj
	 * @throws Exception
	 */
	public static void saveTrafficData(Context ctx, String userId, String valueId, String obj) throws Exception {
		// After a process restart the cache is first filled from the file, so earlier users'
		// entries are kept. The file always mirrors this whole map, not just the current user's
		// entries.
		loadTrafficCache(ctx);
		// Creates the user's inner map on the first save, seeding it with a userId entry equal to
		// the user ID.
		Map<String, String> map = userDataCache.get(userId);
		if (map == null) {
			map = new HashMap<String, String>();
			map.put("userId", userId);
			userDataCache.put(userId, map);
		}
		
		// Example: saving ("42", "balance", "10") into an empty cache gives {"42": {"userId":
		// "42", "balance": "10"}}. A valueId of "userId" would replace the seeded entry.
		map.put(valueId, obj);
		
		String filePath = ctx.getFilesDir().getAbsolutePath();
		File file = new File(filePath, trafficDataKey);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			
			// Opening the stream truncates any existing file, and the whole cache for every user
			// is written, not just this user's map.
			FileOutputStream out = new FileOutputStream(file);
			ObjectOutputStream ob = new ObjectOutputStream(out);
			ob.writeObject(userDataCache);
			ob.flush();
			ob.close();
		} catch (IOException e) {
			// The file is removed on failure, but the value put into userDataCache above stays, so
			// the next successful save writes it out again.
			file.delete();
			throw new Exception(e);
		}
	}
	
	/**
	 * Fills userDataCache from the traffic file only when the cache is empty and the file exists.
	 * Once the cache holds any entry, the file is not read again.
	 */
	@SuppressWarnings("unchecked")
	private static void loadTrafficCache(Context ctx) {
		File file = new File(ctx.getFilesDir().getAbsolutePath(), trafficDataKey);
		if (!userDataCache.isEmpty() || !file.exists()) {
			return;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
			HashMap<String, Map<String, String>> stored = (HashMap<String, Map<String, String>>) ois.readObject();
			ois.close();
			// Entries are merged with putAll; since the cache was empty, this copies the stored
			// map as it is.
			userDataCache.putAll(stored);
		} catch (Exception e) {
			// A read failure is only printed and the cache stays empty, so the following save
			// writes a file that holds just the new entry.
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取traffic_data内容
	 * @param ctx
	 * @param userId
	 * @param valueId
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static String loadTrafficData(Context ctx, String userId, String valueId) {
		String filePath = ctx.getFilesDir().getAbsolutePath();
		File file = new File(filePath, trafficDataKey);
		try {
			// Reads the file afresh on each call instead of using userDataCache, so it returns
			// what the last successful saveTrafficData wrote.
			if (file.exists()) {
				FileInputStream is = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(is);
				HashMap userDataMap = (HashMap) ois.readObject();
				ois.close();
				// The file is keyed by userId, as saveTrafficData writes it; an unknown user has
				// no values.
				Map userData = (Map) userDataMap.get(userId);
				// Example: with {"42": {"userId": "42", "balance": "10"}} stored, ("42",
				// "balance") gives "10", while ("7", "balance") or ("42", "x") gives null.
				return userData == null ? null : (String)userData.get(valueId);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// A missing file or any I/O or deserialisation failure yields null; the failure is passed
		// to printStackTrace first.
		return null;
	}
	
	/**
	 * 存储曾登录过的用户名
	 * @param ctx
	 * @param accounts
	 * @throws Exception
	 */
	public static void saveRememberAccounts(Context ctx, List<String> accounts) throws Exception {
		// TreeSet drops duplicate names. A null entry in accounts makes add throw
		// NullPointerException, and a null list fails in the loop.
		Set<String> accountsSet = new TreeSet<String>();
		for (String s : accounts) {
			accountsSet.add(s);
		}
		
		SecurePrefs.SecureEditor prefs = new SecurePrefs(ctx).edit();
		// The set is written with putStringSet, and loadRememberAccounts reads it back under the
		// same key.
		prefs.putStringSet(rememberAccountsKey, accountsSet);
		prefs.commit();
	}
	
	/**
	 * 获取曾登录过的用户名
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	public static List<String> loadRememberAccounts(Context ctx) throws Exception {
		List<String> obj = null;
		
		SecurePrefs prefs = new SecurePrefs(ctx);
		Set<String> set = prefs.getStringSet(rememberAccountsKey, null);
		// A missing set and an empty set both give null, never an empty list, so callers must
		// check for null. The list follows the iteration order of the set that is returned.
		if (set != null && set.size() > 0) {
			obj = new ArrayList<String>();
			Iterator<String> i = set.iterator();
			while (i.hasNext()) {
				obj.add(i.next());
			}
		}
		
		return obj;
	}
	
	/**
	 * 存储曾经登录用户名上一次选择
	 * @param ctx
	 * @param rememberLast
	 * @throws Exception
	 */
	public static void setRememberLast(Context ctx, String rememberLast) throws Exception {
		SecurePrefs.SecureEditor prefs = new SecurePrefs(ctx).edit();
		// Holds one last-chosen account name, kept apart from the set saved by
		// saveRememberAccounts; getRememberLast returns null when it is unset.
		prefs.putString(rememberLastKey, rememberLast);
		prefs.commit();
	}
	
	/**
	 * 获取曾经登录用户名上一次选择
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	public static String getRememberLast(Context ctx) throws Exception {
		SecurePrefs prefs = new SecurePrefs(ctx);
		return prefs.getString(rememberLastKey, null);
	}
	
	/**
	 * 存储登录后返回内容
	 * @param ctx
	 * @param content
	 * @throws Exception
	 */
	public static void setLoginReturnContent(Context ctx, String content) throws Exception {
		SecurePrefs.SecureEditor prefs = new SecurePrefs(ctx).edit();
		// Stored as given; unlike the user return content, nothing in this class parses it.
		prefs.putString(loginReturnContentKey, content);
		prefs.commit();
	}
	
	/**
	 * 获取登录后返回内容
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	public static String getLoginReturnContent(Context ctx) throws Exception {
		SecurePrefs prefs = new SecurePrefs(ctx);
		return prefs.getString(loginReturnContentKey, null);
	}
	
	/**
	 * 存储用户返回内容
	 * @param ctx
	 * @param content
	 */
	public static void setUserReturnContent(Context ctx, String content) {
		SecurePrefs.SecureEditor prefs = new SecurePrefs(ctx).edit();
		// This JSON string is what getUserIdFromReturn and getUserReturnField parse, and it must
		// contain a results object for them to find fields.
		prefs.putString(userReturnContentKey, content);
		prefs.commit();
	}
	
	/**
	 * 从用户返回内容中获取userId
	 * @param ctx
	 * @return
	 */
	public static String getUserIdFromReturn(Context ctx) throws Exception {
		String obj = null;
		
		SecurePrefs prefs = new SecurePrefs(ctx);
		String content = prefs.getString(userReturnContentKey, null);
		// Returns null when no content is stored. Parse failures and a missing results object or
		// userId key are printed and also give null.
		if (content != null) {
			try {
				JSONObject jObj = new JSONObject(content);
				JSONObject rObj = jObj.getJSONObject("results");
				obj = rObj.getString(userIdKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return obj;
	}
	
	/**
	 * 获取用户返回内容中某个字段内容
	 * @param ctx
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public static Object getUserReturnField(Context ctx, int id) throws Exception {
		Object obj = null;
		
		SecurePrefs prefs = new SecurePrefs(ctx);
		String content = prefs.getString(userReturnContentKey, null);
		if (content != null) {
			try {
				JSONObject jObj = new JSONObject(content);
				JSONObject rObj = jObj.getJSONObject("results");
				// Selects a field by index: 0 is the account name, 2 the auth status, 3 the real
				// name and 4 the auth cert ID, all read from the results object, while 1, the
				// trade password flag, is read from the top level. Booleans come back boxed as
				// Boolean, and any other index returns null. Example: for {"results":
				// {"accountName": "a"}}, id 0 gives "a", and id 2 gives null after a printed
				// JSONException.
				if (id == 0)
					obj = rObj.getString(accountNameKey);
				else if (id == 1)
					obj = jObj.getBoolean(isSetTradePwdKey);
				else if (id == 2)
					obj = rObj.getBoolean(authStatusKey);
				else if (id == 3)
					obj = rObj.getString(realNameKey);
				else if (id == 4)
					obj = rObj.getString(authCertIdKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return obj;
	}
	
	public static void setTabId(Context ctx, String tabId) {
		SecurePrefs.SecureEditor editor = new SecurePrefs(ctx).edit();
		// Unlike the setters above, put and commit are chained on one editor; getTabId returns
		// null when the value is unset.
		editor.putString(tabIdKey, tabId).commit();
	}
	
	public static String getTabId(Context ctx) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		return prefs.getString(tabIdKey, null);
	}
	
	/**
	 * Follows the same chained pattern as setTabId; getWeichatAppId returns null when the value is
	 * unset.
	 */
	public static void setWeichatAppId(Context ctx, String appId) {
		SecurePrefs.SecureEditor editor = new SecurePrefs(ctx).edit();
		editor.putString(weichatAppIdKey, appId).commit();
	}
	
	public static String getWeichatAppId(Context ctx) {
		SecurePrefs prefs = new SecurePrefs(ctx);
		return prefs.getString(weichatAppIdKey, null);
	}
}
