/* Stand-in for the host kernel's API: a failed request. */
package org.dorvitor.layer0.nkf;

public class NKFException extends Exception
{
	public NKFException(String id, String message)
	{
		super(id + ": " + message);
	}
}
