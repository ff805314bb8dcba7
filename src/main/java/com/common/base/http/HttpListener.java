/*
 * Receives a parsed response of type T with the raw reply text.
 */
package com.common.base.http;

public interface HttpListener<T> {
	void parserSuccess(T response, String result);
}
