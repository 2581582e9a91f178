// Stand-in for the management node: the kinds of tags.
package org.fenlario.header.tag;

public enum TagType {
    System,
    User
}
