/*
 * Returns the LinkageManagerImpl singleton typed as LinkageRepository.
 */
package app.linkage

fun getLinkageRepository(): LinkageRepository = LinkageManagerImpl.getInstance()
