// Stand-in for the Facebook SDK (the Graph): the request's method.
package com.facebook;

public enum HttpMethod
{
	/**
	 * DELETE, which the Facebook SDK also has, is absent here.
	 */
	GET, POST
}
