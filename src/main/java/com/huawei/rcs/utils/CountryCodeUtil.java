/*
 * Maps ISO country codes to international dialing prefixes and rewrites phone numbers into
 * international form. getCountryCodeByISOName reads the SIM's ISO country code through a
 * TelephonyManager cached on first use, looks it up in the static table, and returns "" when
 * nothing matches. addCountryCodeToNumber depends on the DM parameter "./3GPP_IMS/RCS/IntUrlFmt"
 * and on the logged-in user's countryCode from SciCfg. It changes the number only when that
 * parameter is "0".
 */
package com.huawei.rcs.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLoginUserInfo;

import java.util.HashMap;

public class CountryCodeUtil {
	/**
	 * Taken from the Context passed on the first call and kept for every later call, whatever
	 * Context those pass.
	 */
	private static TelephonyManager telephonyManager = null;
	/**
	 * Keys are uppercase two-letter ISO codes, and values are prefixes with a leading "+". The map
	 * is filled once by the static block when the class loads and is only read afterwards.
	 */
	private static HashMap<String, String> countryCodeMap = new HashMap<String, String>();
	static {
		// Some prefixes belong to more than one key; "CA" and "US" both give "+1", so the table
		// cannot be turned into a prefix-to-country map.
		countryCodeMap.put("CN", "+86");
		countryCodeMap.put("AO", "+244");
		countryCodeMap.put("AF", "+93");
		countryCodeMap.put("AL", "+355");
		countryCodeMap.put("DZ", "+213");
		countryCodeMap.put("AD", "+376");
		countryCodeMap.put("AI", "+1264");
		countryCodeMap.put("AG", "+1268");
		countryCodeMap.put("AR", "+54");
		countryCodeMap.put("AM", "+374");
		countryCodeMap.put("AU", "+61");
		countryCodeMap.put("AT", "+43");
		countryCodeMap.put("AZ", "+994");
		countryCodeMap.put("BS", "+1242");
		countryCodeMap.put("BH", "+973");
		countryCodeMap.put("BD", "+880");
		countryCodeMap.put("BB", "+1246");
		countryCodeMap.put("BY", "+375");
		countryCodeMap.put("BE", "+32");
		countryCodeMap.put("BZ", "+501");
		countryCodeMap.put("BJ", "+229");
		countryCodeMap.put("BM", "+1441");
		countryCodeMap.put("BO", "+591");
		countryCodeMap.put("BW", "+267");
		countryCodeMap.put("BR", "+55");
		countryCodeMap.put("BN", "+673");
		countryCodeMap.put("BG", "+359");
		countryCodeMap.put("BF", "+226");
		countryCodeMap.put("MM", "+95");
		countryCodeMap.put("BI", "+257");
		countryCodeMap.put("CM", "+237");
		countryCodeMap.put("CA", "+1");
		countryCodeMap.put("CF", "+236");
		countryCodeMap.put("TD", "+235");
		countryCodeMap.put("CL", "+56");
		countryCodeMap.put("CO", "+57");
		countryCodeMap.put("CG", "+242");
		countryCodeMap.put("CK", "+682");
		countryCodeMap.put("CR", "+506");
		countryCodeMap.put("CU", "+53");
		countryCodeMap.put("CY", "+357");
		countryCodeMap.put("CZ", "+420");
		countryCodeMap.put("DK", "+45");
		countryCodeMap.put("DJ", "+253");
		countryCodeMap.put("DO", "+1890");
		countryCodeMap.put("EC", "+593");
		countryCodeMap.put("EG", "+20");
		countryCodeMap.put("SV", "+503");
		countryCodeMap.put("EE", "+372");
		countryCodeMap.put("ET", "+251");
		countryCodeMap.put("FJ", "+679");
		countryCodeMap.put("FI", "+358");
		countryCodeMap.put("FR", "+33");
		countryCodeMap.put("GF", "+594");
		countryCodeMap.put("GA", "+241");
		countryCodeMap.put("GM", "+220");
		countryCodeMap.put("GE", "+995");
		countryCodeMap.put("DE", "+49");
		countryCodeMap.put("GH", "+233");
		countryCodeMap.put("GI", "+350");
		countryCodeMap.put("GR", "+30");
		countryCodeMap.put("GD", "+1473");
		countryCodeMap.put("GU", "+1671");
		countryCodeMap.put("GT", "+502");
		countryCodeMap.put("GN", "+224");
		countryCodeMap.put("GY", "+592");
		countryCodeMap.put("HT", "+509");
		countryCodeMap.put("HN", "+504");
		countryCodeMap.put("HK", "+852");
		countryCodeMap.put("HU", "+36");
		countryCodeMap.put("IS", "+354");
		countryCodeMap.put("IN", "+91");
		countryCodeMap.put("ID", "+62");
		countryCodeMap.put("IR", "+98");
		countryCodeMap.put("IQ", "+964");
		countryCodeMap.put("IE", "+353");
		countryCodeMap.put("IL", "+972");
		countryCodeMap.put("IT", "+39");
		countryCodeMap.put("JM", "+1876");
		countryCodeMap.put("JP", "+81");
		countryCodeMap.put("JO", "+962");
		countryCodeMap.put("KH", "+855");
		countryCodeMap.put("KZ", "+327");
		countryCodeMap.put("KE", "+254");
		countryCodeMap.put("KR", "+82");
		countryCodeMap.put("KW", "+965");
		countryCodeMap.put("KG", "+331");
		countryCodeMap.put("LA", "+856");
		countryCodeMap.put("LV", "+371");
		countryCodeMap.put("LB", "+961");
		countryCodeMap.put("LS", "+266");
		countryCodeMap.put("LR", "+231");
		countryCodeMap.put("LY", "+218");
		countryCodeMap.put("LI", "+423");
		countryCodeMap.put("LT", "+370");
		countryCodeMap.put("LU", "+352");
		countryCodeMap.put("MO", "+853");
		countryCodeMap.put("MG", "+261");
		countryCodeMap.put("MW", "+265");
		countryCodeMap.put("MY", "+60");
		countryCodeMap.put("MV", "+960");
		countryCodeMap.put("ML", "+223");
		countryCodeMap.put("MT", "+356");
		countryCodeMap.put("MU", "+230");
		countryCodeMap.put("MX", "+52");
		countryCodeMap.put("MD", "+373");
		countryCodeMap.put("MC", "+377");
		countryCodeMap.put("MN", "+976");
		countryCodeMap.put("MS", "+1664");
		countryCodeMap.put("MA", "+212");
		countryCodeMap.put("MZ", "+258");
		countryCodeMap.put("NA", "+264");
		countryCodeMap.put("NR", "+674");
		countryCodeMap.put("NP", "+977");
		countryCodeMap.put("NL", "+31");
		countryCodeMap.put("NZ", "+64");
		countryCodeMap.put("NI", "+505");
		countryCodeMap.put("NE", "+227");
		countryCodeMap.put("NG", "+234");
		countryCodeMap.put("KP", "+850");
		countryCodeMap.put("NO", "+47");
		countryCodeMap.put("OM", "+968");
		countryCodeMap.put("PK", "+92");
		countryCodeMap.put("PA", "+507");
		countryCodeMap.put("PG", "+675");
		countryCodeMap.put("PY", "+595");
		countryCodeMap.put("PE", "+51");
		countryCodeMap.put("PH", "+63");
		countryCodeMap.put("PL", "+48");
		countryCodeMap.put("PF", "+689");
		countryCodeMap.put("PT", "+351");
		countryCodeMap.put("PR", "+1787");
		countryCodeMap.put("QA", "+974");
		countryCodeMap.put("RO", "+40");
		countryCodeMap.put("RU", "+7");
		countryCodeMap.put("LC", "+1758");
		countryCodeMap.put("VC", "+1784");
		countryCodeMap.put("SM", "+378");
		countryCodeMap.put("ST", "+239");
		countryCodeMap.put("SA", "+966");
		countryCodeMap.put("SN", "+221");
		countryCodeMap.put("SC", "+248");
		countryCodeMap.put("SL", "+232");
		countryCodeMap.put("SG", "+65");
		countryCodeMap.put("SK", "+421");
		countryCodeMap.put("SI", "+386");
		countryCodeMap.put("SB", "+677");
		countryCodeMap.put("SO", "+252");
		countryCodeMap.put("ZA", "+27");
		countryCodeMap.put("ES", "+34");
		countryCodeMap.put("LK", "+94");
		// "LC" was already put above with the same value, so this put overwrites it and leaves the
		// table unchanged.
		countryCodeMap.put("LC", "+1758");
		countryCodeMap.put("SD", "+249");
		countryCodeMap.put("SR", "+597");
		countryCodeMap.put("SZ", "+268");
		countryCodeMap.put("SE", "+46");
		countryCodeMap.put("CH", "+41");
		countryCodeMap.put("SY", "+963");
		countryCodeMap.put("TW", "+886");
		countryCodeMap.put("TJ", "+992");
		countryCodeMap.put("TZ", "+255");
		countryCodeMap.put("TH", "+66");
		countryCodeMap.put("TG", "+228");
		countryCodeMap.put("TO", "+676");
		countryCodeMap.put("TN", "+216");
		countryCodeMap.put("TR", "+90");
		countryCodeMap.put("TM", "+993");
		countryCodeMap.put("UG", "+256");
		countryCodeMap.put("UA", "+380");
		countryCodeMap.put("AE", "+971");
		countryCodeMap.put("GB", "+44");
		countryCodeMap.put("US", "+1");
		countryCodeMap.put("UY", "+598");
		countryCodeMap.put("VE", "+58");
		countryCodeMap.put("VN", "+84");
		countryCodeMap.put("YE", "+967");
		countryCodeMap.put("YU", "+381");
		countryCodeMap.put("ZW", "+263");
		countryCodeMap.put("ZR", "+243");
		countryCodeMap.put("ZM", "+260");
	}

