/*
 * Declares a Checker Framework qualifier below TypeUseQualifier and makes it its hierarchy's
 * default; the empty @Target means it cannot be written in source, and @InvisibleQualifier keeps
 * it out of checker messages.
 */
package qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.InvisibleQualifier;

@SubtypeOf(TypeUseQualifier.class)
@DefaultQualifierInHierarchy
@InvisibleQualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface NoTargetQualifier {
}
