// Stand-in for the management node: the share flow under its core name, the same as the header one.
package org.fenlario.core.workflow;

public abstract class ShareFlow extends org.fenlario.header.core.workflow.ShareFlow {
}
