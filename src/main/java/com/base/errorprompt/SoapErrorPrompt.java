/*
 * Turns a numeric status returned by the server into the Android string resource id of a message
 * to show, with one static method per operation. Each method is a switch from status to an id in
 * R.string, and any status it does not list falls to that operation's own fail string. The methods
 * share no state and need no call order, so any of them can be called alone. The accepted status
 * sets differ between operations, so the same number can yield a specific message in one method
 * and the generic failure in another.
 */
package com.base.errorprompt;

import com.privenor.niceplay.uhd.R;

/**
 * Holds only static methods and no fields, so callers use the class name directly, for example
 * SoapErrorPrompt.Login(status).
 */
public class SoapErrorPrompt {

	/**
	 * 服务器返回错误提示（认证）
	 * 
	 * @param status 状态码
	 * @return 提示字符串资源 id
	 */
	public static int AuthenBefore(int status) {
		// The 0 start value is never returned, because every case and the default branch assign a
		// resource id before the break.
		int tipResouse = 0;
		switch (status) {
		case 200:
			tipResouse = R.string.authen_success;
			break;
		case 400:
			tipResouse = R.string.authen_400;
			break;
		case 401:
			tipResouse = R.string.authen_401;
			break;
		case 402:
			tipResouse = R.string.authen_402;
			break;
		case 403:
			tipResouse = R.string.authen_403;
			break;
		case 404:
			tipResouse = R.string.authen_404;
			break;
		case 405:
			tipResouse = R.string.authen_405;
			break;
		case 406:
			tipResouse = R.string.authen_406;
			break;
		case 407:
			tipResouse = R.string.authen_407;
			break;
		case 408:
			tipResouse = R.string.authen_408;
			break;
		case 409:
			tipResouse = R.string.authen_409;
			break;
		case 410:
			tipResouse = R.string.authen_410;
			break;
		// Any status not listed, such as 411 or 500, returns authen_fail, so callers always get a
		// usable id.
		default:
			tipResouse = R.string.authen_fail;
			break;
		}
		return tipResouse;
	}

	/**
	 * 服务器返回错误提示（直接认证）
	 * 
	 * @param status 状态码
	 * @return 提示字符串资源 id
	 */
	public static int AuthenDirect(int status) {
		// Same mapping as AuthenBefore for every status except 408, which yields authen_408_direct
		// instead of authen_408.
		int tipResouse = 0;
		switch (status) {
		case 200:
			tipResouse = R.string.authen_success;
			break;
		case 400:
			tipResouse = R.string.authen_400;
			break;
		case 401:
			tipResouse = R.string.authen_401;
			break;
		case 402:
			tipResouse = R.string.authen_402;
			break;
		case 403:
			tipResouse = R.string.authen_403;
			break;
		case 404:
			tipResouse = R.string.authen_404;
			break;
		case 405:
			tipResouse = R.string.authen_405;
			break;
		case 406:
			tipResouse = R.string.authen_406;
			break;
		case 407:
			tipResouse = R.string.authen_407;
			break;
		case 408:
			tipResouse = R.string.authen_408_direct;
			break;
		case 409:
			tipResouse = R.string.authen_409;
			break;
		case 410:
			tipResouse = R.string.authen_410;
			break;
		default:
			tipResouse = R.string.authen_fail;
			break;
		}
		return tipResouse;
	}

	/**
	 * Unlike the authentication methods, this switch also lists 420 and 500 and has no cases for
	 * 406 to 408; for example Subscribe(500) returns subscribe_500 while AuthenBefore(500) returns
	 * authen_fail.
	 */
	public static int Subscribe(int status) {
		int tipResouse = 0;
		switch (status) {
		case 200:
			tipResouse = R.string.subscribe_success;
			break;
		case 400:
			tipResouse = R.string.subscribe_400;
			break;
		case 401:
			tipResouse = R.string.subscribe_401;
			break;
		case 402:
			tipResouse = R.string.subscribe_402;
			break;
		case 403:
			tipResouse = R.string.subscribe_403;
			break;
		case 404:
			tipResouse = R.string.subscribe_404;
			break;
		case 405:
			tipResouse = R.string.subscribe_405;
			break;
		case 409:
			tipResouse = R.string.subscribe_409;
			break;
		case 420:
			tipResouse = R.string.subscribe_420;
			break;
		case 500:
			tipResouse = R.string.subscribe_500;
			break;
		default:
			tipResouse = R.string.subscribe_fail;
			break;
		}
		return tipResouse;
	}

