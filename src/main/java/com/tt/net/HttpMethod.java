/*
 * HTTP verbs used for requests. Money uses only POST.
 */
package com.tt.net;

public enum HttpMethod {
	POST,GET
}
