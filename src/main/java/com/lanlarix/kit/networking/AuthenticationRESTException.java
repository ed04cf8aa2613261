/*
 * RESTException subtype callers can catch separately for authentication failures; both
 * constructors pass their arguments straight to the parent.
 */
package com.lanlarix.kit.networking;

import okhttp3.Request;

public class AuthenticationRESTException extends RESTException
{
	public AuthenticationRESTException(Integer statusCode, String detail) { super(statusCode, detail); }
	
	public AuthenticationRESTException(Integer statusCode, String detail, Request request) { super(statusCode, detail, request); }
}
