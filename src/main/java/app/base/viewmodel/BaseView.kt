package app.base.viewmodel

/**
 * The view side of a contract fragment; the fragment itself implements it.
 */
interface BaseView
