/* Stand-in for the host kernel's API: metadata of a deployed element. */
package org.dorvitor.urii;

public interface IMetaRepresentation
{
}
