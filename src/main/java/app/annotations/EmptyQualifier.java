/*
 * Declares the root qualifier of its hierarchy, with no supertypes and applied by default wherever
 * no other qualifier is written.
 */
package app.annotations;

import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.SubtypeOf;

import java.lang.annotation.Target;

@SubtypeOf({})
@DefaultQualifierInHierarchy
@Target({})
public @interface EmptyQualifier {}
