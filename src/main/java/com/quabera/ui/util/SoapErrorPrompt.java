/*
 * Turns numeric error codes returned for account, subscription, payment, card and mobile-check
 * operations into localized message strings from the app's resources. Each static method switches
 * on the code, returns an operation-specific string for the codes it lists and, except
 * errorCheckMobile, a generic failure string for any other code. All methods read one static
 * Context, so init must run before any lookup; until then mContext is null and each lookup calls
 * getString on null.
 */
package com.quabera.ui.util;

import android.content.Context;

import com.privenor.niceplay.uhd.R;

public class SoapErrorPrompt {
	
	/**
	 * Shared by every lookup method; set only by init and replaced by each later call.
	 */
	private static Context mContext;
	
	public static void init(Context context) {
		mContext = context;
	}
	
	/**
	 * Codes 400 to 410 each map to their own authen string; every other code gives authen_fail.
	 */
	public static String errorAuthenBefore(int errorCode) {
		String strErrorInfo = "";
		switch (errorCode) {
		case 400:
			strErrorInfo = mContext.getString(R.string.authen_400);
			break;
		case 401:
			strErrorInfo = mContext.getString(R.string.authen_401);
			break;
		case 402:
			strErrorInfo = mContext.getString(R.string.authen_402);
			break;
		case 403:
			strErrorInfo = mContext.getString(R.string.authen_403);
			break;
		case 404:
			strErrorInfo = mContext.getString(R.string.authen_404);
			break;
		case 405:
			strErrorInfo = mContext.getString(R.string.authen_405);
			break;
		case 406:
			strErrorInfo = mContext.getString(R.string.authen_406);
			break;
		case 407:
			strErrorInfo = mContext.getString(R.string.authen_407);
			break;
		case 408:
			strErrorInfo = mContext.getString(R.string.authen_408);
			break;
		case 409:
			strErrorInfo = mContext.getString(R.string.authen_409);
			break;
		case 410:
			strErrorInfo = mContext.getString(R.string.authen_410);
			break;
		default:
			strErrorInfo = mContext.getString(R.string.authen_fail);
		}
		return strErrorInfo;
	}
	
	/**
	 * Same mapping as errorAuthenBefore except code 408, which returns authen_408_direct instead
	 * of authen_408.
	 */
	public static String errorAuthenDirect(int errorCode) {
		String strErrorInfo = "";
		switch (errorCode) {
		case 400:
			strErrorInfo = mContext.getString(R.string.authen_400);
			break;
		case 401:
			strErrorInfo = mContext.getString(R.string.authen_401);
			break;
		case 402:
			strErrorInfo = mContext.getString(R.string.authen_402);
			break;
		case 403:
			strErrorInfo = mContext.getString(R.string.authen_403);
			break;
		case 404:
			strErrorInfo = mContext.getString(R.string.authen_404);
			break;
		case 405:
			strErrorInfo = mContext.getString(R.string.authen_405);
			break;
		case 406:
			strErrorInfo = mContext.getString(R.string.authen_406);
			break;
		case 407:
			strErrorInfo = mContext.getString(R.string.authen_407);
			break;
		case 408:
			strErrorInfo = mContext.getString(R.string.authen_408_direct);
			break;
		case 409:
			strErrorInfo = mContext.getString(R.string.authen_409);
			break;
		case 410:
			strErrorInfo = mContext.getString(R.string.authen_410);
			break;
		default:
			strErrorInfo = mContext.getString(R.string.authen_fail);
		}
		return strErrorInfo;
	}
	
	
	/**
	 * Handles 400 to 405, 409, 420 and 500; codes such as 406, 407 and 408 fall through to
	 * subscribe_fail. Example: 420 returns subscribe_420, 406 returns subscribe_fail.
	 */
	public static String errorSubscribe(int errorCode) {
	    String strErrorInfo = "";
	    switch (errorCode) {
	    case 400:
	        strErrorInfo = mContext.getString(R.string.subscribe_400);
	        break;
	    case 401:
	        strErrorInfo = mContext.getString(R.string.subscribe_401);
	        break;
	    case 402:
	        strErrorInfo = mContext.getString(R.string.subscribe_402);
	        break;
	    case 403:
	        strErrorInfo = mContext.getString(R.string.subscribe_403);
	        break;
	    case 404:
            strErrorInfo = mContext.getString(R.string.subscribe_404);
            break;
	    case 405:
            strErrorInfo = mContext.getString(R.string.subscribe_405);
            break;
	    case 409:
            strErrorInfo = mContext.getString(R.string.subscribe_409);
            break;
	    case 420:
            strErrorInfo = mContext.getString(R.string.subscribe_420);
            break;
	    case 500:
            strErrorInfo = mContext.getString(R.string.subscribe_500);
            break;
	    default:
	        strErrorInfo = mContext.getString(R.string.subscribe_fail);
	    }
	    
	    return strErrorInfo;
	}
	
	
	
