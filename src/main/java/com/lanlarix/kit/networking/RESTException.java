/*
 * Checked exception that carries an HTTP status code, an optional detail string and, when built
 * from an OkHttp request, that request's URL; getMessage appends the status and URL to the base
 * message.
 */
package com.lanlarix.kit.networking;

import okhttp3.Request;

public class RESTException extends Exception
{
	private String		requestInfo;
	private String		detail;
	public Integer		statusCode;
	
	/**
	 * Leaves statusCode null, so getMessage prints "HTTP status code: null".
	 */
	public RESTException(String detail) { super(detail); }
	
	public RESTException(Integer statusCode, String message) { super(message); this.statusCode = statusCode; }
	
	public RESTException(Integer statusCode, String message, String detail) { super(message); this.statusCode = statusCode; this.detail = detail; }
	
	public RESTException(Integer statusCode, String detail, Request request) {
		super(detail);
		
		this.statusCode = statusCode;
		this.detail = detail;
		
		// With a null request, requestInfo stays null and getMessage omits the URL part.
		if (request != null) this.requestInfo = request.url().toString();
	}
	
	@Override
	public String getMessage() {
		// For message "Timeout", code 504 and a request, this yields "Timeout, HTTP status code:
		// 504, requestInfo: '<url>'".
		return super.getMessage() + ", HTTP status code: " + this.statusCode + (this.requestInfo != null ? ", requestInfo: '" + this.requestInfo + "'" : "");
	}
	
	public final Integer getStatusCode() { return this.statusCode; }
	
	public final String getDetail() { return this.detail; }
}
