/* Stand-in for the host kernel's API: metadata of an endpoint prototype. */
package org.dorvitor.layer0.meta;

import org.dorvitor.urii.IMetaRepresentation;

public interface IPrototypeMeta extends IMetaRepresentation
{
	Class<?> getImplementation();
}