	/**
	 * 根据SIM卡获取ISO国家码，再根据国家码获取国家或地区编码
	 * @param context 上下文
	 * @return 返回国家或地区编码
	 */
	public static String getCountryCodeByISOName(Context context) {
		// Only the first call's context is used to obtain the manager.
		if (null == telephonyManager) {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		// The SIM ISO code is empty when the SIM state does not provide one; that finds no key and
		// ends as "".
		String simCountryIso = telephonyManager.getSimCountryIso();
		// The ISO code is uppercased to match the keys, so "cn" becomes "CN" and yields "+86".
		String code = countryCodeMap.get(simCountryIso.toUpperCase());
		LogApi.d("CountryCodeUtil", "simCountryIso = " + simCountryIso + " code = " + code);
		// An unknown code gives null from the map, which becomes "", so callers never receive
		// null.
		return (TextUtils.isEmpty(code)) ? "" : code;
	}

	/**
	 * 添加国家码到号码
	 */
	public static String addCountryCodeToNumber(String number) {
		// A null number comes back as "" without reading any configuration.
		if (null == number) {
			number = "";
		} else {
			// Only the value "0" enables the rewriting below; any other value, including null,
			// returns the number as given.
			String value = SciCfg.getDmParam("./3GPP_IMS/RCS/IntUrlFmt");
			if ("0".equals(value) == true) {
				SciLoginUserInfo sciLoginUserInfo = SciCfg.getCurUserInfo();
				// Three branches leave the number unchanged: no logged-in user info, a number that
				// already starts with "+", or a countryCode that is empty or the literal text
				// "null".
				if (null == sciLoginUserInfo) {

				} else if (number.startsWith("+") == true) {
					// skip add country code
				} else if (TextUtils.equals(sciLoginUserInfo.countryCode, "null")||TextUtils.isEmpty(sciLoginUserInfo.countryCode)) {
				} else {
					// Checked before the single-"0" case because "00..." also starts with "0";
					// "0044123" becomes "+44123" without using countryCode.
					if (number.startsWith("00") == true) {
						number = "+" + number.substring(2);
					} else if (number.startsWith("0") == true) {
						// A single leading zero is replaced by countryCode; with countryCode
						// "+86", "013912" becomes "+8613912".
						number = sciLoginUserInfo.countryCode + number.substring(1, number.length());
					} else {
						// Any other number gets countryCode prepended; "13912" becomes "+8613912"
						// when countryCode is "+86".
						number = sciLoginUserInfo.countryCode + number;
					}
				}
			}
		}
		return number;
	}
}
