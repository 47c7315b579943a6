/* Stand-in for the host kernel's API: a space's version. */
package org.dorvitor.urii.impl;

public class Version
{
	private final String version;

	public Version(String version)
	{
		this.version = version;
	}

	public String toString()
	{
		return version;
	}
}
