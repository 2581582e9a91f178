// Stand-in for the management node: marks a message handler; the bus turns what it throws into an error reply.
package org.fenlario.core.cloudbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MessageSafe {
}
