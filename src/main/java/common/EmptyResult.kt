package common

/** The result of a request whose answer carries no data: only its error code is read. */
class EmptyResult
