/* Stand-in for the host kernel's endpoint types: named only, nothing here is one. */
package org.dorvitor.module.standard.endpoint;

public class TransparentOverlayImpl
{
}
