package app.annotations;

import j8.g0_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Usable only on type uses and type parameters, never declarations.
 */
@g0_2({ObjectTypeQualifier.class, CallbackTypeQualifier.class})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface CompositeQualifier {}
