package androidx.databinding;

/**
 * The data-binding tool's generated component interface (the app's build would write it; it has
 * no members while no binding adapter needs an instance). Here written out, as the tool does.
 */
public interface DataBindingComponent {
}
