/* Stand-in for the host kernel's API: the response an endpoint makes. */
package org.dorvitor.layer0.nkf;

public interface INKFResponse extends INKFResponseReadOnly
{
	void setHeader(String name, Object value);
}
