/*
 * Keeps a Java Class and a module name; equality, hash and text come from the class alone, so the
 * module name never affects them.
 */
package app.kotlin.internal

internal class ClassReferenceImpl(private val jClass: Class<*>, private val moduleName: String): JvmClassHolder {
    override fun getJClass(): Class<*> {
        return jClass
    }

    override fun equals(other: Any?) = (other is ClassReferenceImpl && getJClass() == other.getJClass())

    override fun hashCode() = getJClass().hashCode()

    /**
     * The text is the Class's own text with a fixed note appended, for example "class
     * java.lang.String (Kotlin reflection is not available)".
     */
    override fun toString() = getJClass().toString() + " (Kotlin reflection is not available)"
}
