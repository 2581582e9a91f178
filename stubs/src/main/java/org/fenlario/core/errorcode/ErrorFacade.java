// Stand-in for the management node: the error facade; the module only has it injected.
package org.fenlario.core.errorcode;

public class ErrorFacade {
}
