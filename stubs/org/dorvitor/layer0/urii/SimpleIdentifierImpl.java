/* Stand-in for the host kernel's API: a space's identifier. */
package org.dorvitor.layer0.urii;

public class SimpleIdentifierImpl
{
	private final String identifier;

	public SimpleIdentifierImpl(String identifier)
	{
		this.identifier = identifier;
	}

	public String toString()
	{
		return identifier;
	}
}
