// Stand-in for the management node: the aspect that passes mask words on to a task when it is made.
package org.fenlario.header;

public class PassMaskWordsAspect {
    private static final PassMaskWordsAspect instance = new PassMaskWordsAspect();

    public static PassMaskWordsAspect aspectOf() {
        return instance;
    }

    // the stand-in keeps no mask words, so there is nothing to pass
    public void ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(Object target) {
    }
}
