/* Stand-in for the host kernel's utilities: DOM and XML text. */
package org.dorvitor.layer0.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLUtils
{
	public static String getText(Element element)
	{
		return element.getTextContent();
	}

	public static Element getChildElementNamed(Element parent, String name)
	{
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element && child.getNodeName().equals(name))
			{
				return (Element) child;
			}
		}
		return null;
	}

	/** The text with the characters that XML markup reserves escaped. */
	public static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
