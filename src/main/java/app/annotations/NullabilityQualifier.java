package app.annotations;

import j8.g0_2;
import j8.h0_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Configured with Checker Framework constants: lower-bound and explicit-bound locations, the null
 * literal, and Void.
 */
@j8.e_2(TypeUseLocation.LOWER_BOUND)
@g0_2({ReferenceTypeQualifier.class, LiteralQualifier.class, NullableTypeUse.class})
@h0_2({TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND})
@j8.s_2(literals = LiteralKind.NULL, typeNames = Void.class)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface NullabilityQualifier {}
