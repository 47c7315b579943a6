/* Stand-in for the host kernel: a module's one public space, over the module's directory. */
package org.dorvitor.module.standard;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.dorvitor.layer0.boot.IModule;
import org.dorvitor.layer0.urii.SimpleIdentifierImpl;
import org.dorvitor.urii.ISpaceWithIdentity;
import org.dorvitor.urii.impl.Version;

public class StandardSpace implements ISpaceWithIdentity
{
	public final File dir;
	/** The class names of the endpoints that module.xml registers. */
	public final List<String> endpoints = new ArrayList<>();
	private final SimpleIdentifierImpl identifier;
	private final Version version;
	private final IModule module = new IModule()
	{
		public ISpaceWithIdentity[] getPublicSpaces()
		{
			return new ISpaceWithIdentity[] { StandardSpace.this };
		}

		public URI getSource()
		{
			return dir.toURI();
		}
	};

	public StandardSpace(File dir, SimpleIdentifierImpl identifier, Version version)
	{
		this.dir = dir;
		this.identifier = identifier;
		this.version = version;
	}

	public IModule getOwningModule()
	{
		return module;
	}

	public SimpleIdentifierImpl getIdentifier()
	{
		return identifier;
	}

	public Version getVersion()
	{
		return version;
	}
}
