/*
 * Declares the top qualifier of its own hierarchy, since its @SubtypeOf list is empty, and makes
 * it the default for unannotated types there.
 */
package qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.ImplicitFor;
import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Upper and lower bounds of type variables and wildcards default to this qualifier, while the null
 * literal and the Void type receive it implicitly.
 */
@DefaultFor({TypeUseLocation.UPPER_BOUND, TypeUseLocation.LOWER_BOUND})
@SubtypeOf({})
@DefaultQualifierInHierarchy
@ImplicitFor(
    literals = LiteralKind.NULL,
    typeNames = Void.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_PARAMETER, ElementType.TYPE_USE})
public @interface TypeUseBoundQualifier {
}
