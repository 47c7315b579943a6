/* Stand-in for the host kernel's module list: the deployed modules and their elements, by hash (module/space/element). */
package org.dorvitor.ext.system.representation;

import org.dorvitor.urii.IMetaRepresentation;

public interface IRepDeployedModules
{
	/** The hash of the element with this id, or null. */
	String hashForSpaceElement(String elementId);

	IMetaRepresentation metadataForHash(String hash);

	Object componentForHash(String hash);

	String hashForComponent(Object component);
}
