/* Stand-in for the host kernel's API: an address space. */
package org.dorvitor.urii;

public interface ISpace
{
}
