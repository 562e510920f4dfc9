package delegates

import kotlin.reflect.KProperty

/**
 * Delegate interface
 */
interface ReadWriteDelegate<T, V> {

    /**
     * @param thisRef Nullable reference to instance of the class that holds this delegated property
     * @param property Metadata of the property
     * @param value to assign
     */
    fun setValue(thisRef: T, property: KProperty<*>, value: V)

    /**
     * @param thisRef Nullable reference to instance of the class that holds this delegated property
     * @param property Metadata of the property
     * @return the retrieved value
     */
    fun getValue(thisRef: T, property: KProperty<*>): V
}
