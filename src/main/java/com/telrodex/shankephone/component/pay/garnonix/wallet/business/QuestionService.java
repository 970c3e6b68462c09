package com.telrodex.shankephone.component.pay.garnonix.wallet.business;

import android.content.Context;

import com.telrodex.shankephone.component.pay.garnonix.wallet.http.RestfulClient;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.params.RequestParamsUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

/**
 * Static wrappers for the security-question endpoints and for trade-password recovery by question.
 */
public class QuestionService {

	/**
	 * 密保问题获取
	 * @param context
	 */
	public static void getUserDefineQuestion(Context context, String userId, AsyncHttpResponseHandler responseHandler) {
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("userId", userId);
		RestfulClient.post("question/getUserDefineQuestion.do", RequestParamsUtil.signRequest(params), responseHandler);
	}
	
	/**
	 * 校验密保问题
	 * @param context
	 * @param userId 用户ID
	 * @param questionId1 问题1 Id
	 * @param reply1 问题1 回复
	 * @param questionId2 问题2 Id
	 * @param reply2 问题2 回复
	 */
	public static void checkUserQuestion(Context context, String mobile, String userId, String questionId1, String reply1, String questionId2, String reply2, AsyncHttpResponseHandler responseHandler) {
		// The mobile number is sent as accountName. The second question/reply pair goes under the
		// keys questionID1 and reply1, so each key suffix is one less than the parameter's number.
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("accountName", mobile);
		params.put("userId", userId);
		params.put("questionID", questionId1);
		params.put("reply", reply1);
		params.put("questionID1", questionId2);
		params.put("reply1", reply2);
		RestfulClient.post("question/checkUserQuestion.do", RequestParamsUtil.signRequest(params), responseHandler);
	}
	
	/**
	 * H5修改密保问题
	 * @param context
	 * @param userId 用户ID
	 * @param questionIdOld1 旧问题1 Id
	 * @param replyOld1 旧问题1 回复
	 * @param questionIdOld2 旧问题2 Id
	 * @param replyOld2 旧问题2 回复
	 * @param questionId1 问题1 Id
	 * @param reply1 问题1 回复
	 * @param questionId2 问题2 Id
	 * @param reply2 问题2 回复
	 * @param questionId3 问题3 Id
	 * @param reply3 问题3 回复
	 */
	public static void modifyUserQuestion(Context context, String userId, String questionIdOld1, String replyOld1, 
			String questionIdOld2, String replyOld2, String questionId1, String reply1, String questionId2, String reply2, 
			String questionId3, String reply3, AsyncHttpResponseHandler responseHandler) {
		// The old answers use the keys questionId_old1/reply_old1 with a lower-case "d". The new
		// ones use questionID, questionID1 and questionID2, which are numbered one lower than the
		// parameters. The keys are case-sensitive, so both spellings have to stay as they are.
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("userId", userId);
		params.put("questionId_old1", questionIdOld1);
		params.put("reply_old1", replyOld1);
		params.put("questionId_old2", questionIdOld2);
		params.put("reply_old2", replyOld2);
		params.put("questionID", questionId1);
		params.put("reply", reply1);
		params.put("questionID1", questionId2);
		params.put("reply1", reply2);
		params.put("questionID2", questionId3);
		params.put("reply2", reply3);
		RestfulClient.post("question/modifyUserQuestion.do", RequestParamsUtil.signRequest(params), responseHandler);
	}
	
   /**
	 * H5找回密保问题
	 * @param context
	 * @param userId 用户ID
	 * @param mobile 手机
	 * @param accountName 账户名
	 * @param authCode 短信验证码
	 * @param tradePwd 交易密码
	 * @param questionId1 问题1 Id
	 * @param reply1 问题1 回复
	 * @param questionId2 问题2 Id
	 * @param reply2 问题2 回复
	 * @param questionId3 问题3 Id
	 * @param reply3 问题3 回复
	 */
	public static void modifyUserQuestionReset(Context context, String userId, String mobile, String accountName, String authCode, String tradePwd, 
			String questionId1, String reply1, String questionId2, String reply2, String questionId3, String reply3, AsyncHttpResponseHandler responseHandler) {
		// Only the trade password is encrypted. The mobile number, SMS code and answers are sent
		// exactly as they were given.
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("userId", userId);
		params.put("mobile", mobile);
		params.put("authCode", authCode);
		params.put("accountName", accountName);
		params.put("tradePwd", RequestParamsUtil.encryptPassword(tradePwd));
		params.put("questionID", questionId1);
		params.put("reply", reply1);
		params.put("questionID1", questionId2);
		params.put("reply1", reply2);
		params.put("questionID2", questionId3);
		params.put("reply2", reply3);
		RestfulClient.post("question/modifyUserQuestionReset.do", RequestParamsUtil.signRequest(params), responseHandler);
	}
	
	  /**
    * 预设问题
    * @param context
    */
   public static void getPreDefineQuestions(Context context, AsyncHttpResponseHandler responseHandler) {
		// This call sends no fields beyond the token parameters.
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		RestfulClient.post("question/getPreDefineQuestions.do", RequestParamsUtil.signRequest(params), responseHandler);
   }
   
   /**
	 * 找回交易密码
	 * @param context
	 * @param mobile 用户名(手机)
	 * @param questionId1 问题 Id
	 * @param reply1 问题回复
	 * @param password1 新设密码
	 */
	public static void findUserTradePwdByQuestion(Context context, String mobile, String questionId1, 
			String reply1, String questionId2, String reply2, String password1, AsyncHttpResponseHandler responseHandler) {
		// This call posts to the account path. Its question keys are questionId and questionId1
		// with a lower-case "d", unlike checkUserQuestion, which uses questionID. Only the new
		// password is encrypted.
		Map<String, String> params = RequestParamsUtil.buildTokenParams(context);
		params.put("accountName", mobile);
		params.put("newTradePWD", RequestParamsUtil.encryptPassword(password1));
		params.put("questionId", questionId1);
		params.put("reply", reply1);
		params.put("questionId1", questionId2);
		params.put("reply1", reply2);
		RestfulClient.post("account/findUserTradePwdByQuestion.do", RequestParamsUtil.signRequest(params), responseHandler);
	}
	
}
