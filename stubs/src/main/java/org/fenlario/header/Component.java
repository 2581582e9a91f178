// Stand-in for the management node: a part that the node starts once its beans exist.
package org.fenlario.header;

public interface Component {
    boolean start();

    boolean stop();
}
