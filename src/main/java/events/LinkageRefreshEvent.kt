package events

/**
 * Bus event: the linkage scene or rule
 * cache was reloaded or cleared; listeners read the cache again.
 */
class LinkageRefreshEvent
