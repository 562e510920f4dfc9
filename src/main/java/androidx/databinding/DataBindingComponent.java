package androidx.databinding;

/**
 * The data-binding tool's component interface: no members while no binding adapter needs an
 * instance.
 */
public interface DataBindingComponent {
}
