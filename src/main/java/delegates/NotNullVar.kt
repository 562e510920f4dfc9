package delegates

import kotlin.reflect.KProperty

/**
 * There is no way back to unset, because setValue only accepts non-null values.
 */
internal class NotNullVar<T: Any>: ReadWriteDelegate<Any?, T>{
    private var value: T? = null

    /**
     * @param thisRef Object that holds the property, may be null.
     * @param property Metadata of the property
     * @param value To assign
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }

    /**
     * @param thisRef Object that holds the property, may be null.
     * @param property Metadata of the property
     * @return the retrieved value
     * @throws IllegalStateException if not initialized
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // Null here can only mean the property was never assigned.
        return this.value ?: throw IllegalStateException("Property ${property.name} should be initialized before get.")
    }
}
