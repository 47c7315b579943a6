/* Stand-in for the host kernel's API: a space with its identifier and version. */
package org.dorvitor.urii;

import org.dorvitor.layer0.urii.SimpleIdentifierImpl;
import org.dorvitor.urii.impl.Version;

public interface ISpaceWithIdentity extends ISpace
{
	SimpleIdentifierImpl getIdentifier();

	Version getVersion();
}
