// Stand-in for the AndroidX data binding runtime: the component that binding adapters come from.
// The app's layouts use no binding adapters, so it declares none.
package androidx.databinding;

public interface DataBindingComponent {
}
