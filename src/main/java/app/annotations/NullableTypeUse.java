package app.annotations;

import j8.g0_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Without a Retention annotation, Java keeps this in class files, not reflection.
 */
@g0_2(EmptyQualifier.class)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface NullableTypeUse {}
