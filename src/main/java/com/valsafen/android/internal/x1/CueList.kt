package com.valsafen.android.internal.x1

import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCueList
import com.valsafen.android.internal.logging.binarySearchFloor
import com.valsafen.android.internal.texttrackcue.Cue
import java.util.Collections

class CueList : TextTrackCueList {
    @JvmField
    val textTrackCueList: ArrayList<Cue> = ArrayList()
    // lazy map
    private var cueById: MutableMap<String, Cue>? = null

    fun cueMap(): Map<String, Cue> {
        var map = cueById
        if (map == null) {
            map = LinkedHashMap()
            // With duplicate ids the cue later in list order wins.
            for (cue in textTrackCueList) {
                map[cue.id] = cue
            }
            cueById = map
        }
        return map
    }

    override fun length(): Int {
        return textTrackCueList.size
    }

    override fun getItem(index: Int): Cue {
        return textTrackCueList[index]
    }

    override fun iterator(): Iterator<Cue> {
        return Collections.unmodifiableList(textTrackCueList).iterator()
    }

    fun asList(): List<Cue> {
        return Collections.unmodifiableList(textTrackCueList)
    }

    internal fun beforeBulkAdd(capacity: Int) {
        // Grows the backing list once before many add calls, so single inserts don't reallocate
        // repeatedly.
        textTrackCueList.ensureCapacity(textTrackCueList.size + capacity)
    }

    fun add(cue: Cue): Int {
        val position: Int
        // A cue that sorts strictly after the current last cue is appended without a search; one
        // that compares equal to the last goes through the search and lands after all equal
        // entries.
        if (textTrackCueList.isNotEmpty() && compareCueByStartAndEndTime.compare(textTrackCueList.last(), cue) >= 0) {
            // The item does not sort after the end of the collection, so search for its position.
            val index = findCueIndex(cue)
            if (index >= 0) {
                // The item is already part of the list.
                return -1
            }
            // cue is not part of the list, insert at the returned insertion point
            position = -(index + 1)
        } else {
            // The item goes at the end of the collection.
            position = textTrackCueList.size
        }
        textTrackCueList.add(position, cue)
        // Keeps the map current only if it has been built; otherwise the first lookup builds it
        // from the list.
        cueById?.put(cue.id, cue)
        return position
    }

    fun remove(cue: Cue): Int {
        val originalIndex = findCueIndex(cue)
        if (originalIndex < 0) {
            // not part of the list
            return -1
        }
        textTrackCueList.removeAt(originalIndex)
        val map = cueById
        if (map != null && map[cue.id] == cue) { // only drop the mapping if it still points to this cue
            map.remove(cue.id)
        }
        return originalIndex
    }

    fun findCueIndex(cue: Cue): Int {
        // Several cues can share start and end times, so a comparator match alone doesn't prove
        // identity; equals decides.
        var index = textTrackCueList.binarySearchFloor(
            cue, compareCueByStartAndEndTime, inclusive = true
        )
        if (index < 0) {
            return index
        }
        // scan the entries that compare equal for the cue itself.
        val n: Int = textTrackCueList.size
        while (index < n) {
            val candidate = textTrackCueList[index]
            val cmp = compareCueByStartAndEndTime.compare(cue, candidate)
            if (cmp != 0) {
                // we moved beyond the potential matches. The item isn't in the list.
                break
            }
            if (cue == candidate) {
                return index
            }
            index++
        }
        // return the insertion point, which is the one right after the last match.
        return -(index + 1)
    }

    fun getCueById(id: String): Cue? {
        return cueMap()[id]
    }

    internal fun mutate(block: (List<Cue>) -> Boolean) {
        // The block gets the backing list itself, not a copy.
        val mutated = block.invoke(textTrackCueList)
        if (mutated) {
            // A stable sort, so cues that compare equal keep their relative order.
            textTrackCueList.sortWith(compareCueByStartAndEndTime)
        }
    }

    fun clear() {
        textTrackCueList.clear()
        cueById?.clear()
    }
}
