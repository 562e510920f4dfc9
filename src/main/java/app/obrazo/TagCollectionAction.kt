/*
 * Hands the tagging of the given collections with the given tag IDs to DalraNiaManager.
 */
package app.obrazo

public suspend fun tagCollectionAction(collectionIds: ArrayList<Long>, tagIds: ArrayList<Long>): Int {
    return DalraNiaManager.reqTagCollectionBridge(collectionIds, tagIds)
}
