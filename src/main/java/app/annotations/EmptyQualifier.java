package app.annotations;

import j8.g0_2;

import java.lang.annotation.Target;

/**
 * An empty Target means Java rejects this annotation on every declaration.
 */
@g0_2({})
@j8.h_2
@Target({})
public @interface EmptyQualifier {}