	/**
	 * Mirrors the status set of AuthenBefore, 200 and 400 through 410, with login strings and
	 * login_fail for anything else.
	 */
	public static int Login(int status) {
		// Left without an initializer: the compiler's definite-assignment check accepts it only
		// because every branch, default included, assigns it, so a new case that forgets the
		// assignment fails to compile.
		int tipResource;
		switch (status) {
		case 200:
			tipResource = R.string.login_success;
			break;
		case 400:
			tipResource = R.string.login_400;
			break;
		case 401:
			tipResource = R.string.login_401;
			break;
		case 402:
			tipResource = R.string.login_402;
			break;
		case 403:
			tipResource = R.string.login_403;
			break;
		case 404:
			tipResource = R.string.login_404;
			break;
		case 405:
			tipResource = R.string.login_405;
			break;
		case 406:
			tipResource = R.string.login_406;
			break;
		case 407:
			tipResource = R.string.login_407;
			break;
		case 408:
			tipResource = R.string.login_408;
			break;
		case 409:
			tipResource = R.string.login_409;
			break;
		case 410:
			tipResource = R.string.login_410;
			break;
		default:
			tipResource = R.string.login_fail;
			break;
		}
		return tipResource;
	}

	/**
	 * Lists 200, 400 to 402, 405, 406 and 444; 403 and 404 are not cases here and fall to
	 * forget_fail.
	 */
	public static int Forget(int status) {
		int tipResouse = 0;
		switch (status) {
		case 200:
			tipResouse = R.string.forget_success;
			break;
		case 400:
			tipResouse = R.string.forget_400;
			break;
		case 401:
			tipResouse = R.string.forget_401;
			break;
		case 402:
			tipResouse = R.string.forget_402;
			break;
		case 405:
			tipResouse = R.string.forget_405;
			break;
		case 406:
			tipResouse = R.string.forget_406;
			break;
		case 444:
			tipResouse = R.string.forget_444;
			break;
		default:
			tipResouse = R.string.forget_fail;
			break;
		}
		return tipResouse;
	}

	/**
	 * Lists 200, 400 to 403, 405 and 406; a 404 gets register_fail.
	 */
	public static int Register(int status) {
		int tipResouse = 0;
		switch (status) {
		case 200:
			tipResouse = R.string.register_success;
			break;
		case 400:
			tipResouse = R.string.register_400;
			break;
		case 401:
			tipResouse = R.string.register_401;
			break;
		case 402:
			tipResouse = R.string.register_402;
			break;
		case 403:
			tipResouse = R.string.register_403;
			break;
		case 405:
			tipResouse = R.string.register_405;
			break;
		case 406:
			tipResouse = R.string.register_406;
			break;
		default:
			tipResouse = R.string.register_fail;
			break;
		}
		return tipResouse;
	}

	/**
	 * Only 200 and 400 to 403 have their own strings; everything else returns change_fail.
	 */
	public static int Change(int status) {
		int tipResouse = 0;
		switch (status) {
		case 200:
			tipResouse = R.string.change_success;
			break;
		case 400:
			tipResouse = R.string.change_400;
			break;
		case 401:
			tipResouse = R.string.change_401;
			break;
		case 402:
			tipResouse = R.string.change_402;
			break;
		case 403:
			tipResouse = R.string.change_403;
			break;
		default:
			tipResouse = R.string.change_fail;
			break;
		}
		return tipResouse;
	}

