package qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Because the target list below is empty, this qualifier cannot be written anywhere in source; it
 * can only be applied through the hierarchy machinery.
 */
@meta.Supertypes(TypeUseQualifier.class)
@meta.HierarchyDefault
@meta.HiddenQualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface NoTargetQualifier {
}
