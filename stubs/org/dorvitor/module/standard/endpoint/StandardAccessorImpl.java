/* Stand-in for the host kernel's API: the base of an endpoint, created once by the kernel and called for each request. */
package org.dorvitor.module.standard.endpoint;

import org.dorvitor.layer0.boot.Kernel;
import org.dorvitor.layer0.nkf.INKFRequestContext;

public abstract class StandardAccessorImpl
{
	private Kernel kernel;

	protected void declareThreadSafe()
	{
	}

	public Kernel getKernel()
	{
		return kernel;
	}

	public void setKernel(Kernel kernel)
	{
		this.kernel = kernel;
	}

	public abstract void onSource(INKFRequestContext context) throws Exception;
}
