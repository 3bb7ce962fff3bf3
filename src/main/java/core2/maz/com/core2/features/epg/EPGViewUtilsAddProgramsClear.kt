/*
 * Empties programLayout by removing all its child views, if it is set.
 */
package core2.maz.com.core2.features.epg

suspend fun EPGViewUtils.addProgramsClear() {
    programLayout?.removeAllViews()
}