	/**
	 * Codes 400 to 410 each have a login string; any other code returns login_fail.
	 */
	public static String errorLogin(int errorCode) {
		String strErrorInfo = "";
		switch (errorCode) {
		case 400:
			strErrorInfo = mContext.getString(R.string.login_400);
			break;
		case 401:
			strErrorInfo = mContext.getString(R.string.login_401);
			break;
		case 402:
			strErrorInfo = mContext.getString(R.string.login_402);
			break;
		case 403:
			strErrorInfo = mContext.getString(R.string.login_403);
			break;
		case 404:
			strErrorInfo = mContext.getString(R.string.login_404);
			break;
		case 405:
			strErrorInfo = mContext.getString(R.string.login_405);
			break;
		case 406:
			strErrorInfo = mContext.getString(R.string.login_406);
			break;
		case 407:
			strErrorInfo = mContext.getString(R.string.login_407);
			break;
		case 408:
			strErrorInfo = mContext.getString(R.string.login_408);
			break;
		case 409:
			strErrorInfo = mContext.getString(R.string.login_409);
			break;
		case 410:
			strErrorInfo = mContext.getString(R.string.login_410);
			break;
		default:
			strErrorInfo = mContext.getString(R.string.login_fail);
		}
		return strErrorInfo;
	}
	
	/**
	 * Only 400 to 403 and 405 have register strings; 404 and all other codes return register_fail.
	 */
	public static String errorRegister(int errorCode){
		String strErrorInfo = "";
		switch(errorCode){
		case 400:
			strErrorInfo = mContext.getString(R.string.register_400);
			break;
		case 401:
			strErrorInfo = mContext.getString(R.string.register_401);
			break;
		case 402:
			strErrorInfo = mContext.getString(R.string.register_402);
			break;
		case 403:
			strErrorInfo = mContext.getString(R.string.register_403);
			break;
		case 405:
			strErrorInfo = mContext.getString(R.string.register_405);
			break;
		default:
			strErrorInfo = mContext.getString(R.string.register_fail);
		}
		return strErrorInfo;
	}
	
	/**
	 * Codes 400 to 403 map to change strings; everything else returns change_fail.
	 */
	public static String errorChange(int errorCode) {
		String strErrorInfo = "";
		switch(errorCode){
		case 400:
			strErrorInfo = mContext.getString(R.string.change_400);
			break;
		case 401:
			strErrorInfo = mContext.getString(R.string.change_401);
			break;
		case 402:
			strErrorInfo = mContext.getString(R.string.change_402);
			break;
		case 403:
			strErrorInfo = mContext.getString(R.string.change_403);
			break;
		default:
			strErrorInfo = mContext.getString(R.string.change_fail);
		}
		return strErrorInfo;
	}
	
	
	/**
	 * Only 400 and 401 are listed; any other code, including 402, returns recharge_fail.
	 */
	public static String errorRecharge(int errorCode) {
		String strErrorInfo = "";
		switch(errorCode){
		case 400:
			strErrorInfo = mContext.getString(R.string.recharge_400);
			break;
		case 401:
			strErrorInfo = mContext.getString(R.string.recharge_401);
			break;
		default:
			strErrorInfo = mContext.getString(R.string.recharge_fail);
		}
		return strErrorInfo;
	}
	
