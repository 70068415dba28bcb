// Stand-in for the AndroidX data binding runtime: the merged mapper that the build generates for
// the application, made of the app module's mapper (which adds its dependencies), named by the app's
// package.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.calvoto.android");
    }
}
