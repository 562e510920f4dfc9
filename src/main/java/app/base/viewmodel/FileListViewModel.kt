/*
 * Declares FileListViewModel with nothing beyond what BaseViewModel provides.
 */
package app.base.viewmodel

class FileListViewModel : BaseViewModel()
