/*
 * Declares a Checker Framework type qualifier that is a subtype of both ObjectTypeQualifier and
 * CallbackTypeQualifier in the qualifier hierarchy.
 */
package app.annotations;

import org.checkerframework.framework.qual.SubtypeOf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@SubtypeOf({ObjectTypeQualifier.class, CallbackTypeQualifier.class})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface CompositeQualifier {}
