// Stand-in for the management node: marks what must be answered when the work it backs up throws.
package org.fenlario.header.core;

public interface AsyncBackup {
}
