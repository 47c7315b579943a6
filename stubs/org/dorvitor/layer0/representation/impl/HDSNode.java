/* Stand-in for the host kernel's HDS: a node over a DOM node, looked up with the JDK's XPath. The
 * tree's root is the document element, which has no name. */
package org.dorvitor.layer0.representation.impl;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.dorvitor.layer0.representation.IHDSNode;
import org.dorvitor.layer0.representation.IHDSNodeList;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Wraps one DOM node and answers queries with the JDK's XPath: getNodes wraps each match in a new
 * HDSNode, and the first-node and first-value helpers build on it. A leading single slash is
 * evaluated from the document element rather than the document, so "/a" matches the root element's
 * children named a. Children list attributes first, then child elements, and equality compares the
 * wrapped node by identity.
 */
public class HDSNode implements IHDSNode
{
	final Node node;

	public HDSNode(Node node)
	{
		this.node = node;
	}

	public static Document parse(String xml) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	public IHDSNodeList getNodes(String xpath)
	{
		Node context = node;
		if (xpath.startsWith("/") && !xpath.startsWith("//"))
		{
			context = node.getOwnerDocument().getDocumentElement();
			xpath = xpath.substring(1);
		}
		try
		{
			NodeList found = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, context, XPathConstants.NODESET);
			HDSNodeList list = new HDSNodeList();
			for (int i = 0; i < found.getLength(); i++)
			{
				list.add(new HDSNode(found.item(i)));
			}
			return list;
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(xpath, e);
		}
	}

	public IHDSNode getFirstNode(String xpath)
	{
		IHDSNodeList list = getNodes(xpath);
		return list.size() == 0 ? null : list.get(0);
	}

	public Object getFirstValue(String xpath)
	{
		IHDSNode first = getFirstNode(xpath);
		return first == null ? null : first.getValue();
	}

	public IHDSNode[] getChildren()
	{
		List<IHDSNode> children = new ArrayList<>();
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; node instanceof Element && i < attributes.getLength(); i++)
		{
			children.add(new HDSNode(attributes.item(i)));
		}
		for (Node child = node.getFirstChild(); node instanceof Element && child != null; child = child.getNextSibling())
		{
			if (child instanceof Element)
			{
				children.add(new HDSNode(child));
			}
		}
		return children.toArray(new IHDSNode[0]);
	}

	public String getName()
	{
		if (node instanceof Attr)
		{
			return "@" + node.getNodeName();
		}
		return getParent() == null ? null : node.getNodeName();
	}

	/** An attribute's value, or an element's own text; null when that is blank. */
	public Object getValue()
	{
		if (node instanceof Attr)
		{
			return node.getNodeValue();
		}
		StringBuilder text = new StringBuilder();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				text.append(child.getNodeValue());
			}
		}
		return text.toString().isBlank() ? null : text.toString();
	}

	public IHDSNode getParent()
	{
		Node parent = node instanceof Attr ? ((Attr) node).getOwnerElement() : node.getParentNode();
		return parent instanceof Element ? new HDSNode(parent) : null;
	}

	public boolean equals(Object other)
	{
		return other instanceof HDSNode && ((HDSNode) other).node == node;
	}

	public int hashCode()
	{
		return node.hashCode();
	}

	/** The XML of the node's children. */
	public String toString()
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			{
				transformer.transform(new DOMSource(child), new StreamResult(out));
			}
			return out.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static class HDSNodeList extends ArrayList<IHDSNode> implements IHDSNodeList
	{
	}
}
