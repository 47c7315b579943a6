/* Stand-in for the host kernel's API: metadata of an endpoint. */
package org.dorvitor.layer0.meta;

import org.dorvitor.urii.IMetaRepresentation;

public interface IEndpointMeta extends IMetaRepresentation
{
	/** The verbs as bits: source is 1, transrept 32. */
	int getSupportedVerbs();
}
