/*
 * Declares a qualifier that is a subtype of both ArrayTypeQualifier and ThrowsQualifier, placeable
 * on type uses and type parameters.
 */
package app.annotations;

import org.checkerframework.framework.qual.SubtypeOf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@SubtypeOf({ArrayTypeQualifier.class, ThrowsQualifier.class})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface ObjectTypeQualifier {}
