package app.adapters;

/**
 * Row clicks of the report lists; a listener that overrides nothing ignores them.
 */
public interface ItemListener {

	default void onItemClick(int position) {
	}
}
