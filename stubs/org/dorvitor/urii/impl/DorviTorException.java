/* Stand-in for the host kernel's API: a failure an endpoint raises. */
package org.dorvitor.urii.impl;

public class DorviTorException extends Exception
{
	public DorviTorException(String message)
	{
		super(message);
	}
}
