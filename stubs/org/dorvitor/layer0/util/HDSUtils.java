/* Stand-in for the host kernel's utilities: walking an HDS tree. */
package org.dorvitor.layer0.util;

import java.util.Arrays;

import org.dorvitor.layer0.representation.IHDSNode;

public class HDSUtils
{
	/** The node after this one in document order (a node, then its children), within root; null at the end. */
	public static IHDSNode inOrderTraversalNext(IHDSNode node, IHDSNode root)
	{
		IHDSNode[] children = node.getChildren();
		if (children.length > 0)
		{
			return children[0];
		}
		for (IHDSNode n = node; !n.equals(root) && n.getParent() != null; n = n.getParent())
		{
			IHDSNode[] siblings = n.getParent().getChildren();
			int i = Arrays.asList(siblings).indexOf(n);
			if (i + 1 < siblings.length)
			{
				return siblings[i + 1];
			}
		}
		return null;
	}
}
