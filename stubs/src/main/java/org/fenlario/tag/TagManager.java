// Stand-in for the management node: the tag service bean (the module only autowires it).
package org.fenlario.tag;

public class TagManager {
}
