package app.annotations;

import j8.g0_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Java accepts this on type uses and type parameters only.
 */
@g0_2({ArrayTypeQualifier.class, ThrowsQualifier.class})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface ObjectTypeQualifier {}
