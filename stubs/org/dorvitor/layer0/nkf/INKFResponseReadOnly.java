/* Stand-in for the host kernel's API: the response of an issued request. */
package org.dorvitor.layer0.nkf;

public interface INKFResponseReadOnly
{
}
