/*
 * Uses regular expressions to validate account-style strings: emails, 11-digit mobile numbers that
 * start with 1 followed by a digit from 2 to 9, passwords of 6 to 20 characters, and 15- or
 * 18-digit identity numbers with a checksum. The phone and email checks also decide how dimAccount
 * masks an account for display. copyString puts text on the system clipboard.
 */
package com.beltador.gamelib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	public static boolean isEmail(String email) {
		if (TextUtils.isEmpty(email))
			return false;
		String regEx = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
		Pattern p;
		Matcher m;
		p = Pattern.compile(regEx);
		m = p.matcher(email);
		if (m.matches())
			return true;
		else
			return false;
	}

	public static boolean isChinaPhoneLegal(String str) {
		if (TextUtils.isEmpty(str))
			return false;
		String regExp = "^1[23456789]\\d{9}$";
		return Pattern.matches(regExp, str);
	}
	
	public static boolean isPasswordLegal(String str) {
		if (TextUtils.isEmpty(str))
			return false;
		// Only digits, letters and the listed symbols are allowed, at a length of 6 to 20, so a
		// space or any other character makes it fail.
		String regExp = "^[0-9a-zA-Z!@#$%^&*,.()/;:?_+=-]{6,20}$";
		return Pattern.matches(regExp, str);
	}

	public static boolean isIDNumber(String IDNumber) {
		if (IDNumber == null || "".equals(IDNumber)) {
			return false;
		}
		// 定义判别用户身份证号的正则表达式（15位或者18位，最后一位可以为X）
		String regularExpression = "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|"
				+ "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";
		// 18位身份证号码:
		// ^开头 [1-9] 第一位1-9中的一个 \\d{5} 五位数字
		// (18|19|20)\\d{2} 年份 ((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31) 月份和日期
		// \\d{3} 三位数字 [0-9Xx] 0-9的一个或X $结尾

		// 15位身份证号码:
		// ^开头 [1-9] 第一位1-9中的一个 \\d{5} 五位数字
		// \\d{2} 年份 ((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31) 月份和日期
		// \\d{3} 三位数字 $结尾

		boolean matches = IDNumber.matches(regularExpression);
		// 判断第18位校验值
		if (matches) {
			// Only 18-digit numbers get the check-digit test; a 15-digit match returns the regex
			// result directly.
			if (IDNumber.length() == 18) {
				try {
					char[] charArray = IDNumber.toCharArray();
					// 前十七位加权因子
					int[] idCardWi = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10,
							5, 8, 4, 2 };
					// 这是除以11后，可能产生的11位余数对应的验证码
					String[] idCardY = { "1", "0", "X", "9", "8", "7", "6",
							"5", "4", "3", "2" };
					int sum = 0;
					// The first 17 digits are weighted and summed, and the sum modulo 11 indexes
					// idCardY. That character must equal the 18th character, compared
					// case-insensitively so x and X both pass.
					for (int i = 0; i < idCardWi.length; i++) {
						int current = Integer
								.parseInt(String.valueOf(charArray[i]));
						int count = current * idCardWi[i];
						sum += count;
					}
					char idCardLast = charArray[17];
					int idCardMod = sum % 11;
					if (idCardY[idCardMod].toUpperCase().equals(
							String.valueOf(idCardLast).toUpperCase())) {
						return true;
					} else {
						return false;
					}

				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

			}
		}
		return matches;

	}

	public static String dimAccount(String account) {
        return dimAccount(account, true);
    }

	public static String dimAccount(String account, boolean containDomain) {
        if (TextUtils.isEmpty(account)) {
            return "****";
        }
        // Phone numbers keep their first three and last four digits, so 13812345678 becomes
        // 138****5678.
        if (isChinaPhoneLegal(account)) {
            return account.substring(0, 3) + "****" + account.substring(7);
        }
        if (isEmail(account)) {
            int index = account.indexOf("@");
            String prefix = account.substring(0, index);
            if (prefix.length() < 4) {
                return containDomain ? account : prefix;
            }
            if (prefix.length() == 4) {
                prefix = prefix.substring(0, 3) + "****";
                return containDomain ? (prefix + account.substring(index)) : prefix;
            }
            prefix = prefix.substring(0, 3) + "****" + prefix.substring(prefix.length() - 1);
            return containDomain ? (prefix + account.substring(index)) : prefix;
        }
        // Accounts starting with G_ keep their first five characters and their last one; any other
        // account that matches no rule is fully masked as ****.
        if(account.startsWith("G_")) {
            return account.substring(0, 5) + "****" + account.substring(account.length()-1);
        }
        return "****";
    }

    public static void copyString(Context context, String msg) {
        ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", msg));
    }
}
