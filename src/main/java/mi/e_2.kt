/*
 * Joins f_2 with a star-projected g_2 and adds no members.
 */
package mi

interface e_2<T, V> : f_2<T, V>, g_2<*>
