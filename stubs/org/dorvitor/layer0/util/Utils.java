/* Stand-in for the host kernel's utilities. */
package org.dorvitor.layer0.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Returns the throwable's printed stack trace, causes included, as one string.
 */
public class Utils
{
	public static String throwableToString(Throwable throwable)
	{
		StringWriter out = new StringWriter();
		throwable.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
}
