// Stand-in for the management node: the aspect that records a callback's thread context when it is made.
package org.fenlario.header;

public class HasThreadContextAspect {
    private static final HasThreadContextAspect instance = new HasThreadContextAspect();

    public static HasThreadContextAspect aspectOf() {
        return instance;
    }

    // the stand-in keeps no thread context, so there is nothing to record
    public void ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(Object target) {
    }
}