	/**
	 * Codes 400 to 402 map to enable strings; others return enable_fail.
	 */
	public static String errorEnable(int errorCode) {
		String strErrorInfo = "";
		switch(errorCode){
		case 400:
			strErrorInfo = mContext.getString(R.string.enable_400);
			break;
		case 401:
			strErrorInfo = mContext.getString(R.string.enable_401);
			break;
		case 402:
			strErrorInfo = mContext.getString(R.string.enable_402);
			break;
		default:
			strErrorInfo = mContext.getString(R.string.enable_fail);
		}
		return strErrorInfo;
	}
	
	/**
	 * Codes 400 to 403 map to logout strings; others return logout_fail.
	 */
	public static String errorLogout(int errorCode) {
		String strErrorInfo = "";
		switch(errorCode){
		case 400:
			strErrorInfo = mContext.getString(R.string.logout_400);
			break;
		case 401:
			strErrorInfo = mContext.getString(R.string.logout_401);
			break;
		case 402:
			strErrorInfo = mContext.getString(R.string.logout_402);
			break;
		case 403:
			strErrorInfo = mContext.getString(R.string.logout_403);
			break;
		default:
			strErrorInfo = mContext.getString(R.string.logout_fail);
		}
		return strErrorInfo;
	}
	
	/**
	 * Codes 400 to 404 map to unsubscribe strings; others return unsubscribe_fail.
	 */
	public static String errorUnSubscribe(int errorCode) {
		String strErrorInfo = "";
		switch(errorCode){
		case 400:
			strErrorInfo = mContext.getString(R.string.unsubscribe_400);
			break;
		case 401:
			strErrorInfo = mContext.getString(R.string.unsubscribe_401);
			break;
		case 402:
			strErrorInfo = mContext.getString(R.string.unsubscribe_402);
			break;
		case 403:
			strErrorInfo = mContext.getString(R.string.unsubscribe_403);
			break;
		case 404:
			strErrorInfo = mContext.getString(R.string.unsubscribe_404);
			break;
		default:
			strErrorInfo = mContext.getString(R.string.unsubscribe_fail);
		}
		return strErrorInfo;
	}
	
	/**
	 * Handles 400, 401, 403, 404 and 405; 402 is not listed, so it returns videocardrecharge_fail
	 * like any unknown code.
	 */
	public static String errorVideoCardRecharge(int errorCode) {
		String strErrorInfo = "";
		switch(errorCode){
		case 400:
			strErrorInfo = mContext.getString(R.string.videocardrecharge_400);
			break;
		case 401:
			strErrorInfo = mContext.getString(R.string.videocardrecharge_401);
			break;
		case 403:
			strErrorInfo = mContext.getString(R.string.videocardrecharge_403);
			break;
		case 404:
			strErrorInfo = mContext.getString(R.string.videocardrecharge_404);
			break;
		case 405:
			strErrorInfo = mContext.getString(R.string.videocardrecharge_405);
			break;
		default:
			strErrorInfo = mContext.getString(R.string.videocardrecharge_fail);
		}
		return strErrorInfo;
	}
	
	/**
	 * Handles 400, 401, 403 and 404; 402, 405 and all other codes return videocardinfo_fail.
	 */
	public static String errorVideoCardInfo(int errorCode) {
		String strErrorInfo = "";
		switch(errorCode){
		case 400:
			strErrorInfo = mContext.getString(R.string.videocardinfo_400);
			break;
		case 401:
			strErrorInfo = mContext.getString(R.string.videocardinfo_401);
			break;
		case 403:
			strErrorInfo = mContext.getString(R.string.videocardinfo_403);
			break;
		case 404:
			strErrorInfo = mContext.getString(R.string.videocardinfo_404);
			break;
		default:
			strErrorInfo = mContext.getString(R.string.videocardinfo_fail);
		}
		return strErrorInfo;
	}
	
