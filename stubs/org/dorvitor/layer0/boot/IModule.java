/* Stand-in for the host kernel's API: a deployed module. */
package org.dorvitor.layer0.boot;

import java.net.URI;

import org.dorvitor.urii.ISpaceWithIdentity;

public interface IModule
{
	ISpaceWithIdentity[] getPublicSpaces();

	/** The module's directory, a file: URI ending in a slash. */
	URI getSource();
}
