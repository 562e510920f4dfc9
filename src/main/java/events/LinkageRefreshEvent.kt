package events

/**
 * Bus event (written from its sender: nowhere in the first commit): the linkage scene or rule
 * cache was reloaded or cleared; listeners read the cache again.
 */
class LinkageRefreshEvent
