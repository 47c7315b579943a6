/* Stand-in for the host kernel's API: the nodes an HDS look-up found. */
package org.dorvitor.layer0.representation;

public interface IHDSNodeList extends Iterable<IHDSNode>
{
	int size();

	IHDSNode get(int index);
}