	/**
	 * Code 404 returns the bank_bind_500 resource; 402 and any unlisted code return
	 * bank_bind_fail.
	 */
	public static String errorBindBankAccount(int errorCode) {
		String strErrorInfo = "";
		switch(errorCode){
			case 400:
				strErrorInfo = mContext.getString(R.string.bank_bind_400);
				break;
			case 401:
				strErrorInfo = mContext.getString(R.string.bank_bind_401);
				break;
			case 403:
				strErrorInfo = mContext.getString(R.string.bank_bind_403);
				break;
			case 404:
				strErrorInfo = mContext.getString(R.string.bank_bind_500);
				break;
			default:
				strErrorInfo = mContext.getString(R.string.bank_bind_fail);
		}
		return strErrorInfo;
	}
	
	/**
	 * Follows the same pattern as errorBindBankAccount: 404 returns renew_500, and unlisted codes
	 * such as 402 return renew_fail.
	 */
	public static String errorRenew(int errorCode) {
		String strErrorInfo = "";
		switch(errorCode){
		case 400:
			strErrorInfo = mContext.getString(R.string.renew_400);
			break;
		case 401:
			strErrorInfo = mContext.getString(R.string.renew_401);
			break;
		case 403:
			strErrorInfo = mContext.getString(R.string.renew_403);
			break;
		case 404:
			strErrorInfo = mContext.getString(R.string.renew_500);
			break;
		default:
			strErrorInfo = mContext.getString(R.string.renew_fail);
		}
		return strErrorInfo;
	}
	
	/**
	 * Code 404 returns cancel_renew_500; 402 and unlisted codes return cancel_renew_fail.
	 */
	public static String errorCancelRenew(int errorCode) {
		String strErrorInfo = "";
		switch(errorCode){
		case 400:
			strErrorInfo = mContext.getString(R.string.cancel_renew_400);
			break;
		case 401:
			strErrorInfo = mContext.getString(R.string.cancel_renew_401);
			break;
		case 403:
			strErrorInfo = mContext.getString(R.string.cancel_renew_403);
			break;
		case 404:
			strErrorInfo = mContext.getString(R.string.cancel_renew_500);
			break;
		default:
			strErrorInfo = mContext.getString(R.string.cancel_renew_fail);
		}
		return strErrorInfo;
	}
	
	/**
	 * Uses the cancel_renew strings for every listed code and for the fallback, so its messages
	 * match errorCancelRenew for the same code.
	 */
	public static String errorGetPaypalBuyUrl(int errorCode) {
		String strErrorInfo = "";
		switch(errorCode){
		case 400:
			strErrorInfo = mContext.getString(R.string.cancel_renew_400);
			break;
		case 401:
			strErrorInfo = mContext.getString(R.string.cancel_renew_401);
			break;
		case 403:
			strErrorInfo = mContext.getString(R.string.cancel_renew_403);
			break;
		case 404:
			strErrorInfo = mContext.getString(R.string.cancel_renew_500);
			break;
		default:
			strErrorInfo = mContext.getString(R.string.cancel_renew_fail);
		}
		return strErrorInfo;
	}
	
	/**
	 * Only 400, 401 and 444 are handled and there is no default branch, so any other code returns
	 * the empty string assigned before the switch rather than a failure message.
	 */
	public static String errorCheckMobile(int errorCode){
		String strErrorInfo = "";
		switch(errorCode){
		case 400:
			strErrorInfo = mContext.getString(R.string.check_mobile_400);
			break;
		case 401:
			strErrorInfo = mContext.getString(R.string.check_mobile_401);
			break;
		case 444:
			strErrorInfo = mContext.getString(R.string.check_mobile_444);
			break;
		}
		return strErrorInfo;
	}

}
