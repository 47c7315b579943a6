/* Stand-in for the host kernel's API: builds an HDS tree at a cursor, over a DOM document. */
package org.dorvitor.layer0.representation.impl;

import javax.xml.parsers.DocumentBuilderFactory;

import org.dorvitor.layer0.representation.IHDSNode;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class HDSBuilder
{
	private final Document document;
	private Element cursor;

	public HDSBuilder()
	{
		try
		{
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
		cursor = (Element) document.appendChild(document.createElement("hds"));
	}

	public void pushNode(String name)
	{
		pushNode(name, null);
	}

	public void pushNode(String name, Object value)
	{
		Element element = document.createElement(name);
		if (value != null)
		{
			element.setTextContent(value.toString());
		}
		cursor = (Element) cursor.appendChild(element);
	}

	/** A name that starts with @ adds an attribute. */
	public void addNode(String name, Object value)
	{
		if (name.startsWith("@"))
		{
			cursor.setAttribute(name.substring(1), String.valueOf(value));
		}
		else
		{
			pushNode(name, value);
			popNode();
		}
	}

	public void popNode()
	{
		cursor = (Element) cursor.getParentNode();
	}

	/** Copies the node's attributes and children, with all below them, under the cursor. */
	public void importChildren(IHDSNode node)
	{
		Node from = ((HDSNode) node).node;
		NamedNodeMap attributes = from.getAttributes();
		for (int i = 0; attributes != null && i < attributes.getLength(); i++)
		{
			cursor.setAttributeNode((Attr) document.importNode(attributes.item(i), true));
		}
		for (Node child = from.getFirstChild(); child != null; child = child.getNextSibling())
		{
			cursor.appendChild(document.importNode(child, true));
		}
	}

	public IHDSNode getRoot()
	{
		return new HDSNode(document.getDocumentElement());
	}

	public void setCursor(IHDSNode node)
	{
		cursor = (Element) ((HDSNode) node).node;
	}

	public void setValue(Object value)
	{
		cursor.setTextContent(String.valueOf(value));
	}
}
