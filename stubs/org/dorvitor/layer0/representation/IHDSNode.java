/* Stand-in for the host kernel's API: a node of a hierarchical data structure (HDS). A name that starts with @ is an
 * attribute; the look-ups take XPath, and an absolute path starts at the tree's root. */
package org.dorvitor.layer0.representation;

public interface IHDSNode
{
	Object getFirstValue(String xpath);

	IHDSNode getFirstNode(String xpath);

	IHDSNodeList getNodes(String xpath);

	IHDSNode[] getChildren();

	String getName();

	Object getValue();

	IHDSNode getParent();
}
