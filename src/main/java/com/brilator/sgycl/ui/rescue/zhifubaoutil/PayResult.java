package com.brilator.sgycl.ui.rescue.zhifubaoutil;

import android.text.TextUtils;

/**
 * The result string of the Alipay SDK's PayTask.pay, e.g. resultStatus={9000};memo={};result={...},
 * split into its fields.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// resultStatus is tested first because it also starts with "result". The memo field is
		// ignored.
		for (String field : rawResult.split(";")) {
			if (field.startsWith("resultStatus")) {
				resultStatus = value(field);
			} else if (field.startsWith("result")) {
				result = value(field);
			}
		}
	}

	/** The text between the first "={" and the last "}". */
	private static String value(String field) {
		// For "resultStatus={9000}", start is 14 and end is 18, giving "9000". Without "={", start
		// is 1 and the value is empty.
		int start = field.indexOf("={") + 2;
		int end = field.lastIndexOf("}");
		return start < 2 || end < start ? "" : field.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
