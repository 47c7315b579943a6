/* Stand-in for the host kernel: a response, its representation and headers. */
package org.dorvitor.layer0.boot;

import java.util.LinkedHashMap;
import java.util.Map;

import org.dorvitor.layer0.nkf.INKFResponse;

public class Response implements INKFResponse
{
	final Object representation;
	final Map<String, Object> headers = new LinkedHashMap<>();

	Response(Object representation)
	{
		this.representation = representation;
	}

	public void setHeader(String name, Object value)
	{
		headers.put(name, value);
	}
}
