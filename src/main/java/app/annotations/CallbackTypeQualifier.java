package app.annotations;

import org.checkerframework.framework.qual.SubtypeOf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Qualifier of this hierarchy directly beneath its top, EmptyQualifier.
 */
@SubtypeOf(EmptyQualifier.class)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface CallbackTypeQualifier {}