	/**
	 * The smallest mapping here: 200, 400 and 401, with recharge_fail for every other status,
	 * including 402.
	 */
	public static int Recharge(int status) {
		int tipResouse = 0;
		switch (status) {
		case 200:
			tipResouse = R.string.recharge_success;
			break;
		case 400:
			tipResouse = R.string.recharge_400;
			break;
		case 401:
			tipResouse = R.string.recharge_401;
			break;
		default:
			tipResouse = R.string.recharge_fail;
			break;
		}
		return tipResouse;
	}

	/**
	 * Lists 200 and 400 to 402; other statuses return enable_fail.
	 */
	public static int Enable(int status) {
		int tipResouse = 0;
		switch (status) {
		case 200:
			tipResouse = R.string.enable_success;
			break;
		case 400:
			tipResouse = R.string.enable_400;
			break;
		case 401:
			tipResouse = R.string.enable_401;
			break;
		case 402:
			tipResouse = R.string.enable_402;
			break;
		default:
			tipResouse = R.string.enable_fail;
			break;
		}
		return tipResouse;
	}

	/**
	 * Lists 200 and 400 to 403; a 404 or any other value returns logout_fail.
	 */
	public static int Logout(int status) {
		int tipResouse = 0;
		switch (status) {
		case 200:
			tipResouse = R.string.logout_success;
			break;
		case 400:
			tipResouse = R.string.logout_400;
			break;
		case 401:
			tipResouse = R.string.logout_401;
			break;
		case 402:
			tipResouse = R.string.logout_402;
			break;
		case 403:
			tipResouse = R.string.logout_403;
			break;
		default:
			tipResouse = R.string.logout_fail;
			break;
		}
		return tipResouse;
	}

	/**
	 * Lists 200 and 400 to 404 and, like Login, relies on the default branch to keep the
	 * uninitialized local definitely assigned.
	 */
	public static int UnSubscribe(int status) {
		int tipResouse;
		switch (status) {
		case 200:
			tipResouse = R.string.unsubscribe_success;
			break;
		case 400:
			tipResouse = R.string.unsubscribe_400;
			break;
		case 401:
			tipResouse = R.string.unsubscribe_401;
			break;
		case 402:
			tipResouse = R.string.unsubscribe_402;
			break;
		case 403:
			tipResouse = R.string.unsubscribe_403;
			break;
		case 404:
			tipResouse = R.string.unsubscribe_404;
			break;
		default:
			tipResouse = R.string.unsubscribe_fail;
			break;
		}
		return tipResouse;
	}

	/**
	 * 402 is skipped here: VideoCardRecharge(402) returns videocardrecharge_fail, while 400, 401
	 * and 403 to 405 have their own strings.
	 */
	public static int VideoCardRecharge(int status) {
		int tipResouse = 0;
		switch (status) {
		case 200:
			tipResouse = R.string.videocardrecharge_success;
			break;
		case 400:
			tipResouse = R.string.videocardrecharge_400;
			break;
		case 401:
			tipResouse = R.string.videocardrecharge_401;
			break;
		case 403:
			tipResouse = R.string.videocardrecharge_403;
			break;
		case 404:
			tipResouse = R.string.videocardrecharge_404;
			break;
		case 405:
			tipResouse = R.string.videocardrecharge_405;
			break;
		default:
			tipResouse = R.string.videocardrecharge_fail;
			break;
		}
		return tipResouse;
	}

	/**
	 * Same case set as VideoCardRecharge minus 405, which therefore returns videocardinfo_fail.
	 */
	public static int VideoCardInfo(int status) {
		int tipResouse = 0;
		switch (status) {
		case 200:
			tipResouse = R.string.videocardinfo_success;
			break;
		case 400:
			tipResouse = R.string.videocardinfo_400;
			break;
		case 401:
			tipResouse = R.string.videocardinfo_401;
			break;
		case 403:
			tipResouse = R.string.videocardinfo_403;
			break;
		case 404:
			tipResouse = R.string.videocardinfo_404;
			break;
		default:
			tipResouse = R.string.videocardinfo_fail;
			break;
		}
		return tipResouse;
	}

