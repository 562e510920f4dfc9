/*
 * Abstract base that joins MainCoroutineDispatcher with Delay, so subclasses also schedule delayed
 * resumes.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package android.dispatch

import kotlinx.coroutines.Delay
import kotlinx.coroutines.MainCoroutineDispatcher

abstract class DispatcherBase : MainCoroutineDispatcher(), Delay
