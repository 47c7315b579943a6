/* Stand-in for the host kernel: a request, with its arguments and the request that issued it. */
package org.dorvitor.layer0.boot;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dorvitor.layer0.nkf.INKFRequest;
import org.dorvitor.module.standard.StandardSpace;
import org.dorvitor.urii.ISpace;

public class Request implements INKFRequest
{
	final String identifier;
	final Request parent;
	final Map<String, String> arguments = new LinkedHashMap<>();
	final Map<String, Object> byValue = new HashMap<>();
	Class<?> representationClass;
	StandardSpace scope;

	/** An active:TYPE+name@value… identifier gives the activeType argument and the named ones. */
	Request(String identifier, Request parent)
	{
		this.identifier = identifier;
		this.parent = parent;
		if (identifier.startsWith("active:"))
		{
			String[] parts = identifier.substring("active:".length()).split("\\+");
			arguments.put("activeType", parts[0]);
			for (int i = 1; i < parts.length; i++)
			{
				int at = parts[i].indexOf('@');
				arguments.put(parts[i].substring(0, at), parts[i].substring(at + 1));
			}
		}
	}

	public String getArgumentValue(String name)
	{
		return arguments.get(name);
	}

	public void addArgument(String name, String value)
	{
		arguments.put(name, value);
	}

	public void addArgumentByValue(String name, Object value)
	{
		byValue.put(name, value);
		arguments.put(name, "pbv:" + name);
	}

	public void setRepresentationClass(Class<?> representationClass)
	{
		this.representationClass = representationClass;
	}

	public void injectRequestScope(ISpace space)
	{
		scope = (StandardSpace) space;
	}
}
