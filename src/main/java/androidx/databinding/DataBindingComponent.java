package androidx.databinding;

/**
 * What the data-binding compiler generates for the app: the component handed to every binding.
 * None of the app's binding adapters are instance methods, so it declares no getters.
 */
public interface DataBindingComponent {
}
