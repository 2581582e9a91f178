// Stand-in for the management node: the aspect that sets a callback's thread context before it runs.
package org.fenlario.core.aspect;

public class SetThreadContextAspect {
    private static final SetThreadContextAspect instance = new SetThreadContextAspect();

    public static SetThreadContextAspect aspectOf() {
        return instance;
    }

    // the stand-in keeps no thread context, so there is nothing to set
    public void ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(Object target) {
    }

    public void ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(Object target) {
    }

    public void ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(Object target) {
    }

    public void ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$15$826dd2c0(Object target) {
    }

    public void ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$16$1b1fd922(Object target) {
    }
}
