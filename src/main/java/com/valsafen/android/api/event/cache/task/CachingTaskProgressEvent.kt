package com.valsafen.android.api.event.cache.task

/**
 * The task cached more of its source; the task's percentageCached tells how much.
 */
interface CachingTaskProgressEvent : CachingTaskEvent<CachingTaskProgressEvent>
