/*
 * Pulls resultStatus and memo out of an Alipay result string split on semicolons; a null string
 * leaves both null.
 */
package com.common.base.pay;

/**
 * Reads the Alipay result string, e.g. resultStatus={9000};memo={...};result={...}.
 */
public class PayResult {
	private String resultStatus;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={")) {
				// resultStatus={9000} gives 9000, the text between the opening brace and the last
				// closing brace.
				resultStatus = part.substring("resultStatus={".length(), part.lastIndexOf("}"));
			} else if (part.startsWith("memo={")) {
				memo = part.substring("memo={".length(), part.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
