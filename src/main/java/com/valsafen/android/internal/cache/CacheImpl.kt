package com.valsafen.android.internal.cache

import android.content.Context
import com.valsafen.android.api.cache.Cache
import com.valsafen.android.api.cache.CacheNotificationsBuilder
import com.valsafen.android.api.cache.CachingParameters
import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.cache.CachingTaskList
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.cache.notifications.CacheNotifier
import com.valsafen.android.internal.cachenotifications.CacheNotifierImpl
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import java.util.UUID

/**
 * The offline cache of the process. Tasks cache into the shared media3 cache that players read
 * from; their downloads go through a network of the cache's own.
 */
internal class CacheImpl(private val context: Context) : Cache {

    private val network = HttpNetwork()

    /**
     * Posts the tasks' progress and status notifications, with the default builder.
     */
    private val notifier: CacheNotifier = CacheNotifierImpl(context, object : CacheNotificationsBuilder {})

    private val taskList = CachingTaskListImpl()

    override val tasks: CachingTaskList
        get() = taskList

    /**
     * A source with no typed source cannot be cached; that throws IllegalArgumentException.
     */
    override fun createTask(source: SourceDescription, parameters: CachingParameters?): CachingTask {
        require(source.sources.isNotEmpty()) { "The source has nothing to cache" }
        val task = CachingTaskImpl(
            context,
            network,
            notifier,
            UUID.randomUUID().toString(),
            source,
            parameters ?: CachingParameters(),
            onRemoved = { taskList.remove(it) },
        )
        taskList.add(task)
        return task
    }

    private class CachingTaskListImpl : CachingTaskList {
        private val tasks = java.util.concurrent.CopyOnWriteArrayList<CachingTask>()

        fun add(task: CachingTask) {
            tasks.add(task)
        }

        fun remove(task: CachingTask) {
            tasks.remove(task)
        }

        override fun iterator(): Iterator<CachingTask> = tasks.iterator()
    }
}
