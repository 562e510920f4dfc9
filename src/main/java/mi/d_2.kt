/*
 * Combines the a_2 and b_2 contracts under one type parameter R.
 */
package mi

import th.b_2

interface d_2<R> : a_2<R>, b_2<R>
