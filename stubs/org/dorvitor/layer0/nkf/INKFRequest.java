/* Stand-in for the host kernel's API: a request that an endpoint builds and issues. */
package org.dorvitor.layer0.nkf;

import org.dorvitor.urii.ISpace;

public interface INKFRequest
{
	String getArgumentValue(String name);

	/** Passes the identifier value; sourcing arg:name sources that identifier. */
	void addArgument(String name, String value);

	/** Passes the value itself, seen by arg:name and by pbv:name in this request and those it leads to. */
	void addArgumentByValue(String name, Object value);

	void setRepresentationClass(Class<?> representationClass);

	/** Resolves res: identifiers of this request in the given space. */
	void injectRequestScope(ISpace space);
}