	/**
	 * Covers 200, 400, 401, 403 and 404; 402 and any status above 404 return bank_bind_fail.
	 */
	public static int BindBankAccount(int status) {
		int tipResouse = 0;
		switch (status) {
		case 200:
			tipResouse = R.string.bank_bind_success;
			break;
		case 400:
			tipResouse = R.string.bank_bind_400;
			break;
		case 401:
			tipResouse = R.string.bank_bind_401;
			break;
		case 403:
			tipResouse = R.string.bank_bind_403;
			break;
		case 404:
			tipResouse = R.string.bank_bind_500;
			break;
		default:
			tipResouse = R.string.bank_bind_fail;
			break;
		}
		return tipResouse;
	}

	/**
	 * Shares the case set of BindBankAccount, 200, 400, 401, 403 and 404, using renew strings and
	 * renew_fail otherwise.
	 */
	public static int Renew(int status) {
		int tipResouse = 0;
		switch (status) {
		case 200:
			tipResouse = R.string.renew_success;
			break;
		case 400:
			tipResouse = R.string.renew_400;
			break;
		case 401:
			tipResouse = R.string.renew_401;
			break;
		case 403:
			tipResouse = R.string.renew_403;
			break;
		case 404:
			tipResouse = R.string.renew_500;
			break;
		default:
			tipResouse = R.string.renew_fail;
			break;
		}
		return tipResouse;
	}

	/**
	 * Same case set as Renew, with cancel_renew strings and cancel_renew_fail as the fallback.
	 */
	public static int CancelRenew(int status) {
		int tipResouse = 0;
		switch (status) {
		case 200:
			tipResouse = R.string.cancel_renew_success;
			break;
		case 400:
			tipResouse = R.string.cancel_renew_400;
			break;
		case 401:
			tipResouse = R.string.cancel_renew_401;
			break;
		case 403:
			tipResouse = R.string.cancel_renew_403;
			break;
		case 404:
			tipResouse = R.string.cancel_renew_500;
			break;
		default:
			tipResouse = R.string.cancel_renew_fail;
			break;
		}
		return tipResouse;
	}

	/**
	 * Its switch matches CancelRenew case for case and returns the same ids, so the two give
	 * identical results for any status; changing one does not change the other.
	 */
	public static int GetPaypalBuyUrl(int status) {
		int tipResouse = 0;
		switch (status) {
		case 200:
			tipResouse = R.string.cancel_renew_success;
			break;
		case 400:
			tipResouse = R.string.cancel_renew_400;
			break;
		case 401:
			tipResouse = R.string.cancel_renew_401;
			break;
		case 403:
			tipResouse = R.string.cancel_renew_403;
			break;
		case 404:
			tipResouse = R.string.cancel_renew_500;
			break;
		default:
			tipResouse = R.string.cancel_renew_fail;
			break;
		}
		return tipResouse;
	}

	/**
	 * Has no 200 case, so a success status falls through to wxpay_fail like any unlisted code;
	 * only 400, 401, 403, 405, 409 and 410 get specific strings.
	 */
	public static int WxPayError(int status) {
		int tipResouse = 0;
		switch (status) {
		case 400:
			tipResouse = R.string.wxpay_400;
			break;
		case 401:
			tipResouse = R.string.wxpay_401;
			break;
		case 403:
			tipResouse = R.string.wxpay_403;
			break;
		case 405:
			tipResouse = R.string.wxpay_405;
			break;
		case 409:
			tipResouse = R.string.wxpay_409;
			break;
		case 410:
			tipResouse = R.string.wxpay_410;
			break;
		default:
			tipResouse = R.string.wxpay_fail;
			break;
		}
		return tipResouse;
	}
	

}
